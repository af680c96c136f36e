/*
 * Runs a banner show through a custom event as a background task, with its timeout taken from the
 * show-ad setting. doWork hands the banner and a new listener to the custom event. That listener
 * turns onAdShown and onAdFailedToShow into the task result and forwards click, expand, collapse
 * and video events to the publisher listener through SdkEventHandler. doDestroy clears all three
 * references, so a task destroyed before doWork fails with INVALID_STATE and never calls the
 * custom event.
 */
package com.valvonex.sdk.task;

import com.valvonex.sdk.Reason;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ValvonexBannerListener;
import com.valvonex.sdk.customevent.CustomEventBanner;
import com.valvonex.sdk.customevent.CustomEventShowListener;
import com.valvonex.sdk.exception.ValvonexException;
import com.valvonex.sdk.util.Config;
import com.valvonex.sdk.util.SdkEventHandler;
import com.valvonex.sdk.util.Vlog;

public class ShowBannerAdTask extends BackgroundTask<Void> {

    private static final String LOG_TAG = "ShowBannerAdTask";

    private CustomEventBanner customEvent;
    private ValvonexBanner banner;
    private ValvonexBannerListener adListener;

    public ShowBannerAdTask(CustomEventBanner customEvent, ValvonexBanner banner, ValvonexBannerListener adListener) {
        super("ShowBannerAdTask");

        this.customEvent = customEvent;
        this.banner = banner;
        this.adListener = adListener;

        // The timeout is read once here, so a later Config.parse does not change it for a task
        // that already exists.
        withTimeout(Config.getShowAdTimeout());
    }

    @Override
    protected void doWork() throws ValvonexException {
        // Ensure the task has not been destroyed
        if (banner == null || customEvent == null) {
            // Null here means doDestroy already ran or the constructor was given null; in either
            // case the custom event is never called.
            throw new TaskFailureException(Reason.INVALID_STATE, "Cannot show ad because it is already destroyed");
        }

        // Set up a listener to receive event messages from the custom event
        CustomEventShowListener showListener = new CustomEventShowListener() {
            @Override
            public void onAdShown() {
                setResult(TaskResult.ok(null));
            }

            @Override
            public void onAdFailedToShow(Reason reason) {
                // The reason passed by the custom event is kept in the failed result.
                setResult(TaskResult.failed(reason, "Custom event failed to show ad"));
            }

            @Override
            public void onAdClicked() {
                Vlog.v(LOG_TAG, "Custom event onAdClicked() called");
                // The anonymous listener reads the adListener and banner fields when each event
                // arrives, not when doWork ran, so events delivered after doDestroy pass null.
                SdkEventHandler.adClicked(adListener, banner);
            }

            @Override
            public void onAdExpanded() {
                Vlog.v(LOG_TAG, "Custom event onAdExpanded() called");
                SdkEventHandler.adExpanded(adListener, banner);
            }

            @Override
            public void onAdCollapsed() {
                Vlog.v(LOG_TAG, "Custom event onAdCollapsed() called");
                SdkEventHandler.adCollapsed(adListener, banner);
            }

            @Override
            public void onAdVideoStarted() {
                Vlog.v(LOG_TAG, "Custom event onAdVideoStarted() called");
                SdkEventHandler.adVideoStarted(adListener, banner);
            }

            @Override
            public void onAdVideoCompleted() {
                Vlog.v(LOG_TAG, "Custom event onAdVideoCompleted() called");
                SdkEventHandler.adVideoCompleted(adListener, banner);
            }

            @Override
            public void onAdDismissed() {
                // Dismissal is only logged; nothing is forwarded to the publisher listener.
                Vlog.v(LOG_TAG, "Custom event onAdDismissed() called");
            }

        };

        try {
            // Execute the show call on the custom event.  The callback to send the result is passed in, and
            // the custom event is responsible for calling it on success or failure.
            customEvent.showBannerAd(banner, showListener);

        } catch (Exception e) {
            // Only exceptions thrown synchronously from showBannerAd land here, checked or
            // unchecked; a failure that happens later has to come back through onAdFailedToShow.
            throw new TaskFailureException(Reason.CUSTOM_EVENT_ERROR, "Exception calling showAd() on custom event: " + e.toString());
        }

    }

    @Override
    protected void doDestroy() {
        super.doDestroy();

        this.customEvent = null;
        this.banner = null;
        this.adListener = null;
    }

}
