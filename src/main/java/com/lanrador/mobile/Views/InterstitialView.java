/*
 * Presents a full-screen interstitial ad in a non-cancelable Dialog. loadAd requests a 320x480
 * bid, resolves it through getBid, sizes a centred WebView from the response's dp width and height
 * and loads the ad page, then marks the view ready and notifies the delegate. showAd displays the
 * dialog only when ready and starts a five-second countdown in a 30 dp circle at the top corner;
 * at zero the label turns into a cross and a transparent button over it appears. Tapping that
 * button calls hideAd, which notifies the delegate, clears the ready flag and cancels the dialog,
 * so loadAd must succeed again before the next showAd.
 */
package com.lanrador.mobile.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanrador.mobile.Listeners.AdRequestCacheListener;
import com.lanrador.mobile.Listeners.AdRequestFirstListener;
import com.lanrador.mobile.Models.Response.AdResponseCache;
import com.lanrador.mobile.Models.Response.AdResponseFirst;
import com.lanrador.mobile.Lanrador;
import com.lanrador.mobile.R;
import com.lanrador.mobile.Utils.AdFormat;

public class InterstitialView extends Dialog {

    private WebView adWebView;
    /**
     * True only between a successful load and the next hideAd; showAd does nothing while it is
     * false.
     */
    private boolean isReady = false;
    private Handler handler;
    private Runnable countdownRunnable;
    private TextView countdownLabel;
    /**
     * Hidden until the countdown ends; it is the only way to close the dialog, since the back key
     * cannot cancel it.
     */
    Button closeButton;
    FrameLayout outerFrameLayout;
    private InterstitialViewDelegate delegate;
    /**
     * Passed unchanged to getBids.
     */
    private int tmax = 500;

