// Stand-in for Google Play services' Scope (not served here): an OAuth scope, which the stand-in
// client, having no account to grant it, does not use.
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
