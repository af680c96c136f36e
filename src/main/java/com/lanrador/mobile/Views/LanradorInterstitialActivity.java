/*
 * Shows one interstitial ad as full-screen HTML in a WebView, with a countdown circle in the
 * top-end corner that becomes a close button after five seconds. onCreate reads the ad markup and
 * its dp size from the launching Intent, and the delegate from
 * MediationInterstitialDelegateManager, then builds the view tree and starts the timer. Without
 * adCode it returns before either step, so the activity stays empty. Link clicks inside the ad go
 * to an outside ACTION_VIEW handler and are reported to the delegate, as are dismissal and leaving
 * the app. onDestroy stops the timer, tears down the WebView and clears the stored delegate.
 */
package com.lanrador.mobile.Views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrador.mobile.R;

public class LanradorInterstitialActivity extends Activity {

    private WebView adWebView;
    private TextView countdownLabel;
    private Handler handler;
    private Runnable countdownRunnable;
    private FrameLayout frameLayout, outerFrameLayout;
    /**
     * MediationInterstitialView sets this to true on the instance it constructs with new; close
     * sets it back to false.
     */
    private boolean isReady = false;
    private int adwidth, adheight;

    private MediationInterstitialViewDelegate delegate;
    /**
     * Passed as the argument of every delegate callback; only setMediationInterstitialView assigns
     * it.
     */
    private MediationInterstitialView mediationInterstitialView;
    private String adCode;

    public LanradorInterstitialActivity() {

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled while the ad is shown
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An activity started by Intent cannot receive object references, so the delegate arrives
        // through a static holder; a null result leaves the current field value as it is.
        MediationInterstitialViewDelegate storedDelegate = MediationInterstitialDelegateManager.getDelegate();

        if (storedDelegate != null) {
            this.delegate = storedDelegate;
        }

        adCode = getIntent().getStringExtra("adCode");
        // Width and height are in dp and fall back to 320 by 480 when the Intent has no such
        // extras.
        adwidth = getIntent().getIntExtra("adwidth", 320);
        adheight = getIntent().getIntExtra("adheight", 480);

        // Returning here leaves handler and frameLayout null, which is why onDestroy checks both
        // before using them.
        if (adCode == null) {
            Log.e("LanradorInterstitial", "adResponseCache is null!");
            return;
        }

        initializeViews();
        setupCountdownTimer();
    }

    private void initializeViews() {

        frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);

        adWebView = new WebView(this);
        adWebView.setBackgroundColor(Color.BLACK);
        adWebView.loadData("", "text/html", null);

        WebSettings settings = adWebView.getSettings();
        // JavaScript and DOM storage are enabled so scripts in the ad markup can run; overview
        // mode with a wide viewport fits the page to the view width.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        adWebView.getSettings().
                setDomStorageEnabled(true);
        // This client intercepts every navigation inside the ad, so links open outside the app
        // instead of replacing the ad page.
        adWebView.setWebViewClient(
                new PXDInterstitialWebViewClient()
        );

        countdownLabel = new TextView(this);

        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        labelParams.gravity = Gravity.CENTER;  // Center the label inside its container
        countdownLabel.setLayoutParams(labelParams);
        countdownLabel.setTextColor(Color.BLACK);
        countdownLabel.setTextSize(15);

        outerFrameLayout = new FrameLayout(this);

