/*
 * Shows a banner ad inside a WebView whose layout size is converted from dp to pixels. loadAd asks
 * Lanrador.instance for bids at the requested dp size, then fetches the cached response by the
 * returned id. It wraps that response's adm markup in a small HTML page, loads it base64-encoded
 * and reports success or failure to the optional BannerViewDelegate. A main-looper Handler
 * schedules repeat calls to loadAd after refreshInterval milliseconds. Tapped links open outside
 * the app, and detaching from the window stops the timer and destroys the WebView, after which
 * isDestroyed keeps late responses from loading into it.
 */
package com.lanrador.mobile.Views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Size;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanrador.mobile.Listeners.AdRequestCacheListener;
import com.lanrador.mobile.Listeners.AdRequestFirstListener;
import com.lanrador.mobile.Models.Response.AdResponseCache;
import com.lanrador.mobile.Models.Response.AdResponseFirst;
import com.lanrador.mobile.Lanrador;
import com.lanrador.mobile.Utils.AdFormat;

import java.nio.charset.StandardCharsets;

public class BannerView extends WebView {

    private BannerViewDelegate delegate;
    private WebSettings webSettings;
    private Handler refreshHandler;
    /**
     * Delay in milliseconds before each automatic reload; 60000 is one minute.
     */
    private long refreshInterval = 60000;
    /**
     * Requested size in dp, sent unchanged to getBids; only the layout params use pixels.
     */
    int width;
    int height;
    /**
     * Passed as-is to getBids on every request.
     */
    private int tmax = 500;
    /**
     * Set by clearWebView so a cached response arriving after destruction is dropped instead of
     * loaded into a destroyed WebView.
     */
    private boolean isDestroyed = false;

    public BannerView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        init(context,convertDpToPixel(width),convertDpToPixel(height));
    }

    private void clearWebView() {
        // The flag is set first because the async getBid callback may still arrive after destroy()
        // below.
        isDestroyed = true;
        loadUrl("about:blank");
        stopLoading();
        removeAllViews();
        destroy();
    }



    /**
     * Scales dp by the display density and rounds; at density 2.75, 320 dp gives 880 px and 50 dp
     * gives 137.5, rounded to 138 px.
     */
    private int convertDpToPixel(int sizeInDp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        int sizeInPixels = Math.round(sizeInDp * scale);
        return sizeInPixels;
    }

    public class PXDBannerWebViewClient extends WebViewClient {
        private PXDBannerWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only navigations started by the user leave the ad
            if (!request.hasGesture()) {
                // Returning true cancels the load, so a navigation without a tap neither runs
                // inside the ad nor opens anything.
                return true;
            }
            // Notify the delegate when the user clicks the ad
            notifyDidClickAd();

            String url = request.getUrl().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // BROWSABLE limits matches to activities that accept links from a browser, and
            // clearing component and selector leaves the intent resolved only by its action,
            // category and URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                getContext().startActivity(intent);
                // The delegate hears of leaving the app only when an activity was actually
                // started.
                notifyBannerViewWillLeaveApplication();
            } catch (ActivityNotFoundException e) {
                System.err.println("No app can open the ad link");
            }
            // True in every case, so the ad page itself never navigates away.
            return true;
        }
    }

    private void init(Context context,int width,int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width,height));
        webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        setBackgroundColor(Color.parseColor("#919191"));
        setWebViewClient(new PXDBannerWebViewClient());
        // Bound to the main looper so refresh runnables run on the UI thread, where WebView calls
        // must happen.
        refreshHandler = new Handler(Looper.getMainLooper());

    }

    private void notifyAdDidFailToLoad(Exception error) {
        if (delegate != null) {
            // The exception is passed on as its toString text, or "null" for a null error.
            delegate.didFailToReceiveAdWith(String.valueOf(error));
        }
    }

    private void notifyAdDidLoad(int width,int height ) {
        if (delegate != null) {
            Size adSize = new Size(width, height);
            delegate.didReceiveAdWithAdSize(adSize);
        }
    }

    /**
     * Posts a runnable that calls loadAd once refreshInterval has passed and then reposts itself
     * on the same handler.
     */
    private void startRefreshTimer() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
                refreshHandler.postDelayed(this, refreshInterval);
            }
        }, refreshInterval);
    }

    private void stopRefreshTimer() {
        // A null token removes every pending callback and message on this handler, including any
        // queued refresh.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    public void loadAd() {

        // Cancelling first means a manual call restarts the refresh interval from now.
        stopRefreshTimer();
        // Empties the page while the new ad is fetched.
        loadData("","text/html",null);
        // First step of a two-step fetch: the bid request yields an id that getBid then resolves
        // to the adm markup, the burl and the ad size.
        Lanrador.instance.getBids(width, height, 0, AdFormat.BANNER, tmax, new AdRequestFirstListener() {
            @Override
            public void onSuccess(AdResponseFirst data) {
                Lanrador.instance.getBid(data.getId(), new AdRequestCacheListener() {
                    @Override
                    public void onSuccess(AdResponseCache data) {
                        if (isDestroyed) {
                            return;
                        }
                        Gson gson = new GsonBuilder()
                                .disableHtmlEscaping()
                                .setPrettyPrinting()
                                .create();
                        String adResponseBannerJson = gson.toJson(data);
                        logLongJson("LANRADOR BANNER AD","Response: " + adResponseBannerJson);
                        String htmlData;
                        // A non-empty burl adds a hidden img, so the WebView requests that address
                        // as soon as the page renders; a null or empty burl adds nothing.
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
                        // Base64 keeps characters such as # and % in the markup from being read as
                        // URL syntax by loadData.
                        loadData(Base64.encodeToString(htmlData.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
                        // Reports the width and height declared by the response, not the size this
                        // view asked for.
                        notifyAdDidLoad(data.getW(),data.getH());
                    }
                    @Override
                    public void onError(Exception error) {
                        notifyAdDidFailToLoad(error);
                        System.err.println("The response is blank!");
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                notifyAdDidFailToLoad(error);
                System.err.println("The response is blank!");
            }
        });
        // Runs right after getBids returns, without waiting for the async callbacks.
        startRefreshTimer();

    }

    public void  logLongJson(String tag, String jsonString) {
        int maxLogLength = 4000;
        if (jsonString.length() > maxLogLength) {
            String chunk = jsonString.substring(maxLogLength);
            logLongJson(tag, chunk);
        }

    }

    private void notifyBannerViewWillLeaveApplication() {
        if (delegate != null) {
            delegate.bannerViewWillLeaveApplication();
        }
    }

    public void notifyDidClickAd() {
        if (delegate != null) {
            delegate.didClickAd();
        }
    }

    public void setDelegate(BannerViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefreshTimer();
        // Detaching is final: once destroyed, the WebView cannot show ads again even if
        // reattached.
        clearWebView();
    }
}
