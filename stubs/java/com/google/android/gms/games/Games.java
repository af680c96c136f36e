// Stand-in for Google Play services' Games (not served here). Play Games needs a signed-in Google
// account, which this host refuses (see GoogleApiClient), so a games client never connects and,
// as with the real API on an unconnected client, unlocking throws.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {

    public static final Api API = new Api(true);

    public static final Scope SCOPE_GAMES = new Scope("games");

    public static final Achievements Achievements = new Achievements() {
        @Override
        public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    };

    private Games() {
    }
}
