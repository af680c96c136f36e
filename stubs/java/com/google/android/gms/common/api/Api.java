// Stand-in for Google Play services' Api (not served here): names an API that a GoogleApiClient
// stand-in is built with, and whether connecting to it needs a signed-in account.
package com.google.android.gms.common.api;

public final class Api {

    final boolean needsSignIn;

    public Api(boolean needsSignIn) {
        this.needsSignIn = needsSignIn;
    }
}