        // The circle is a fixed 30 dp square; at density 2.0 that is 60 px, with 20 px insets from
        // the top and end edges.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                convertDpToPixel(30, this),
                convertDpToPixel(30, this)
        );

        outerFrameLayout.setBackground(getDrawable(R.drawable.circle_background));
        frameParams.gravity = Gravity.TOP | Gravity.END;
        frameParams.setMargins(0, convertDpToPixel(10, this), convertDpToPixel(10, this), 0);  // Add margin to avoid sticking to the edge
        outerFrameLayout.setLayoutParams(frameParams);

        // Add countdownLabel to outerFrameLayout
        outerFrameLayout.addView(countdownLabel);

        adWebView.setVisibility(View.VISIBLE);
        countdownLabel.setVisibility(View.VISIBLE);

        // This starting text must match the initial value of countdown in setupCountdownTimer, or
        // the first second shows a different number.
        countdownLabel.setText("5");

        frameLayout.addView(outerFrameLayout);  // Now outerFrameLayout contains the countdownLabel
        // addView without params gives the web view FrameLayout's default MATCH_PARENT size until
        // the centered ad-size params below replace it.
        frameLayout.addView(adWebView);

        // Adjust the drawing order of the views
        outerFrameLayout.bringToFront();
        countdownLabel.bringToFront();
        // After these calls the countdown circle is the last child of frameLayout, so it draws above
        // the web view where they overlap. frameLayout has no parent yet, so its own
        // bringToFront has no effect.
        adWebView.bringToFront();
        outerFrameLayout.bringToFront();
        frameLayout.bringToFront();

        adWebView.setClickable(true);
        adWebView.setFocusable(true);
        adWebView.setFocusableInTouchMode(true);

        setContentView(frameLayout);

        // The ad's dp size becomes pixels here; for example, 320 by 480 dp at density 3.0 gives a
        // 960 by 1440 px web view centered in the black frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                convertDpToPixel(adwidth, this),
                convertDpToPixel(adheight, this)
        );
        layoutParams.gravity = Gravity.CENTER;
        adWebView.setLayoutParams(layoutParams);

        // A null base URL with explicit UTF-8 encoding is used, so the markup is loaded as a
        // string and does not come from a URL.
        adWebView.loadDataWithBaseURL(null, adCode, "text/html", "UTF-8", null);
    }

    /**
     * Ticks arrive on the handler's looper every 1000 ms. They show 4, 3, 2 and 1, and on the
     * fifth tick, about five seconds in, the label shows a cross and the circle starts accepting
     * clicks. The one-element array lets the anonymous Runnable change the count.
     */
    private void setupCountdownTimer() {
        handler = new Handler();
        final int[] countdown = {5};

        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdown[0]--;

                if (countdown[0] > 0) {
                    countdownLabel.setText(String.valueOf(countdown[0]));
                    handler.postDelayed(this, 1000);
                } else {
                    countdownLabel.setText("\u2716");
                    outerFrameLayout.setOnClickListener(v -> close());
                    // The runnable is not posted again, so the countdown ends here.
                    handler.removeCallbacks(this);
                }
            }
        };

        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel; for example, 30 dp at
     * density 2.625 is 78.75, which becomes 79 px.
     */
    private int convertDpToPixel(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }


    // Method to close the activity
    private void close() {
        // The delegate hears the dismissal before finish, while the activity is still running.
        notifyDidDismissAd();
        SetIsReady(false);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            // The web view is removed from its parent first, then destroyed and dropped, so later
            // code sees null and not a destroyed view.
            adWebView.destroy();
            adWebView = null;
        }

        // This runs even when onCreate returned early without a delegate.
        MediationInterstitialDelegateManager.clearDelegate();
    }

    public boolean GetIsReady() {
        return isReady;
    }

    public void SetIsReady(boolean isReady) {
        this.isReady = isReady;
    }

    /**
     * Every navigation request counts as a click: didClickAd fires first, then the URL goes to
     * whichever app handles ACTION_VIEW. If no app can handle it, only the error is logged and
     * willLeaveApplication is not sent. Returning true stops the WebView from loading the URL
     * itself.
     */
    public class PXDInterstitialWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            notifyDidClickAd();
            String adClickUrl = request.getUrl().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adClickUrl));
            try {
                startActivity(intent);
                notifyWillLeaveApplication();
            } catch (ActivityNotFoundException e) {
                Log.e("LanradorInterstitial", "No activity to open ad link", e);
            }
            return true;
        }
    }

    public void notifyDidClickAd() {
        if (delegate != null) {
            delegate.didClickAd(mediationInterstitialView);
        }
    }

    public void notifyDidDismissAd() {
        if (delegate != null) {
            delegate.didDismissAd(mediationInterstitialView);
        }
    }

    public void notifyWillLeaveApplication() {
        if (delegate != null) {
            delegate.willLeaveApplication(mediationInterstitialView);
        }
    }

    public void setDelegate(MediationInterstitialViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setMediationInterstitialView(MediationInterstitialView mediationInterstitialView) {
        this.mediationInterstitialView = mediationInterstitialView;
    }

}
