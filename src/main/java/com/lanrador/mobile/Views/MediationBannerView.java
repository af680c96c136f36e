/*
 * Shows a single ad fetched by the id given to setID in a WebView sized from dp. Unlike the
 * bidding banner, it sends no bid request and has no refresh timer. loadAd resolves the id with
 * getBid, wraps the adm markup in the same HTML shell and loads it base64-encoded. It reports the
 * response size to the BannerViewDelegate only when adm is non-empty. Tapped links open through an
 * implicit browsable intent started from the stored context, and detaching from the window
 * destroys the WebView.
 */
package com.lanrador.mobile.Views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.lanrador.mobile.Models.Response.AdResponseCache;
import com.lanrador.mobile.Lanrador;

import java.nio.charset.StandardCharsets;

public class MediationBannerView extends WebView {
    private BannerViewDelegate delegate;
    private WebSettings webSettings;
    int width;
    int height;
    /**
     * Stored constructor context, used both for dp conversion and for starting link activities.
     */
    private final Context context;
    private String id;

    public MediationBannerView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        init(convertDpToPixel(width),convertDpToPixel(height));
    }

    private void clearWebView() {
        loadUrl("about:blank");
        stopLoading();
        removeAllViews();
        destroy();
    }

    private int convertDpToPixel(int sizeInDp) {
        float scale = context.getResources().getDisplayMetrics().density;
        int sizeInPixels = Math.round(sizeInDp * scale);
        return sizeInPixels;
    }

    public void setID(String id){
        this.id = id;
    }

    /**
     * Null and empty ids both become null before they reach getBid.
     */
    private String getID(){
        if(id == null || id.isEmpty()){
            return null;
        }
        return id;
    }

    public class PXDBannerWebViewClient extends WebViewClient {
        private PXDBannerWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only navigations started by the user leave the ad
            if (!request.hasGesture()) {
                return true;
            }
            // Notify the delegate when the user clicks the ad
            notifyDidClickAd();

            String url = request.getUrl().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // NEW_TASK lets startActivity succeed even when the stored context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                notifyBannerViewWillLeaveApplication();
            } catch (ActivityNotFoundException e) {
                System.err.println("No app can open the ad link");
            }
            // True in every case, so the ad page never navigates inside the view.
            return true;
        }
    }

    private void init(int width,int height) {
        setLayoutParams(new ViewGroup.LayoutParams(width,height));
        webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        setBackgroundColor(Color.parseColor("#919191"));
        setWebViewClient(new PXDBannerWebViewClient());
    }

    private void notifyAdDidFailToLoad(Exception error) {
        if (delegate != null) {
            delegate.didFailToReceiveAdWith(String.valueOf(error));
        }
    }

    private void notifyAdDidLoad(int width, int height ) {
        if (delegate != null) {
            Size adSize = new Size(width, height);
            delegate.didReceiveAdWithAdSize(adSize);
        }
    }

    public void loadAd() {
        // Clears the previous ad while the lookup runs.
        loadData("","text/html",null);
        // A single step: there is no bid request, only a cached-response lookup by the configured
        // id.
        Lanrador.instance.getBid(getID(),new AdRequestCacheListener() {
            @Override
            public void onSuccess(AdResponseCache data) {
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .setPrettyPrinting()
                        .create();
                String adResponseBannerJson = gson.toJson(data);
                logLongJson("LANRADOR BANNER AD","Response: " + adResponseBannerJson);
                String htmlData;
                // A non-empty burl adds a hidden img, so that address is requested when the page
                // renders.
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
                // Base64 keeps characters such as # and % in the markup from being read as URL
                // syntax by loadData.
                loadData(Base64.encodeToString(htmlData.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
                // A null or empty adm still loads the bare shell but sends no callback, neither
                // success nor failure.
                if (data.getAdm() != null && !data.getAdm().isEmpty()) {
                    notifyAdDidLoad(data.getW(), data.getH());
                }
            }

            @Override
            public void onError(Exception error) {
                notifyAdDidFailToLoad(error);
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

    private void notifyBannerViewWillLeaveApplication() {
        if (delegate != null) {
            delegate.bannerViewWillLeaveApplication();
        }
    }

    private void notifyDidClickAd() {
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
        // There is no timer to stop here; the WebView is destroyed and cannot load again.
        clearWebView();
    }
}
