// Stand-in for Google Play services' Achievements (not served here); see Games.Achievements.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface Achievements {

    interface UpdateAchievementResult {
        Status getStatus();
    }

    PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id);
}
