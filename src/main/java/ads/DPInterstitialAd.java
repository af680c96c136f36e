/*
 * Drives an interstitial or rewarded ad through a waterfall that the ad server supplies, and
 * leaves the final fetch and display to subclasses. loadAdv is the entry point. It refuses to
 * start while an ad is ready, a load is running or a shown ad is still up, then resets the
 * waterfall index and posts a request to AD_SERVER. A response is either a single entry, which
 * goes straight to loadNextAd, or a list in "b", which is stored in adArr and walked one entry at
 * a time. Type 1 entries are served directly or redirect to another zone key. Type 101 calls the
 * subclass's loadMediationAd, and MAXInterstitial calls loadNextAd again when that load fails.
 */
package ads;

import Api.Request;
import Api.RequestListener;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.listener.PrineRelAdListener;

import drawpath.ApplicationStart;
import drawpath.DPPreferences;
import drawpath.Statics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class DPInterstitialAd {

    /** The ad server; the drawpath.server setting points it at this machine, as it does Statics.HOST. */
    static final String AD_SERVER = Statics.SERVER != null ? Statics.HOST + "adx/getmobile.ashx" : "https://go.prinerel.com/adx/getmobile.ashx";

    /**
     * Zone key sent to the ad server and compared against the throttled zone in loadAdv and
     * MAXInterstitial.show.
     */
    private String ID;
    /**
     * MAXInterstitial compares this with "interstitial"; any other value selects the rewarded
     * format.
     */
    private String mZoneType;

    private PrineRelAdListener adListener;

    /**
     * Set to 1 when showPrineRel stores an entry and to 101 when a subclass starts a mediation
     * load; isLoaded in MAXInterstitial switches on it.
     */
    private int adType;

    /**
     * Reset to 0 only by loadAdv, so a list replaced after a redirect keeps counting from the old
     * position.
     */
    private int currentAdIndex = 0;
    /**
     * Null until a response carries a "b" array; loadNextAd treats null like an empty list.
     */
    private JSONArray adArr;

    /**
     * A non-null value here counts as loaded while adType is 1.
     */
    private JSONObject prinerelAd;

    /**
     * Set by loadAdv before the request goes out, so a second loadAdv call is refused until a
     * response, an error, the end of the waterfall or a subclass load clears it.
     */
    private boolean isLoading = false;
    /**
     * Starts true. Subclasses clear it when an ad loads and set it again when the ad is hidden or
     * fails to display.
     */
    private boolean isDismissed = true;

    private String mTag;

    /**
     * When true, a finished load shows the ad at once, using mTag.
     */
    private boolean autoShow;

    protected String getID() {
        return ID;
    }

    protected String getZoneType() {
        return mZoneType;
    }

    protected PrineRelAdListener getListener() {
        return adListener;
    }

    protected int getAdType() {
        return adType;
    }

    protected void setAdType(int adType) {
        this.adType = adType;
    }

    protected JSONObject getPrineRelAd() {
        return prinerelAd;
    }

    protected void setIsDismissed(boolean isDismissed) {
        this.isDismissed = isDismissed;
    }

    protected void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    protected String getTag() {
        return mTag;
    }

    protected boolean isAutoShow() {
        return autoShow;
    }

    /**
     * Must run before loadAdv, which calls equals on the zone ID. The listener may be null,
     * because every callback checks it first.
     */
    public void init(String zoneID, PrineRelAdListener adListener, String mZoneType) {
        this.adListener = adListener;
        this.ID = zoneID;
        this.mZoneType = mZoneType;
    }

    /**
     * Returns at once, sending nothing, when the app context or the built parameters are null.
     */
    private void loadPrinerelAdServerAd(String key, String bid) {
        if (ApplicationStart.APP_CONTEXT == null) {
            return;
        }

        String params = Statics.GetPrinerelParameters(key, ApplicationStart.APP_CONTEXT);
        if (params == null) {
            return;
        }

        // A non-empty bid is appended as pbk: bid "x" adds "&pbk=x". The redirect path in
        // loadNextAd passes null, so nothing is added.
        if (bid != null && bid.length() > 0) {
            params += "&pbk=" + bid;
        }

        new Request(AD_SERVER, new RequestListener() {
            @Override
            public void onResponse(final JSONObject response) {
                // A null response clears isLoading, and the listener gets no callback.
                if (response == null) {
                    isLoading = false;
                    return;
                }

                if (response.has("Type")) {
                    try {
                        // With a list already held, a type -1 answer moves on to that list's next
                        // entry instead of ending the load.
                        if (response.getInt("Type") == -1) {
                            //PrineRel EĞER BU BOŞ İSTEK İSE
                            if (adArr == null) { //Eğer daha öncesinde yeniden cache'lenmiş bir array tarafından burası bypass edilmediyse
                                isLoading = false;
                                return;
                            } else{
                                loadNextAd(null);
                                return;
                            }

                        }
                    } catch (JSONException e) {
                        // A Type that is not an integer is only printed, and the response is then
                        // handled as an entry or a list.
                        e.printStackTrace();
                    }
                }

                JSONArray adJsonArr = null;
                try {
                    if (response.has("b")) {
                        adJsonArr = response.getJSONArray("b");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // With no "b" array, the response itself is one waterfall entry.
                if (adJsonArr == null) {
                    loadNextAd(response);
                } else {
                    try {
                        adArr = response.optJSONArray("b");
                        loadNextAd(null);
                    } catch (Exception e) {
                        isLoading = false;
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // A network error only clears isLoading, so a later loadAdv can try again.
                isLoading = false;
            }
        }).execute(params);
    }

    /**
     * Handles one waterfall entry: the one passed in, or adArr[currentAdIndex] when null. An empty
     * or used-up list reports onFail(161) and clears isLoading. The index moves on before
     * dispatch, so a failed entry is not tried again. An exception is printed, clears isLoading and
     * reports onFail(161).
     */
    protected void loadNextAd(JSONObject prinerelAd) {
        try {
            JSONObject nextAd = prinerelAd;
            // Only a null argument reads from adArr; a response passed in directly is used as it
            // is.
            if (prinerelAd == null) {
                if (adArr == null || adArr.length() == 0) {
                    if (adListener != null) {
                        adListener.onFail(161);
                    }
                    isLoading = false;
                    return;
                }

                if (adArr.length() <= currentAdIndex) {
                    if (adListener != null) {
                        adListener.onFail(161);
                    }
                    isLoading = false;
                    return;
                }

                nextAd = (JSONObject) adArr.get(currentAdIndex);
            }

            int nextAdType = nextAd.getInt("Type");
            // For a list [A, B], A is read at index 0 and the index becomes 1. If A fails, the
            // next loadNextAd(null) reads B, and a third call finds 2 >= 2 and reports the
            // failure.
            currentAdIndex++;

            switch (nextAdType) {
                case 1:
                    if (nextAd.has("k")) {
                        // A keyed entry from the ad list points to another zone to request
                        if (prinerelAd == null) {
                            loadPrinerelAdServerAd(nextAd.getString("k"), null);
                        }
                        return;
                    } else {
                        // An unkeyed type 1 entry is the ad itself and completes the load.
                        showPrineRel(nextAd);
                    }
                    break;
                case 101:
                    // A missing bid becomes an empty string, and loadPrinerelAdServerAd-style pbk
                    // handling is left to the subclass.
                    final String bid = nextAd.optString("bid", "");
                    // Mediation loads run on the UI thread of PrineRel's current activity. Unknown
                    // types are skipped.
                    PrineRel.getInstance().getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            try {
                                loadMediationAd(bid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;

                default:
                    // Each recursive step advances the index, so skipping runs until a known type
                    // is found or the list ends.
                    loadNextAd(null);
                    break;
            }
        } catch (Exception e) {
            // A missing Type, or a list element that is not an object, throws into this catch.
            e.printStackTrace();
            isLoading = false;
            if (adListener != null) {
                adListener.onFail(161);
            }
        }
    }

    /**
     * Without autoShow nothing is displayed here; the caller checks isLoaded and calls show later.
     */
    private void showPrineRel(JSONObject prinerelAd) {
        isLoading = false;
        adType = 1;
        this.prinerelAd = prinerelAd;
        if (autoShow) {
            if (adListener != null) {
                adListener.onComplete("");
            }
            show(mTag);
        }
    }

    private void loadAdv(boolean autoShow) {

        // Together these three guards stop overlapping loads and stop a new load while an ad is on
        // screen.
        if (isLoaded() || isLoading || !isDismissed)
            return;

        // Only this zone is rate-limited. The time it compares against is written by
        // MAXInterstitial.show.
        if (this.getID().equals("37918")) {

            long CurTimer = System.currentTimeMillis();
            DPPreferences preferences = DPPreferences.getInstance(ApplicationStart.APP_CONTEXT);
            long LastReqTimer = preferences.getLong("KEY_AD_INTERSTITIAL_TIME");

            // The period is in minutes. With AdInterstitialPeriod 3 the limit is 3*60*1000 =
            // 180000 ms, so a show 100000 ms ago makes this call return, and a stored 0 always
            // allows the load.
            if (LastReqTimer == 0 || ((CurTimer - LastReqTimer) >= (Statics.ConfigParams.Configs.AdInterstitialPeriod * 60 * 1000))) {
                //New Adv Fetching
            } else {
                return;
            }
        }

        // Stored only after the guards pass, so a refused call keeps the earlier setting.
        this.autoShow = autoShow;

        isLoading = true;
        currentAdIndex = 0;
        loadPrinerelAdServerAd(this.getID(), null);
    }

    public abstract boolean isLoaded();

    public abstract void show(String tag);

    public abstract void destroy();

    public abstract void loadMediationAd(String bid);

    /**
     * The tag is kept for show calls made by autoShow and by MAX listeners.
     */
    public void loadAdv(String tag, boolean autoShow) {
        this.mTag = tag;
        loadAdv(autoShow);
    }
}
