/*
 * Drives one ad from request to display: loadAd checks state and parameters, builds a query string
 * of device and app details, and sends it asynchronously. The JSON reply becomes an
 * AASAdLoadResult, which evaluateResponse routes to an HTML web view or a native ad. mStatus
 * tracks progress: 0 idle, 1 loading, 2 ready, 3 full-screen show requested, 4 full-screen shown.
 * The host app hears about results only through returnCallback, which calls the ad's listener and
 * drops repeats. Banners get their view from getBannerView. showInterstitial opens a full-screen
 * activity, whose events come back through a shared observable filtered by mCallbackIdentifier.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.html.AASHtmlController;
import prinerel.sdk.aasads.html.BaseWebViewListener;
import prinerel.sdk.aasads.model.AASAdLoadResult;
import prinerel.sdk.aasads.sdk.AASSdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.json.JSONObject;

public class AASAdViewController {

    private Context mContext;
    private AASAd mAd;
    private AASAdLoadResult mAdLoadResponse;
    private int mStatus = 0;
    /**
     * Set from hashCode in the constructor and stamped onto each load result. It is the key under
     * which the web view controller is cached, and the id that full-screen observable events must
     * carry to reach this instance.
     */
    private final long mCallbackIdentifier;

    /**
     * Holds the actions already delivered to the listener. This class only ever adds to it and
     * never clears it, not even in cleanUp, so every action except ACTION_AD_CLICK reaches the
     * listener at most once per controller.
     */
    private Hashtable<String, Boolean> mCallbackFired = new Hashtable<>();
    /**
     * Stays null until the first getBannerView call takes the controller out of AASWebViewCache.
     */
    private AASWebViewController mWebViewController;

    public AASAdViewController(Context context, AASAd mAd) {
        mCallbackIdentifier = hashCode();
        mContext = context;
        this.mAd = mAd;
    }

    protected Context getContext() {
        return this.mContext;
    }

    public boolean isLoaded() {
        return this.mStatus == 2;
    }

    /**
     * The three checks run in order: SDK initialised, status idle, ad parameters valid. Each
     * failure reports ACTION_AD_FAIL_TO_LOAD and leaves mStatus unchanged. Only on success does
     * the request go out, and its outcome arrives later in the callback lambda.
     */
    public void loadAd() {

        // ad server check
        if (!AASSdk.getInstance().isInitialised()) {
            returnCallback("ACTION_AD_FAIL_TO_LOAD", new AASError(999, "AdServer is not initialized ..!"));
            return;
        }

        // status check
        if (this.mStatus != 0) {
            returnCallback("ACTION_AD_FAIL_TO_LOAD", new AASError(999, "Illegal State for Ad Load ..!"));
            return;
        }

        // ad parameters check
        if (this.mAd == null || !this.mAd.isParametersValid()) {
            returnCallback("ACTION_AD_FAIL_TO_LOAD", new AASError(999, "Invalid parameters ..!"));
            return;
        }

        // start load
        this.mStatus = 1;

        String baseParamsString = generateBaseRequestParams();

        // create task to send ad request
        AASAPIRequest.TaskRunner runner = new AASAPIRequest.TaskRunner();
        try {
            runner.executeAsync(new AASAPIRequest(AASAPIRequest.RequestName.AAS_LOAD_REQUEST, null, baseParamsString), response -> {
                AASError error = null;

                boolean loadFailed = true;
                // A null or non-JSON response skips this block, and loadFailed stays true, so the
                // generic "Load Request Failed" error is reported.
                if (response != null && response instanceof JSONObject) {

                    AASAdLoadResult result = new AASAdLoadResult((JSONObject) response, mContext, mAd.getAdSize());

                    if (result.isAdAvailable()) {
                        // A null context means cleanUp ran while the request was in flight, so the
                        // ad reports error 996 instead of building views.
                        if (mContext != null) {
                            onAdResponseReceived(result);
                            loadFailed = false;
                        } else {
                            loadFailed = true;
                            error = new AASError(996, "Ad already destroyed ..!");
                        }

                    } else {
                        error = new AASError(999, "AAS Ad load result is not suitable for any type ...");
                    }

                }

                if (loadFailed) {
                    String.format(Locale.ENGLISH, "Ad : %s ** Load request failed", "" + mCallbackIdentifier);
                    failToLoad(error == null ? new AASError(999, "Load Request Failed") : error);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the query string, starting with "?k=<ad space>", that is passed as the request body
     * argument. Text values from the device are URL-encoded as UTF-8, while numeric and
     * configuration values are appended as they are.
     */
    private String generateBaseRequestParams() {

        Locale locale;
        String locale_str = "";
        String timezone_str = "";
        String device_model_str = "";
        String device_brand_str = "";
        String operator_name = "";

        // All five encodings share one try block. If one throws, that value and every value after
        // it keep their empty-string defaults and are still sent as empty parameters.
        try {
            locale = Locale.getDefault();
            locale_str = URLEncoder.encode(locale.toString().toLowerCase(Locale.ENGLISH), "UTF-8");

            // Formatting with an English NumberFormat gives a dot decimal separator, so an offset
            // of 5.5 is sent as "5.5" and 3 as "3".
            timezone_str = URLEncoder.encode(NumberFormat.getNumberInstance(Locale.ENGLISH).format(AASUtil.timeZone()), "UTF-8");

            device_model_str = URLEncoder.encode(AASUtil.deviceModel(), "UTF-8");

            device_brand_str = URLEncoder.encode(AASUtil.deviceBrand(), "UTF-8");

            operator_name = URLEncoder.encode(AASUtil.networkOperatorName(AASSdk.getInstance().getContext()), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics r = AASSdk.getInstance().getContext().getResources().getDisplayMetrics();

        StringBuilder sb = new StringBuilder("?k=" + this.mAd.getAdSpace());
        sb.append("&uId=").append(AASPreferences.getInstance(AASSdk.getInstance().getContext()).getGUID());
        // Width is in density-independent pixels, truncated toward zero. For example, 1080 px at
        // density 2.75 gives 392.7, which is sent as 392.
        sb.append("&w=" + (int) (r.widthPixels / r.density));
        sb.append("&channel=" + 3);
        sb.append("&sdk=" + 1);
        sb.append("&gsm_op=").append(operator_name);
        sb.append("&version=").append(AASUtil.appVersion(AASSdk.getInstance().getContext()));
        // getIdfa here, and the two configuration reads below, dereference the stored
        // AASConfiguration, so a configuration must already be set or this throws.
        sb.append("&ei=").append(AASUtil.encrypt(AASConfigurationManager.getInstance().getIdfa(), "<ENCRYPTION_KEY>", AASUtil.getAlphaNumericString16()));
        sb.append("&fe_device_model=").append(device_model_str);
        sb.append("&fe_device_brand=").append(device_brand_str);
        sb.append("&fe_os_version=").append(Build.VERSION.SDK_INT);
        sb.append("&fe_locale=").append(locale_str);
        sb.append("&fe_tz=").append(timezone_str);

        sb.append("&fe_src_app_id=").append(AASConfigurationManager.getInstance().getApplicationId());
        sb.append("&fe_amr_user_id=").append(AASConfigurationManager.getInstance().getPrinerelUserId());

        // The network class string is appended exactly as returned, with no "&" or key added here.
        sb.append(AASUtil.getNetworkClass(AASSdk.getInstance().getContext()));

        // Keys are appended raw. String values are URL-encoded, Integer and Long values are
        // written in decimal, and null or any other type gives an empty value. For example, age=30
        // and city="New York" add "&age=30&city=New+York", in Hashtable iteration order.
        if (this.mAd.getCustomData() != null && this.mAd.getCustomData().size() > 0) {
            try {
                for (Map.Entry<String, Object> entry : this.mAd.getCustomData().entrySet()) {
                    Object val = entry.getValue();
                    String value = "";

                    if (val != null) {
                        if (val instanceof String)
                            value = URLEncoder.encode((String) val, "UTF8");
                        else if (val instanceof Integer || val instanceof Long)
                            value = "" + val;
                    }

                    sb.append("&").append(entry.getKey()).append("=").append(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Resetting to 0 is what lets loadAd be called again after a failure.
     */
    private void failToLoad(AASError error) {
        this.mStatus = 0;
        returnCallback("ACTION_AD_FAIL_TO_LOAD", error);
    }

    /**
     * This does nothing unless the ad is ready. The observer is registered before the activity
     * starts so that the activity's show, click and dismiss events reach this controller.
     */
    public void showInterstitial() {

        if (this.mStatus != 2)
            return;

        this.mStatus = 3;

        AASFullScreenAdObservable.getInstance().addObserver(this.mFullScreenCallbackObserver);

        AASFullscreenActivity.start(this.mContext, this.mAdLoadResponse);
    }

    /**
     * Returns early after cleanUp. The identifier is stamped before evaluateResponse so that the
     * cache entry and full-screen events can be matched to this controller.
     */
    private void onAdResponseReceived(AASAdLoadResult aasAdLoadResult) {
        if (mContext == null) {
            return;
        }

        this.mAdLoadResponse = aasAdLoadResult;
        this.mAdLoadResponse.setCallBackIdentifier(mCallbackIdentifier);

        evaluateResponse();
    }

    protected String getAdId() {
        return mAdLoadResponse != null ? mAdLoadResponse.getAdID() : "";
    }

    protected int getStickyRate() {
        return mAdLoadResponse != null ? mAdLoadResponse.getStickyRate() : 0;
    }

    protected String getTitle() {
        return mAdLoadResponse != null ? mAdLoadResponse.getTitle() : "";
    }

    private void evaluateResponse() {

        AASAdLoadResult result = this.mAdLoadResponse;
        if (result.showInWebView()) {
            String type = result.getAdFormat();

            // Only the "html" format is accepted for web view display. "mraid" and any other
            // format fail with their own messages and reset the status to 0.
            if (!"html".equals(type)) {
                if ("mraid".equals(type)) {
                    failToLoad(new AASError(999, "Mraid ad not supported : " + result.getAdFormatForLog()));
                } else {
                    failToLoad(new AASError(999, "Load Error (AdType) : " + result.getAdFormatForLog()));
                }

                return;
            }

            AASWebViewController controller = new AASHtmlController(mContext);

            // This listener is set before fillContent so the load outcome reaches it. onLoaded
            // only marks the ad ready and fires ACTION_AD_READY when both the ad and its listener
            // are still present. getBannerView later replaces this listener.
            controller.setAASWebViewListener(new BaseWebViewListener() {
                @Override
                public void onLoaded(View view) {
                    if (mAd == null || mAd.getAdListener() == null) {
                        return;
                    }

                    mStatus = 2;

                    String.format(Locale.ENGLISH, "Ad : %s ** Ad Loaded", "" + mCallbackIdentifier);
                    returnCallback("ACTION_AD_READY", null);
                }

                @Override
                public void onFailedToLoad(int error) {
                    failToLoad(new AASError(error, "HTML Load Error"));
                }
            });

            try {
                controller.fillContent(result, result.getViewabilityVendors(), null);
                // The controller is cached only when fillContent did not throw. getBannerView
                // relies on this entry, found under the same identifier.
                AASWebViewCache.getInstance().addToCache(result.getCallBackIdentifier(), controller);
            } catch (Exception e) {
                e.printStackTrace();
                failToLoad(new AASError(101, "HTML Load Error.."));
            } catch (Error e) {
                e.printStackTrace();
                failToLoad(new AASError(101, "HTML Load Error..."));
            }
        } else {
            // Non-web-view results are accepted only for native ads, which cache their files and
            // report readiness themselves. Every other ad type fails.
            if (mAd instanceof AASNativeAd) {
                ((AASNativeAd) mAd).cacheFilesAndReturn(this.mAdLoadResponse);
            } else {
                failToLoad(new AASError(999, "Undefined Ad Type/Format : " + result.getAdFormatForLog()));
            }
        }

    }

    /**
     * With no listener, the action is logged and dropped without being recorded, so it can still
     * be delivered later. Every error passed in is logged before the duplicate check.
     */
    protected void returnCallback(String action, AASError error) {
        AASAd.AASAdListener listener = (mAd != null) ? mAd.getAdListener() : null;
        if (listener == null) {
            Log.w("AASLOG", "no listener to return callback ..!");
            return;
        }

        if (error != null) {
            Log.w("AASLOG", action + " - " + error.errorCode + " - " + error.message);
        }

        // Clicks are exempt from de-duplication, so each click reaches the listener.
        if (this.mCallbackFired.containsKey(action) && !"ACTION_AD_CLICK".equals(action)) {
            Log.w("AASLOG", action + " - Already fired");
            return;
        }

        String.format(Locale.ENGLISH, "Ad : %s ** %s", mCallbackIdentifier, action);

        // The action is recorded before dispatch, so a listener that triggers the same action
        // again from inside its callback is suppressed.
        mCallbackFired.put(action, true);

        // Because ACTION_AD_SHOW is de-duplicated, impression tracking runs at most once per
        // controller.
        if (action.equals("ACTION_AD_SHOW")) {
            trackImpression();
            listener.onShow();
        } else if (action.equals("ACTION_AD_CLICK")) {
            listener.onClick();
        } else if (action.equals("ACTION_AD_READY")) {
            listener.onReady();
        } else if (action.equals("ACTION_AD_FAIL_TO_LOAD")) {
            listener.onFailToLoad(error);
        } else if (action.equals("ACTION_AD_DISMISS")) {
            listener.onDismiss();
            // Dismissal ends the full-screen session, so the observer is removed here, as well as
            // in cleanUp.
            AASFullScreenAdObservable.getInstance().deleteObserver(mFullScreenCallbackObserver);
        } else if (listener instanceof AASAd.FullScreenAdListener) {
            AASAd.FullScreenAdListener fullScreenAdListener = (AASAd.FullScreenAdListener) this.mAd.getAdListener();

            if (action.equals("ACTION_AD_COMPLETE")) {
                if (this.mAd.getAdType().equals("rewarded"))
                    fullScreenAdListener.onComplete();
            } else if (action.equals("ACTION_AD_FAIL_TO_SHOW")) {
                fullScreenAdListener.onFailToShow();
            }
        }

    }

    /**
     * Must be called after a successful load, because it dereferences mAdLoadResponse. It returns
     * null for non-web-view results. The first call takes the cached controller and installs a
     * listener that turns clicks into ACTION_AD_CLICK, and close into ACTION_AD_DISMISS followed
     * by detaching the container.
     */
    public View getBannerView() {

        if (this.mAdLoadResponse.showInWebView()) {

            if (this.mWebViewController == null) {
                this.mWebViewController = AASWebViewCache.getInstance().getFromCache(this.mCallbackIdentifier);

                this.mWebViewController.setAASWebViewListener(new BaseWebViewListener() {
                    @Override
                    public void onClicked(String url) {
                        super.onClicked(url);
                        returnCallback("ACTION_AD_CLICK", null);
                    }

                    @Override
                    public void onExpand() {
                        super.onExpand();
                    }

                    @Override
                    public void onResize(boolean shrunk) {
                        super.onResize(shrunk);
                    }

                    @Override
                    public void onClose() {
                        returnCallback("ACTION_AD_DISMISS", null);

                        try {
                            ((ViewGroup) mWebViewController.getAdContainer().getParent()).removeView(mWebViewController.getAdContainer());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVideoDuration(double time, double duration) {

                    }
                });
            }

            // Runs on every call, not only the first, so the close button reflects the current
            // load result each time the view is requested.
            this.mWebViewController.showCloseButton(this.mAdLoadResponse);
            return this.mWebViewController.getAdContainer();
        } else {
            return null;
        }

    }

    /**
     * ACTION_AD_SHOW reaches the listener once, but the web view controller's onShow runs on every
     * call.
     */
    public void onShow() {
        returnCallback("ACTION_AD_SHOW", null);

        if (mWebViewController != null) {
            mWebViewController.onShow();
        }
    }

    /**
     * Clearing mContext makes an in-flight load report error 996 instead of building views.
     * mCallbackFired is kept, so actions already delivered stay suppressed.
     */
    public void cleanUp() {
        Log.w("AASLOG", "cleanup worked ..!");

        AASFullScreenAdObservable.getInstance().deleteObserver(mFullScreenCallbackObserver);

        mContext = null;
        mAd = null;
        mAdLoadResponse = null;
        mStatus = 0;
        mWebViewController = null;
    }

    /**
     * Sends up to two independent, fire-and-forget tracking requests whose responses are only
     * logged. Missing or unsuitable values skip the matching request.
     */
    private void trackImpression() {


        String pbkToken = (String) ((this.mAdLoadResponse != null) ? this.mAdLoadResponse.getImpTrackingId() : null);

        // The internal tracking request is sent only when the token is longer than 10 characters.
        if (pbkToken != null && pbkToken.length() > 10) {
            AASAPIRequest.TaskRunner runner = new AASAPIRequest.TaskRunner();
            runner.executeAsync(new AASAPIRequest(AASAPIRequest.RequestName.AAS_TRACK_REQUEST, "http://track.example/adx/track.ashx?pbk=" + pbkToken + "&g=1", ""),
                    response -> Log.w("AASLOG", "IMP AAS_TRACK_REQUEST(PBK) : " + (response == null ? "NoData" : response)));

        }

        String thirdPartyTrackUrl = (String) ((mAdLoadResponse != null) ? mAdLoadResponse.getThirdPartyImpURL() : null);
        if (thirdPartyTrackUrl != null && thirdPartyTrackUrl.length() > 0 && thirdPartyTrackUrl.startsWith("http")) {
            // Every "[CACHEBUSTER]" placeholder is replaced with one random integer from 0 to
            // 999,999,999.
            thirdPartyTrackUrl = thirdPartyTrackUrl.replace("[CACHEBUSTER]", "" + new Random().nextInt(1000000000));
            AASAPIRequest.TaskRunner runner = new AASAPIRequest.TaskRunner();
            runner.executeAsync(new AASAPIRequest(AASAPIRequest.RequestName.AAS_TRACK_REQUEST, thirdPartyTrackUrl, ""),
                    response -> Log.w("AASLOG", "IMP AAS_TRACK_REQUEST(ThirdParty) : " + (response == null ? "NoData" : response)));

        }

    }

    /**
     * Receives Object[] events of {Long callback id, String action} from the shared full-screen
     * observable. It ignores events whose id does not match the current load result, including all
     * events after cleanUp.
     */
    private final Observer mFullScreenCallbackObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            Object[] list = (Object[]) o;
            long callbackId = (long) list[0];
            String action = (String) list[1];

            new StringBuilder().append("AASCallBack : ").append(list[0]).append(" - ").append(list[1]);

            if (mAdLoadResponse == null || mAdLoadResponse.getCallBackIdentifier() != callbackId) {
                return;
            }

            // status control
            if (action.equals("ACTION_AD_SHOW")) {
                if (mStatus != 3) {
                    return;
                }

                mStatus = 4;
            } else if (!action.equals("ACTION_AD_CLICK") && !action.equals("ACTION_AD_DISMISS")) {
                if (action.equals("ACTION_AD_COMPLETE")) {
                    if (!mAd.getAdType().equals("rewarded"))
                        return;
                } else if (!action.equals("ACTION_AD_FAIL_TO_SHOW")) {
                    return;
                }
            }

            // report to user with callback
            returnCallback(action, null);

        }
    };
}
