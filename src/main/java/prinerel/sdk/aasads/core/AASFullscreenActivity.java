/*
 * Hosts a full-screen ad in its own activity. start builds an intent that carries the parcelable
 * load result and its callback identifier. onCreate reads that result back and hands the work to
 * AASFullscreenActivityController, and the lifecycle callbacks forward pause, resume, activity
 * results and destroy to it. Failures before the controller exists are reported through
 * AASFullScreenAdObservable by callback identifier, and the activity then finishes. Back presses
 * are ignored until the controller reports that the close button has been shown.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AASFullscreenActivity extends Activity {

    @Nullable
    private AASFullscreenActivityController mFullscreenAdController;

    /**
     * Any exception from launching is swallowed, so the caller gets neither an error nor a
     * fail-to-show event if the activity cannot start.
     */
    public static void start(@NonNull final Context context,
                             @NonNull final AASAdLoadResult adLoadResult)
    {
        final Intent intent = createIntent(context, adLoadResult);
        try {
            AASUtil.startActivity(context, intent);
        }
        catch (Exception ignore) {}
    }

    protected static Intent createIntent(@NonNull final Context context,
                                         @NonNull final AASAdLoadResult adLoadResult)
    {
        final Intent intent = new Intent(context, AASFullscreenActivity.class);
        intent.putExtra("AD_DATA_KEY", adLoadResult);
        intent.putExtra("broadcastIdentifier", adLoadResult.getCallBackIdentifier());
        // The new-task flag lets start be called with a non-activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AASAdLoadResult adData = getAdDataFromIntent(getIntent());
        // A missing or wrongly typed extra gives null here. No observer event is sent in this case
        // because no callback identifier is available.
        if (adData == null) {
            Log.e("AASLOG", "Ad data to show ad is null. Failed to show fullscreen ad.");
            finish();
            return;
        }
        final long callbackIdentifier = adData.getCallBackIdentifier();
        try {
            // The controller may finish the activity itself when no cached web view exists, and it
            // is still assigned in that case. Only IllegalStateException is caught here.
            mFullscreenAdController = new AASFullscreenActivityController(this, savedInstanceState, getIntent(), adData);
        } catch (IllegalStateException e) {
            Log.e("AASLOG", "FullScreenActivity onCreate", e);
            AASFullScreenAdObservable.getInstance().notifyObservers(callbackIdentifier,
                    "ACTION_AD_FAIL_TO_SHOW", null);
            finish();
            return;
        }

        final int orientation = getResources().getConfiguration().orientation;
        Log.w("AASLOG", "getResources().getConfiguration().orientation " + orientation);
        String o;
        // Any orientation value outside these four locks landscape, and the four listed values
        // lock portrait, so the current layout stays fixed while the ad shows.
        if (orientation != 1
                && orientation != 9
                && orientation != 7
                && orientation != 12)
        {
            o = "landscape";
        } else {
            o = "portrait";
        }

        // A failure to lock orientation is only printed, and the ad still shows.
        try {
            AASUtil.lockOrientation(this, o);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enable hardware acceleration for the ad window
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the navigation bar is hidden again when the user returns to the
        // activity.
        AASUtil.hideNavigationBar(this);
    }

    @Override
    protected void onPause() {
        // The controller is null when onCreate exited early, and forwarding is then skipped.
        if (mFullscreenAdController != null) {
            mFullscreenAdController.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFullscreenAdController != null) {
            mFullscreenAdController.resume();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        if (mFullscreenAdController != null) {
            mFullscreenAdController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mFullscreenAdController != null) {
            mFullscreenAdController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Without a controller, back behaves normally. With one, back works only after the close
        // button has appeared, so the user cannot leave during the countdown.
        if (mFullscreenAdController == null || mFullscreenAdController.backButtonEnabled()) {
            super.onBackPressed();
        }
    }

    @Nullable
    protected static AASAdLoadResult getAdDataFromIntent(final Intent intent) {
        try {
            // A different Parcelable type under the same key is caught here and gives null, which
            // makes onCreate finish.
            return (AASAdLoadResult) intent.getParcelableExtra("AD_DATA_KEY");
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }


}
