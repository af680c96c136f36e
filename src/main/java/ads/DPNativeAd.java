/*
 * Fetches a banner-style ad for a view slot by asking the ad server for a waterfall and walking it
 * until a mediation entry hands off to the subclass's loadAd. showPrinerel first checks a per-key
 * response cache kept in preferences and replays an unexpired entry through the same listener that
 * the network request uses. A response with a "b" list replaces adArr and resets the index. When
 * it also has an "e" lifetime, it is stored in the cache with an absolute deadline. showNextAd
 * acts only on type 101 entries, and MAXNative calls it again when a MAX load fails. isReady
 * reports mAdLoaded, which only setAdLoaded changes.
 */
package ads;

import Api.Request;
import Api.RequestListener;

import prinerel.sdk.listener.PrineRelViewListener;

import android.app.Activity;
import android.view.View;

import drawpath.DPPreferences;
import drawpath.Statics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class DPNativeAd {
    /**
     * Zone key; MAXNative.getView passes it to showPrinerel.
     */
    public String mId;
    private Activity mActivity;

    /**
     * In MAXNative, 2 selects the MREC unit with a 300x250 Prebid size; any other value selects
     * the banner unit.
     */
    private int mSize;
    private PrineRelViewListener mListener;

    private int mAdType;
    /**
     * List from the last fresh or cached response that had a "b" array.
     */
    private JSONArray adArr;
    private boolean mAdLoaded = false;

    private int currentAdIndex = 0;

    protected void setCoreActivity(Activity act) {
        mActivity = act;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected void setAdLoaded(boolean mAdLoaded) {
        this.mAdLoaded = mAdLoaded;
    }

    protected void setAdType(int mAdType) {
        this.mAdType = mAdType;
    }

    protected int getAdType() {
        return mAdType;
    }

    protected void setSize(int mSize) {
        this.mSize = mSize;
    }

    protected int getSize() {
        return mSize;
    }

    protected PrineRelViewListener getListener() {
        return mListener;
    }

    public void setListener(PrineRelViewListener mListener) {
        this.mListener = mListener;
    }

    public abstract View getView();

    public boolean isReady() {
        return mAdLoaded;
    }

    public void init(Activity activity, String id, int size, PrineRelViewListener listener) {
        mActivity = activity;
        mId = id;
        mSize = size;
        mListener = listener;
    }

    /**
     * A cache hit skips the network request entirely; otherwise a non-empty bid is added as pbk.
     */
    protected void showPrinerel(final String key, String bid) {
        RequestListener listener = new RequestListener() {
            @Override
            public void onResponse(final JSONObject response) {
                // A null response ends the walk with no callback.
                if (response == null) {
                    return;
                }

                if (response.has("Type")) {
                    try {
                        // With a list already held, a type -1 answer moves to that list's next
                        // entry.
                        if (response.getInt("Type") == -1) {
                            //PrineRel EĞER BU BOŞ İSTEK İSE
                            if (adArr == null) { //Eğer daha öncesinde yeniden cache'lenmiş bir array tarafından burası bypass edilmediyse
                                return;
                            } else {
                                showNextAd(null);
                                return;
                            }

                        }
                    } catch (JSONException e) {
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


                // With no "b" array, the response is a single entry for showNextAd.
                if (adJsonArr == null) {
                    showNextAd(response);
                } else {
                    try {
                        // The relative "e" becomes an absolute deadline before caching. With e =
                        // 60000 at time T, the stored value is T + 60000, and the check below
                        // replays the entry until then.
                        if (response.has("e")) {
                            try {
                                long e = response.getInt("e");
                                response.put("e", System.currentTimeMillis() + e);

                                // The whole cache map is read, updated for this key and written
                                // back. If the stored string does not parse, the catch skips
                                // caching, and the list is still used below.
                                JSONObject ar = new JSONObject(DPPreferences.getInstance(getActivity()).getString("KEY_AD_CACHE_BANNER"));
                                ar.put(key, response);
                                DPPreferences.getInstance(getActivity()).set("KEY_AD_CACHE_BANNER", ar.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        adArr = response.optJSONArray("b");
                        // A new list always starts from its first entry.
                        currentAdIndex = 0;
                        showNextAd(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        };

        try {
            // The cache maps zone keys to responses that carry their deadline in "e".
            JSONObject ar = new JSONObject(DPPreferences.getInstance(getActivity()).getString("KEY_AD_CACHE_BANNER"));
            if (ar.length() > 0) {
                if (ar.has(key)) {
                    JSONObject rest = ar.getJSONObject(key);
                    long e = rest.getLong("e");
                    // Removing "e" before replay means the listener sees no lifetime, so the
                    // replayed response is not written back to the cache.
                    if (System.currentTimeMillis() < e) {
                        rest.remove("e");
                        listener.onResponse(rest);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any cache read failure falls through to a network request.
            e.printStackTrace();
        }

        String params = Statics.GetPrinerelParameters(key, getActivity());
        if (bid != null && bid.length() > 0) {
            params += "&pbk=" + bid;
        }

        new Request(DPInterstitialAd.AD_SERVER, listener).execute(params);
    }

    protected void showNextAd(JSONObject prinerelAd) {
        try {
            // An empty, missing or exhausted list ends the walk quietly, and mAdLoaded stays
            // false.
            if (prinerelAd == null) {
                if (adArr == null || adArr.length() == 0) {
                    return;
                }

                if (adArr.length() <= currentAdIndex) {
                    return;
                }
                prinerelAd = (JSONObject) adArr.get(currentAdIndex);
            }

            int nextAdType = prinerelAd.getInt("Type");
            // Advanced before dispatch, so a failed mediation load resumes at the following entry.
            currentAdIndex++;

            switch (nextAdType) {
                // Type 1 entries are passed over, like unknown types.
                case 1:
                    showNextAd(null);
                    break;
                case 101:
                    final String bid = prinerelAd.optString("bid", "");
                    // A null activity throws here, and the outer catch prints it.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            try {
                                loadAd(bid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;

                default:
                    showNextAd(null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void loadAd(String bid);

    public abstract void destroy();

    public abstract boolean isDestroyed();

    public abstract void setActivity(Activity act);
}
