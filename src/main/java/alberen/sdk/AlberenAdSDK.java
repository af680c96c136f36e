package alberen.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RelativeLayout;

import alberen.sdk.performanceads.NetworkUtil;
import alberen.sdk.performanceads.PerformanceAd;
import alberen.sdk.performanceads.PerformanceAdActivity;
import alberen.sdk.performanceads.PerformanceAdType;

/**
 * Main class to handle creative request and callback handler
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class AlberenAdSDK {
    /**
     * Stays null until a parsed ad is stored through setPerformanceAd; while it is null, both show
     * methods call onErrorReceived instead of displaying anything.
     */
    private PerformanceAd performanceAd;
    private String placementId;

    public void setPerformanceAd(PerformanceAd performanceAd) {
        this.performanceAd = performanceAd;
    }

    public AlberenCallbackListener alberenListener;
    private static boolean isSDKVersionLogged = true;
    /**
     * result holds the raw response body and type/adType the pair last accepted by
     * loadPerformanceAd. The interstitial passes all three to PerformanceAdActivity as extras.
     */
    public String result = "", type = "", adType = "";

    /*
    *  Callback associated with all the action happening in SDK
    * */
    public interface AlberenCallbackListener {
        public void onErrorReceived();

        public void onPerformanceAdLoad();                                                //Ad Request Success

        public void onPerformanceAdLoadFail(int errorCode, String errorMessage);        //Ad Request Fail

        public void onAdStarted();                                                        //Performance Ad Started

        public void onSkipEnable();

        public void onAdFinished();

        public void onAdClick();

        public void onClose();
    }

    public void setCallbackListener(AlberenCallbackListener listener) {
        alberenListener = listener;
    }

    /**
     * Performance ad to show in Interstitial view can only show if any Ad already loaded in memory.
     * If no Ad is loaded or no application context is available, "onErrorReceived" is called.
     */
    public void showInterstitialAd() {
        if(performanceAd == null || AlberenConstants.appContext == null){
            if (alberenListener != null) {
                alberenListener.onErrorReceived();
            }
        } else {
            Intent intent = new Intent(AlberenConstants.appContext, PerformanceAdActivity.class);
            intent.putExtra("extra_result", result);
            intent.putExtra("extra_type", type);
            intent.putExtra("extra_subtype", adType);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // An Intent cannot carry the listener object, so it is handed over through a static
            // field; the most recent call to showInterstitialAd wins.
            PerformanceAdActivity.sAlberenCallbackListener = alberenListener;
            if (AlberenConstants.appContext != null){
                AlberenConstants.appContext.startActivity(intent);
            } else {
                if (alberenListener != null) {
                    alberenListener.onErrorReceived();
                }
            }
        }
    }

    /**
     * Banner/Native ad to show only if there is any ad exists in memory
     * @param layout Relative Layout in which single banner view can be placed
     */
    public void showNativeOrBannerAd(RelativeLayout layout) {
        if(performanceAd == null){
            if (alberenListener != null) {
                alberenListener.onErrorReceived();
            }
        } else {
            // The activity is built with new and used only as a helper that renders into the given
            // layout; it is not started here.
            PerformanceAdActivity performanceAdActivity = new PerformanceAdActivity();
            performanceAdActivity.setAlberenCallbackListener(alberenListener);
            performanceAdActivity.setPlacementId(this.placementId);
            performanceAdActivity.loadAd(performanceAd, type, adType, layout);
        }
    }

    /**
     * Load Performance Advertisement
     * @param placementId placement Id configured inside portal
     * @param currentActivity current Activity that will be act as context
     * @param pType Performance creative type
     * @param pAdType Performance creative subtype
     */
    public void loadPerformanceAd(String placementId, Activity currentActivity, String pType, String pAdType) {
        if (isSDKVersionLogged) {
            isSDKVersionLogged = false;
            Log.v("Acme SDK VERSION", "1.0.1");
        }

        this.placementId = placementId;
        // An invalid type/subtype pair fails at once with code 10001 and sends no request. type
        // and adType then keep their previous values.
        if (PerformanceAdType.validate(pType, pAdType)) {
            type = pType;
            adType = pAdType;
            // The request runs in the background. The outcome arrives later on the UI thread
            // through onPerformanceAdLoad or onPerformanceAdLoadFail.
            NetworkUtil.getCreative(placementId, currentActivity, this);
        } else {
            if (alberenListener != null)
                alberenListener.onPerformanceAdLoadFail(10001, "Provide valid pair of type and subtype");
        }
    }
}
