// Stand-in for the Facebook SDK's Profile (not served here). The app asks for the current
// profile to be fetched but never reads it back, so the stand-in fetches nothing.
package com.facebook;

public final class Profile {

    private Profile() {
    }

    public static void fetchProfileForCurrentAccessToken() {
    }
}
