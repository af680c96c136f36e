/*
 * Drives an ad that was loaded earlier into an AASWebViewController, which is looked up in
 * AASWebViewCache by callback identifier. The constructor wires web-view events to
 * AASFullScreenAdObservable notifications and sets the web view as the activity's content. It then
 * either shows the close button at once or starts a once-a-second countdown on the main handler.
 * Elapsed time is counted in Java and, for video ads, is also reported by the page, and
 * getElapsedTime chooses between the two. mDismissEventFired lets destroy send a dismiss event
 * only when no earlier path has already ended the ad.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.html.BaseWebViewListener;
import prinerel.sdk.aasads.model.AASAdLoadResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AASFullscreenActivityController {

    /**
     * Bound to the main looper, so countdown ticks run on the UI thread where the web view is
     * used.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Activity mActivity;
    @NonNull
    private final AASAdLoadResult mAdData;
    /**
     * Total video length in seconds as reported by the page. It stays 0 until a positive duration
     * arrives, and while it is 0 the countdown takes the skip path.
     */
    private double mVideoDuraiton;
    @Nullable
    private AASWebViewController aasWebViewController;
    /**
     * These flags record that the close button was shown (ending the countdown and enabling back),
     * that the rewarded completion was sent, and that a dismiss or failure was already reported so
     * destroy sends nothing more.
     */
    private boolean mShowCloseButtonEventFired, mCompleteCallbackFired, mDismissEventFired;
    private int mShowCloseButtonDelayMillis;
    private boolean countDownPaused;
    private int mElapsedTimeFromJAVA;
    private int mElapsedTimeFromHTML;
    private boolean mIsCalibrationDone;

    /**
     * Runs on the main thread once per second and reposts itself until the close button has been
     * shown or destroy removes it. Example: skippable at 5 s gives a 5000 ms delay. After the first
     * tick elapsed time is 1000 ms, so the countdown shows ceil(5 - 1) = 4.
     */
    private Runnable CloseButtonCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            increaseJAVAElapsedTime();
            calculateQuartile();

            if (mShowCloseButtonEventFired)
                return;

            if (getElapsedTime() >= mShowCloseButtonDelayMillis) {
                // For a video, the close button appears once elapsed time reaches the duration,
                // and until then the skip step runs and ticking continues. Example: skippable at 5
                // s with a 30 s video gives the skip step at 5000 ms and the close button at 30000
                // ms.
                if (mVideoDuraiton != 0 && mVideoDuraiton <= getElapsedTime() * 1d / 1000) {
                    showCloseButton();
                } else {
                    showSkipButton();
                    mMainHandler.postDelayed(CloseButtonCountdownRunnable, 1000);
                }
            } else {
                updateCountDown((int) Math.ceil((mShowCloseButtonDelayMillis / 1d / 1000 - getElapsedTime() * 1d / 1000)));
                mMainHandler.postDelayed(CloseButtonCountdownRunnable, 1000);
            }
        }
    };

    public AASFullscreenActivityController(@NonNull final Activity activity,
                                             @Nullable final Bundle savedInstanceState,
                                             @NonNull final Intent intent,
                                             @NonNull final AASAdLoadResult adData)
    {
        mActivity = activity;
        mAdData = adData;
        // The cache entry must have been filled during load, so a missing entry means show was
        // called before a load.
        aasWebViewController = AASWebViewCache.getInstance().getFromCache(adData.getCallBackIdentifier());

        if (aasWebViewController == null) {
            Log.e("AASLOG", "FullscreenActivity not loaded before. Finishing the activity.");
            AASFullScreenAdObservable.getInstance().notifyObservers(adData.getCallBackIdentifier(), "ACTION_AD_FAIL_TO_SHOW", null);
            // Set so that destroy does not add a dismiss event after the fail-to-show event.
            mDismissEventFired = true;
            activity.finish();
            return;
        }

        aasWebViewController.setAASWebViewListener(new BaseWebViewListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible)
                    AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_SHOW", null);
            }

            @Override
            public void onFailed() {
                Log.e("AASLOG", "FullscreenAdController failed to load. Finishing FullscreenActivity.");
                AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_FAIL_TO_SHOW", null);
                mDismissEventFired = true;
                mActivity.finish();
            }

            @Override
            public void onExpand() {

            }

            @Override
            public void onResize(boolean isClosed) {

            }

            @Override
            public void onRenderProcessGone(@NonNull final int renderProcessGoneReason) {
                Log.e("AASLOG", "Finishing the activity due to a problem: " + renderProcessGoneReason);
                mActivity.finish();
            }

            @Override
            public void onClicked(String target) {
                super.onClicked(target);
                AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_CLICK", null);
            }

            @Override
            public void onClose() {
                AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_DISMISS", null);
                mDismissEventFired = true;
                // The flag is set first so destroy does not repeat the dismiss, and the page is
                // told the web view closed before the activity finishes.
                aasWebViewController.loadJavascript("webviewDidClose();");
                mActivity.finish();
            }

            @Override
            public void onVideoDuration(double totalSeconds, double elapsedSeconds) {
                // Durations of 0 or less are ignored. Elapsed seconds become milliseconds, so 2.5
                // becomes 2500.
                if (totalSeconds > 0) {
                    mVideoDuraiton = totalSeconds;
                    mElapsedTimeFromHTML = (int) (elapsedSeconds * 1000);
                }
            }

            @Override
            public void onSkip() {
                // A skip from the page goes straight to the close button, which stops the
                // countdown on its next tick.
                aasWebViewController.onSkip();
                showCloseButton();
            }
        });

        activity.setContentView(aasWebViewController.getAdContainer());

        Point screenDims = AASUtil.getScreenDims(mActivity);
        // The screen size is passed in dp rather than pixels.
        aasWebViewController.setDimensions(AASUtil.convertPxToDp(mActivity, screenDims.x), AASUtil.convertPxToDp(mActivity, screenDims.y));
        aasWebViewController.onShow();

        // The countdown is used for rewarded ads or whenever a skip delay is set. A rewarded ad
        // with skippableAt 0 gets a 0 ms delay, so the first tick after one second runs the skip
        // step. The first updateCountDown shows the full delay because elapsed time is still 0,
        // for example 5.
        if (mAdData.getAdType().equals("rewarded") || mAdData.getSkippableAt() > 0) {
            mShowCloseButtonDelayMillis = (mAdData.getSkippableAt()) * 1000;
            mIsCalibrationDone = true;
            mMainHandler.postDelayed(CloseButtonCountdownRunnable, 1000);
            updateCountDown((int) Math.ceil(mShowCloseButtonDelayMillis / 1d / 1000 - getElapsedTime() * 1d / 1000));
        } else {
            showCloseButton();
        }
    }

    protected void pause() {

    }

    protected void resume() {

    }

    public void destroy() {
        try {
            // The pending tick is removed first so no countdown step runs against the destroyed
            // web view.
            mMainHandler.removeCallbacks(CloseButtonCountdownRunnable);
            if (aasWebViewController != null)
                aasWebViewController.destroy();
            if (!mDismissEventFired)
                AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_DISMISS", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeCountdown() {
        countDownPaused = false;
    }

    private void pauseCountdown() {
        countDownPaused = true;
    }

    private void calculateQuartile() {
        if (mVideoDuraiton <= 0)
            return;

        double quartile = mVideoDuraiton / 4;
        quartile = quartile == 0 ? 1 : quartile;

        Math.floor(getElapsedTime() * 1d / 1000 / quartile);
    }

    private void increaseJAVAElapsedTime() {
        // Adds one 1000 ms tick unless the countdown is paused, and it is called only from the
        // countdown runnable.
        mElapsedTimeFromJAVA += countDownPaused ? 0 : 1000;
    }

    private int getElapsedTime() {
        if (mAdData.isVideoAd()) {
            // For video, the page's time is used unless the Java timer is ahead of it by more than
            // 10000 ms. Example: Java 15000 and HTML 4000 gives 15000, while Java 12000 and HTML
            // 4000 gives 4000.
            return mElapsedTimeFromJAVA - 10000 > mElapsedTimeFromHTML ? mElapsedTimeFromJAVA : mElapsedTimeFromHTML;
        } else {
            return mElapsedTimeFromJAVA;
        }
    }

    void showSkipButton() {
        // Completion is sent at most once, only for rewarded ads, when the skip delay has passed.
        if (!mCompleteCallbackFired && mAdData.getAdType().equals("rewarded")) {
            AASFullScreenAdObservable.getInstance().notifyObservers(mAdData.getCallBackIdentifier(), "ACTION_AD_COMPLETE", null);
            mCompleteCallbackFired = true;
        }

        // Without an end card, the skip step falls through to showing the close button.
        if (mAdData.showEndCard()) {
            aasWebViewController.showSkipButton(mAdData);
        } else {
            showCloseButton();
        }
    }

    void updateCountDown(int timerValue) {
        aasWebViewController.updateCountDown(timerValue);
    }

    void showCloseButton() {
        // Setting the flag stops the runnable on its next tick and enables the back button.
        mShowCloseButtonEventFired = true;
        aasWebViewController.showCloseButton(mAdData);
    }

    protected boolean backButtonEnabled() {
        return mShowCloseButtonEventFired;
    }

    protected void onActivityResult(int i, int i1, Intent intent) {

    }
}
