/*
 * Fetches creatives from the ad server and fires tracking URLs. getCreative refreshes device
 * stats, runs getCreativeOnThread on a new thread and reports the outcome to the AlberenAdSDK
 * listener on the UI thread. getCreativeOnThread writes the raw response and the parsed ad back
 * into that AlberenAdSDK instance. requestAdWithVolly sends the same request through Volley and
 * reports through a PerformanceAdRequestListner instead. Both request paths build their parameters
 * with getBannerParams and getAdvertiseList.
 */
package alberen.sdk.performanceads;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import alberen.sdk.AdvertisingIdClient;
import alberen.sdk.AlberenAdSDK;
import alberen.sdk.AlberenConstants;
import alberen.sdk.TrackingPool;

public class NetworkUtil {
    /**
     * A null string is ignored; otherwise the GET runs on TrackingPool's executor, and any failure
     * is only printed, never reported to a caller.
     */
    public static void fireTracking(final String trackingString) {
        if (trackingString != null) {
            TrackingPool.getExecutorThread().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        Uri uri = Uri.parse(trackingString).buildUpon().build();
                        URL imageURL = null;
                        imageURL = new URL(uri.toString());
                        if (imageURL != null) {
                            HttpURLConnection conn = (HttpURLConnection) imageURL.openConnection();
                            try {
                                conn.setRequestMethod("GET");
                                // Only the connect phase is bounded to 5 seconds; reading the
                                // response code performs the request.
                                conn.setConnectTimeout(5 * 1000 /* milliseconds */);
                                conn.connect();
                                Log.e("Track URl: ", imageURL.toString());
                                int response = conn.getResponseCode();

                                // Only a 200 status is logged as a success; any other status is
                                // silently dropped.
                                if (response == 200)
                                    Log.e("Track URl: ", "### 200 ###");
                            } finally {
                                conn.disconnect();
                            }
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * AlberenAdSDK.loadPerformanceAd calls this after validating type and subtype. Device stats
     * are refreshed on the caller's thread first, so getBannerParams sees the current width,
     * height and language.
     */
    public static void getCreative(final String placementId, final Activity activity, final AlberenAdSDK alberenAdSDK) {
        AlberenConstants.updateDeviceStats(activity);
        final AlberenAdSDK sdk = alberenAdSDK;
        final String localPlacementId = placementId;
        // The blocking HTTP call runs off the UI thread, and a new thread is created for every
        // load.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final PerformanceAd ad = getCreativeOnThread(localPlacementId, sdk);
                try {
                    // Listener callbacks are posted to the UI thread; a null result maps to error
                    // code 10002 and a non-null result to onPerformanceAdLoad.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If no listener is set the result is dropped, but the ad has already
                            // been stored on the SDK by getCreativeOnThread.
                            if (sdk.alberenListener == null)
                                return;
                            if (ad == null)
                                sdk.alberenListener.onPerformanceAdLoadFail(10002, "Not get proper meta data");
                            else
                                sdk.alberenListener.onPerformanceAdLoad();
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Returns null on a non-200 status, an empty body, a parse failure, an IOException or a
     * malformed URL; it returns the parsed ad only when PerformanceAdParser yields one.
     */
    public static PerformanceAd getCreativeOnThread(String placementId, AlberenAdSDK alberenAdSDK) {
        PerformanceAd ad = null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            int size = 1;
            URL url = null;

            String res = null;

            // Size is 10 for mid/ad_wall and for native/ad_wall or native/carousel, and 1
            // otherwise; for example, native with carousel gives size 10, which is sent as
            // "size":"10" in the Advertise entry.
            if (alberenAdSDK.type.equals("mid")
                    && alberenAdSDK.adType.equals("ad_wall"))
                size = 10;

            if (alberenAdSDK.type.equals("native")
                    && (alberenAdSDK.adType.equals("ad_wall")
                    || alberenAdSDK.adType.equals("carousel")))
                size = 10;

            CreativeTypeParams cp = getBannerParams(placementId, size, alberenAdSDK.adType);

            String requestParamsValue = cp.toString();
            // Uri.Builder percent-encodes the JSON-style parameter string into the query.
            Uri.Builder builder = Uri.parse("https://api.adnetwork.example/www/api/v3/API.php").buildUpon().appendQueryParameter("requestParams", requestParamsValue);
            Uri uri = builder.build();

            url = new URL(uri.toString());

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(3 * 1000 /* milliseconds */);
                in = urlConnection.getInputStream();
                urlConnection.connect();
                int byteResponse = urlConnection.getResponseCode();
                if (byteResponse == 200) {
                    if (in != null) {
                        Scanner s = new Scanner(in);
                        // The \A delimiter matches only at the start of input, so next() returns
                        // the whole body as one token; an empty body gives null.
                        s.useDelimiter("\\A");
                        res = s.hasNext() ? s.next() : null;
                        s.close();
                        // The raw body is stored before parsing, so result is updated even when
                        // parsing fails and no ad is set.
                        alberenAdSDK.result = res;
                        PerformanceAdParser mPerformanceAdParser = new PerformanceAdParser();
                        ad = mPerformanceAdParser.parseAd(res, alberenAdSDK.type, alberenAdSDK.adType);
                        // setPerformanceAd is only called on a successful parse, so a failed load
                        // keeps any previously loaded ad in the SDK.
                        if (ad != null) {
                            alberenAdSDK.result = res;
                            alberenAdSDK.setPerformanceAd(ad);
                        }
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }

        return ad;
    }

    /**
     * Uses the same size rule as getCreativeOnThread. A null parse result and a Volley error both
     * end in adRequestFail, and success hands over both the ad and the raw response string.
     */
    public static void requestAdWithVolly(String placementId, final String type, final String subType, final PerformanceAdRequestListner requestListner) {
        SVGVolly volly = SVGVolly.getInstance(AlberenConstants.appContext);
        RequestQueue requestQueue = volly.getRequestQueue();
        int size = 1;

        if (type.equals("mid")
                && subType.equals("ad_wall"))
            size = 10;

        if (type.equals("native")
                && (subType.equals("ad_wall")
                || subType.equals("carousel")))
            size = 10;

        /*Set Parameters*/
        CreativeTypeParams cp = getBannerParams(placementId, size, subType);
        // The parameter string is appended directly to the URL, without the Uri.Builder used in
        // getCreativeOnThread.
        String url = "https://api.adnetwork.example/www/api/v3/API.php?requestParams=" + cp.toString();

        StringRequest postRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PerformanceAdParser mPerformanceAdParser = new PerformanceAdParser();
                PerformanceAd ad = mPerformanceAdParser.parseAd(response, type, subType);
                if (requestListner != null) {
                    if (ad == null) {
                        requestListner.adRequestFail();
                    } else {
                        requestListner.adRequestSuccess(ad, response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestListner != null) {
                    requestListner.adRequestFail();
                }
            }
        });
        // With caching off, each call goes to the network instead of reusing a stored response.
        postRequest.setShouldCache(false);
        requestQueue.add(postRequest);
    }

    /**
     * Built from the static fields in AlberenConstants. If updateDeviceStats has not run,
     * width and height are sent as 0.
     */
    private static CreativeTypeParams getBannerParams(String placementId, final int size, String subType) {
        CreativeTypeParams cp = new CreativeTypeParams();
        cp.setDeviceLanguage(AlberenConstants.deviceLanguage);
        cp.setDeviceX(String.valueOf(AlberenConstants.deviceWidth));
        cp.setDeviceY(String.valueOf(AlberenConstants.deviceHeight));

        // The debug switch lets a different package name be sent than the running app's own.
        if (AlberenConstants.pcDebug) {
            cp.setPackageName(AlberenConstants.developerPkgName);
        } else {
            cp.setPackageName(AlberenConstants.packageName);
        }

        cp.setIsMobile("true");
        cp.setRequestSource("SDK");
        cp.setApiVersion("3");
        cp.setHashCode(AlberenConstants.performanceHashCode);
        cp.setAds(getAdvertiseList(size, placementId));

        String advertisingId = "";
        try {
            // The id is looked up only while the cache is empty; once non-empty it is reused by
            // every later request.
            if (AlberenConstants.strAdId.length() == 0) {
                AlberenConstants.strAdId = AdvertisingIdClient.getAdvertisingIdInfo(AlberenConstants.appContext).getId();
            }

            // If the lookup returns an empty string, deviceUniqueId is sent as "".
            if (AlberenConstants.strAdId.length() > 0) {
                advertisingId = AlberenConstants.strAdId;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // A NullPointerException during the lookup is caught and leaves the id as "".
        cp.setDeviceUniqueId(advertisingId);
        return cp;
    }

    /**
     * Always returns exactly one Advertise, whose view id is the placement id. A null placementId
     * throws from toString.
     */
    private static List<Advertise> getAdvertiseList(int size, String placementId) {
        List<Advertise> advertiselist = new ArrayList<Advertise>();
        String str = new String();

        str = placementId.toString();
        List<String> excludedCreatives = new ArrayList<String>();
        excludedCreatives.add(str);

        // The loop runs once because the local list holds only the placement id; that Advertise's
        // own excludedCreatives list stays empty.
        for (String viewId : excludedCreatives) {
            Advertise advertise = new Advertise();
            advertise.setAdViewId(viewId);
            advertise.setIsAdWall("false");
            advertise.setSendRepeat(false);
            advertise.setSize(String.valueOf(size));
            advertise.setStartIndex("0");
            advertiselist.add(advertise);
        }
        return advertiselist;
    }
}
