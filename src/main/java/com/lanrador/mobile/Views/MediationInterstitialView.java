/*
 * Requests one interstitial bid through Lanrador.instance, wraps the returned markup in a full
 * HTML page, and later launches LanradorInterstitialActivity with that page and the ad's width and
 * height. A successful loadAd must come before showAd does anything: the success callback stores
 * the page and the response and creates the activity object whose ready flag showAd checks. The
 * delegate receives the receive, fail and will-present callbacks from here. On success it is also
 * copied into MediationInterstitialDelegateManager, so the launched activity can send the
 * remaining callbacks.
 */
package com.lanrador.mobile.Views;

import android.content.Context;
import android.content.Intent;

import com.lanrador.mobile.Listeners.AdRequestCacheListener;
import com.lanrador.mobile.Models.Response.AdResponseCache;
import com.lanrador.mobile.Lanrador;

/**
 * Loads one interstitial through Lanrador.instance and launches LanradorInterstitialActivity to show it.
 * Register the delegate before loadAd succeeds, or no callbacks reach it.
 */
public class MediationInterstitialView {
    private Context context;
    private String adCode;
    private AdResponseCache adResponseCache;

    private MediationInterstitialViewDelegate mediationInterstitialViewDelegate;

    /**
     * Created with new and not by the system, so it only holds the ready flag; the activity that
     * shows the ad is a separate instance started by showAd.
     */
    private LanradorInterstitialActivity lanradorInterstitialActivity;

    public MediationInterstitialView(Context context) {
        this.context = context;

    }

    private void SetAdCode(String adCode) {
        this.adCode = adCode;
    }

    private Intent createIntent() {
        return new Intent(context, LanradorInterstitialActivity.class);
    }

    private void notifyDidFailToReceiveAdWithError(Exception error) {
        if (mediationInterstitialViewDelegate != null) {
            mediationInterstitialViewDelegate.didFailToReceiveAdWithError(this, error);
        }
    }

    private void notifyDidReceiveAd() {
        if (mediationInterstitialViewDelegate != null) {
            mediationInterstitialViewDelegate.didReceiveAd(this);
        }
    }

    private void notifyWillPresentAd() {
        if (mediationInterstitialViewDelegate != null) {
            mediationInterstitialViewDelegate.willPresentAd(this);
        }
    }

    private void setAdResponseCache(AdResponseCache adResponseCache) {
        this.adResponseCache = adResponseCache;
    }

    public boolean isReady() {
        // Stays false until a load succeeds, because the activity object does not exist before
        // then.
        return lanradorInterstitialActivity != null && lanradorInterstitialActivity.GetIsReady();
    }

    public void loadAd(String _bid) {

        Lanrador.instance.getBid(_bid, new AdRequestCacheListener() {
            @Override
            public void onSuccess(AdResponseCache adResponseCache) {
                String data, beaconUrl;
                // A non-empty burl adds a hidden img tag, so the web view requests that URL when
                // the page renders; a null or empty burl gives the same page without the tag.
                if (adResponseCache.getBurl() != null && !adResponseCache.getBurl().isEmpty()) {
                    beaconUrl = adResponseCache.getBurl();
                    String beaconTag = "<img src=\"" + beaconUrl + "\" class=\"hidden\" />";
                    // The viewport meta and zero body margin place the markup at the top-left and
                    // scale it to the device width.
                    data = "<html><head>" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                            "<style>" +
                            "body {" +
                            "   margin:0;" +
                            "   padding:0;" +
                            "}" +
                            ".hidden { display: none; }" +
                            "</style>" +
                            "</head><body>" + adResponseCache.getAdm() + beaconTag + "</body></html>";

                } else {
                    data = "<html><head>" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                            "<style>" +
                            "body {" +
                            "   margin:0;" +
                            "   padding:0;" +
                            "}" +
                            "</style>" +
                            "</head><body>" + adResponseCache.getAdm() + "</body></html>";
                }

                String newResponse = "Response: " + adResponseCache.getAdm();
                logLongJson("LANRADOR INTERSTITIAL AD", newResponse);

                // showAd sends this wrapped page to the activity, not the raw adm.
                SetAdCode(data);
                setAdResponseCache(adResponseCache);

                lanradorInterstitialActivity = new LanradorInterstitialActivity();
                lanradorInterstitialActivity.SetIsReady(true);
                lanradorInterstitialActivity.setMediationInterstitialView(MediationInterstitialView.this);

                // Without a delegate neither the manager nor didReceiveAd is touched, so a
                // delegate set after this point never reaches the activity.
                if (mediationInterstitialViewDelegate != null) {
                    MediationInterstitialDelegateManager.setDelegate(mediationInterstitialViewDelegate);
                    notifyDidReceiveAd();
                }
            }

            @Override
            public void onError(Exception e) {
                // Nothing is stored on failure, so showAd and isReady keep behaving as before the
                // call.
                notifyDidFailToReceiveAdWithError(e);
                System.err.println("The response is blank!");

            }
        });

    }

    /**
     * Takes off the first 4000 characters and recurses on the rest; a 9000-character string
     * recurses on 5000 characters, then on 1000.
     */
    public void logLongJson(String tag, String json) {
        int maxLogSize = 4000; //limit
        if (json.length() > maxLogSize) {
            String jsonPart = json.substring(0, maxLogSize);
            logLongJson(tag, json.substring(maxLogSize));
        }
    }

    public void setDelegate(MediationInterstitialViewDelegate delegate) {
        this.mediationInterstitialViewDelegate = delegate;
    }

    public void showAd() {
        // showAd does nothing until loadAd has succeeded, since the activity object and the ready
        // flag are only set then.
        if (lanradorInterstitialActivity != null) {
            if (lanradorInterstitialActivity.GetIsReady()) {
                Intent intent = createIntent();
                // NEW_TASK is required when context is not an Activity, because starting an
                // activity from such a context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // These keys must match what LanradorInterstitialActivity.onCreate reads. Width and
                // height are in dp.
                intent.putExtra("adCode", adCode);
                intent.putExtra("adwidth", adResponseCache.getW());
                intent.putExtra("adheight", adResponseCache.getH());
                // willPresentAd is sent before startActivity, so the delegate hears it before the
                // new activity is created.
                notifyWillPresentAd();
                context.startActivity(intent);
            }
        }
    }
}
