/*
 * Turns a JSON ad response into a PerformanceAd, keeping only creatives that carry the fields the
 * requested type and sub type need. When "success" is false or missing, only the nested error
 * message is read. Otherwise each object in "updatelist" becomes a PerformanceCreative, is checked
 * for a direct image URL or a title where required, and is kept only if its offertype is
 * non-empty. The result is null on a non-JSON exception or when the ad's banner list ends up
 * empty.
 */
package alberen.sdk.performanceads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceAdParser {

	public PerformanceAd parseAd(String adData, String type, String subType) {
		PerformanceAd ad = new PerformanceAd();
		try {
			JSONObject jsonRootObject = new JSONObject(adData);

			// optBoolean yields false for a missing or unreadable value, so success stays false
			// unless the flag reads as true.
			ad.setSuccess(jsonRootObject.optBoolean("success") ? jsonRootObject
					.optBoolean("success") : false);

			// A missing error.error object throws JSONException, which is caught below with the
			// message left unset.
			if (!jsonRootObject.optBoolean("success")) {
				// getting the error value
				ad.setErrorMessage(jsonRootObject.getJSONObject("error")
						.getJSONObject("error").optString("message"));

			} else {

				// optString returns an empty string for a missing key, so an absent field becomes
				// "".
				ad.setCreativeType(jsonRootObject.optString("creativeType") != null ? jsonRootObject
						.optString("creativeType").toString() : "");

				ad.setAdUnitUrl(jsonRootObject.optString("aduniturl") != null ? jsonRootObject
						.optString("aduniturl").toString() : "");

				List<PerformanceCreative> bannerList = new ArrayList<PerformanceCreative>();
				// parsing data with key updatelist
				JSONArray updateListJsonArray = jsonRootObject
						.optJSONArray("updatelist");

				if (updateListJsonArray != null) {

					Log.i("updateList", "" + updateListJsonArray.length());

					for (int i = 0; i < updateListJsonArray.length(); i++) {

						// optJSONObject returns null for entries that are not objects, and those
						// entries are skipped.
						JSONObject jsonbannerResponse = updateListJsonArray
								.optJSONObject(i);

						if (jsonbannerResponse != null) {

							PerformanceCreative performanceCreative = new PerformanceCreative();

							performanceCreative.setPlacementid(jsonbannerResponse.optString("placementid", ""));
							performanceCreative.setAdwallid(jsonbannerResponse.optString("adwallid", ""));
							performanceCreative.setIsWebView(jsonbannerResponse.optString("isWebView", ""));
							performanceCreative.setHtmlCode(jsonbannerResponse.optString("htmlcode", ""));
							performanceCreative.setBannerId(jsonbannerResponse.optString("bannerid", ""));
							performanceCreative.setOffertype(jsonbannerResponse.optString("offertype", ""));
							// -1 marks a missing refresh time.
							performanceCreative.setRefreshtime(jsonbannerResponse.optInt("refreshtime", -1));
							performanceCreative.setTargeturl(jsonbannerResponse.optString("targeturl", ""));
							performanceCreative.setTargetUrlSDKappInst(jsonbannerResponse.optString("targetUrlSDKappInst", ""));
							performanceCreative.setTargetUrlSDKappNotInst(jsonbannerResponse.optString("targetUrlSDKappNotInst", ""));
							performanceCreative.setIsCardView(jsonbannerResponse.optString("isCardView", ""));
							performanceCreative.setClickTagForCardView(jsonbannerResponse.optString("clickTagForCardView", ""));

							// An HTML creative (isWebView "true" in any case plus a non-empty
							// htmlcode) is exempt from both the image check and the title check.
							boolean webHtml = performanceCreative.getIsWebView().equalsIgnoreCase("true") && performanceCreative.getHtmlCode().length() > 0 ? true : false;

							boolean checkDirectImageUrl = false;

							// A direct image URL is required for mid/full_image and for
							// banner/banner. Example: a banner/banner creative whose
							// directimageurl is empty and whose isWebView is "false" is skipped by
							// the continue below.
							if (type.equals("mid") && subType.equals("full_image")) {
								checkDirectImageUrl = true;
							}

							checkDirectImageUrl = type.equals("banner") && subType.equals("banner") ? true : checkDirectImageUrl;

							checkDirectImageUrl = webHtml ? false : checkDirectImageUrl;

							JSONObject imageattributes = jsonbannerResponse
									.optJSONObject("imageattributes");

							// imageattributes may arrive as an object or as an array; for an
							// array, only its first element is read.
							if (imageattributes == null) {
								JSONArray imageattributes2 = jsonbannerResponse
										.optJSONArray("imageattributes");
								if (imageattributes2 != null && imageattributes2.length() > 0) {
									imageattributes = imageattributes2.optJSONObject(0);
								}
							}

							if (imageattributes != null) {

								ImageAttributes imageAttributes = new ImageAttributes();
								imageAttributes.setType(imageattributes.optString("type", ""));
								imageAttributes.setImageurl(imageattributes.optString("imageurl", ""));
								imageAttributes.setDirectImageUrl(imageattributes.optString("directimageurl", ""));
								imageAttributes.setImpressionTrackingUrl(imageattributes.optString("impressiontracking", ""));
								imageAttributes.setDirectImageAppIconUrl(imageattributes.optString("directimageappiconurl", ""));
								performanceCreative.setImageAttributes(imageAttributes);
								if (checkDirectImageUrl) {
									if (imageAttributes.getDirectImageUrl().length() == 0) continue;
								}
							}
							else if (checkDirectImageUrl) continue;

							// A non-empty title is required for mid/ad_wall and for native with
							// ad_wall, carousel, native_50 or native_80, again unless webHtml is
							// set.
							boolean checkTitle = false;

							if (type.equals("mid") && subType.equals("ad_wall")) {
								checkTitle = true;
							}

							checkTitle = (type.equals("native") && subType.equals("ad_wall")) ? true : checkTitle;

							checkTitle = (type.equals("native") && subType.equals("carousel")) ? true : checkTitle;

							checkTitle = (type.equals("native") && subType.equals("native_50")) ? true : checkTitle;

							checkTitle = (type.equals("native") && subType.equals("native_80")) ? true : checkTitle;

							checkTitle = webHtml ? false : checkTitle;

							JSONObject adwallappattributes = jsonbannerResponse
									.optJSONObject("adwallappattributes");

							if (adwallappattributes != null) {

								AdWallAppAttributes adWallAppAttributes = new AdWallAppAttributes();
								adWallAppAttributes.setTitle(adwallappattributes.optString("title", ""));
								adWallAppAttributes.setSubTitle(adwallappattributes.optString("subtitle", ""));
								adWallAppAttributes.setActionType(adwallappattributes.optString("actiontype", ""));
								// Rating defaults to 4.0 and downloads to 0 when they are absent.
								adWallAppAttributes.setRating(adwallappattributes.optDouble("rating", 4.0));
								adWallAppAttributes.setDownloads(adwallappattributes.optLong("downloads", 0));
								performanceCreative.setAdWallAppAttributes(adWallAppAttributes);
								if (checkTitle) {
									if (adWallAppAttributes.getTitle().length() == 0) continue;
								}
							}
							else if (checkTitle) continue;

							// Last filter: a creative that passed the image and title checks is
							// still dropped if its offertype is empty.
							if (performanceCreative.getOffertype().length() != 0) {
								bannerList.add(performanceCreative);
							}
						}
					}

					// The list is assigned only when updatelist is an array.
					ad.setBannerList(bannerList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception, such as a NullPointerException from a null type or subType,
			// abandons the ad and returns null.
			e.printStackTrace();
			return null;
		}

		// With nothing kept, the caller receives null instead of an empty ad.
		if (ad.getBannerList().size() == 0) ad = null;

		return ad;
	}
}