    public InterstitialView(Activity activity) {
        // Full-screen theme without a title bar; the activity is also the context for every child
        // view.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        initializeViews(activity);
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Same dp-to-pixel rounding as the banner: 30 dp at density 3 gives 90 px.
     */
    private int convertDpToPixel(int sizeInDp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        int sizeInPixels = Math.round(sizeInDp * scale);
        return sizeInPixels;
    }

    public void loadAd() {
        // Clears any previous ad page while the new request runs.
        adWebView.loadData("","text/html",null);
        // Asks for a 320 by 480 slot; the final WebView size comes from the response, not from
        // these numbers.
        Lanrador.instance.getBids(320, 480, 1, AdFormat.BANNER, tmax, new AdRequestFirstListener() {
            @Override
            public void onSuccess(AdResponseFirst data) {
                Lanrador.instance.getBid(data.getId(), new AdRequestCacheListener() {
                    @Override
                    public void onSuccess(AdResponseCache data) {
                        Gson gson = new GsonBuilder()
                                .disableHtmlEscaping()
                                .setPrettyPrinting()
                                .create();
                        String adResponseBannerJson = gson.toJson(data);
                        logLongJson("LANRADOR INTERSTITIAL AD","Response: " + adResponseBannerJson);;

                        String htmlData;
                        // A non-empty burl adds a hidden img, so that address is requested when
                        // the page renders.
                        if (data.getBurl() != null && !data.getBurl().isEmpty()) {
                            String burl = data.getBurl();
                            htmlData = "<html><head>" +
                                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                                    "<style>" +
                                    "body {" +
                                    "   margin:0;" +
                                    "   padding:0;" +
                                    "}" +
                                    ".hidden { display: none; }" +
                                    "</style></head><body>" +
                                    data.getAdm() +
                                    "<img src=\"" + burl + "\" class=\"hidden\" />" +
                                    "</body></html>";
                        } else {
                            htmlData = "<html><head>" +
                                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                                    "<style>" +
                                    "body {" +
                                    "   margin:0;" +
                                    "   padding:0;" +
                                    "}" +
                                    "</style></head><body>" +
                                    data.getAdm() +
                                    "</body></html>";
                        }

                        // Response width and height are in dp and are converted here; for example
                        // 320x480 at density 2 gives a 640x960 px WebView centred on the black
                        // background.
                        FrameLayout.LayoutParams adWebViewParams = new FrameLayout.LayoutParams(
                                convertDpToPixel(data.getW(), getContext()),
                                convertDpToPixel(data.getH(), getContext())
                        );
                        adWebViewParams.gravity = Gravity.CENTER;
                        adWebView.setLayoutParams(adWebViewParams);
                        // Loads the page as UTF-8 text with a null base URL, which WebView treats
                        // as about:blank.
                        adWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                        // Ready is set before the delegate hears of the ad, so a delegate may call
                        // showAd from didReceiveAd.
                        isReady = true;
                        notifyDidReceiveAd();
                    }
                    @Override
                    public void onError(Exception error) {
                        // Both failure paths leave isReady as it was.
                        notifyDidFailToReceiveAdWithError(error);
                        System.err.println("The response is blank!");
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                notifyDidFailToReceiveAdWithError(error);
                System.err.println("The response is blank!");
            }
        });
    }

    public void  logLongJson(String tag, String jsonString) {
        int maxLogLength = 4000;
        if (jsonString.length() > maxLogLength) {
            String chunk = jsonString.substring(maxLogLength);
            logLongJson(tag, chunk);
        }

    }

    public void showAd() {
        // Before a successful load this is a no-op and no delegate call is made.
        if (isReady) {
            show();
            adWebView.setVisibility(View.VISIBLE);
            countdownLabel.setVisibility(View.VISIBLE);
            // Hidden again because a previous showing ended with the button visible and hideAd
            // does not reset it.
            closeButton.setVisibility(View.INVISIBLE);
            notifyWillPresentAd();
            // Seeds the label to match the 5 in setupCountdownTimer, which first changes it one
            // second later.
            countdownLabel.setText("5");
            setupCountdownTimer();
        }
    }

    private void hideAd() {
        // The delegate is told before isReady drops and the dialog is cancelled.
        notifyDidDismissAd();
        isReady = false;
        // cancel() dismisses the dialog and fires any cancel listener.
        cancel();
    }

    public void setDelegate(InterstitialViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Same link handling as the banner client; getContext() here is the dialog's context.
     */
    public class PXDInterstitialWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only navigations started by the user leave the ad
            if (!request.hasGesture()) {
                // Returning true also keeps untapped navigation from loading inside the ad.
                return true;
            }
            // Notify the delegate when the user clicks the ad
            notifyDidClickAd();

            String url = request.getUrl().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                getContext().startActivity(intent);
                notifyWillLeaveApplication();
            } catch (ActivityNotFoundException e) {
                System.err.println("No app can open the ad link");
            }
            // True in every case, so the ad WebView never navigates away from its page.
            return true;
        }
    }
    private void initializeViews(Activity activity) {
        // The back key cannot dismiss the ad; only the close button can.
        setCancelable(false);

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setBackgroundColor(Color.BLACK);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        adWebView = new WebView(activity);
        adWebView.setBackgroundColor(Color.BLACK);
        // Scripts, DOM storage and a wide viewport scaled to fit the screen are all enabled for
        // the ad markup.
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setLoadWithOverviewMode(true);
        adWebView.getSettings().setUseWideViewPort(true);
        adWebView.getSettings().setDomStorageEnabled(true);
        adWebView.setWebViewClient(new PXDInterstitialWebViewClient());

        countdownLabel = new TextView(activity);
        // Shared with closeButton, so the button sits exactly over the label in the centre of the
        // circle.
        FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );

        countdownLabel.setLayoutParams(countdownParams);
        countdownLabel.setTextColor(Color.BLACK);
        countdownLabel.setTextSize(15);

       outerFrameLayout  = new FrameLayout(activity);
       // A 30 dp circle anchored to the top end corner, 10 dp from the top and end edges; END
       // follows the layout direction.
       FrameLayout.LayoutParams fML = new FrameLayout.LayoutParams(
                convertDpToPixel(30,getContext()),
                convertDpToPixel(30,getContext())
        );

       Drawable circleBackground = activity.getDrawable(R.drawable.circle_background);
       outerFrameLayout.setBackground(circleBackground);

       fML.gravity = Gravity.TOP | Gravity.END;
       fML.setMargins(0, convertDpToPixel(10,getContext()), convertDpToPixel(10,getContext()), 0);

        outerFrameLayout.setLayoutParams(fML);
        outerFrameLayout.addView(countdownLabel);

        closeButton = new Button(activity);
        closeButton.setLayoutParams(countdownParams);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAd();
            }
        });

        // The circle is added before the WebView, so it would be drawn underneath without the
        // bringToFront calls below.
        frameLayout.addView(outerFrameLayout);
        frameLayout.addView(adWebView);

        closeButton.setVisibility(View.INVISIBLE);
        outerFrameLayout.addView(closeButton);

        // Order matters: the WebView is raised first and the circle after it, leaving the circle
        // on top; raising the label puts it above the button inside the circle.
        adWebView.bringToFront();
        outerFrameLayout.bringToFront();
        countdownLabel.bringToFront();
        frameLayout.bringToFront();
        setContentView(frameLayout);
    }

    private void setupCountdownTimer() {
        // A no-argument Handler binds to the calling thread's Looper, so showAd must run on a
        // thread that has one, normally the main thread.
        handler = new Handler();
        // A one-element array lets the anonymous Runnable change the count.
        final int[] secondsLeft = {5};
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: 5 becomes 4 after one second, and so on until 1 after four seconds; at
                // five seconds it reaches 0, the label shows a cross and the close button appears.
                secondsLeft[0]--;
                if (secondsLeft[0] > 0) {
                    countdownLabel.setText(String.valueOf(secondsLeft[0]));
                    handler.postDelayed(this, 1000);
                } else {
                    countdownLabel.setText("\u2716");
                    closeButton.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(this);
                }
            }
        };
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void notifyDidClickAd() {
        if (delegate != null) {
            delegate.didClickAd(this);
        }
    }

    private void notifyDidDismissAd() {
        if (delegate != null) {
            delegate.didDismissAd(this);
        }
    }

    private void notifyDidFailToReceiveAdWithError(Exception error) {
        if (delegate != null) {
            delegate.didFailToReceiveAdWithError(this, error);
        }
    }

    private void notifyDidReceiveAd() {
        if (delegate != null) {
            delegate.didReceiveAd(this);
        }
    }

    private void notifyWillLeaveApplication() {
        if (delegate != null) {
            delegate.willLeaveApplication(this);
        }
    }

    private void notifyWillPresentAd() {
        if (delegate != null) {
            delegate.willPresentAd(this);
        }
    }
}
