/*
 * Holds one ad as delivered by the server and makes it ready to show. The JSON constructor copies
 * the server fields, builds the media and style objects, and then fills a bundled HTML template
 * for non-native, non-HTML ads, storing the result as the media's HTML. The getters then tell
 * callers whether the ad can be shown and whether it goes to a WebView or a native view. The
 * Parcel constructor and writeToParcel let the finished ad, including the generated HTML, cross
 * process or activity boundaries.
 */
package prinerel.sdk.aasads.model;

import prinerel.sdk.aasads.core.AASUtil;
import prinerel.sdk.aasads.external.AASViewabilityVendor;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Set;

import org.json.JSONObject;

/*
 * Main model of ad that loaded from server
 * */

public class AASAdLoadResult implements Parcelable {

    /**
     * Starts at 0 and is only changed through setCallBackIdentifier. It is carried through the
     * Parcel so a caller can match this ad to its own pending request.
     */
    private long callBackIdentifier = 0;
    private String type;
    private String privacyURL;
    private String ctaURL;
    private String ctaText;
    private String impTrackingId;
    private String thirdPartyImpURL;
    private boolean muted;
    private boolean autoPlay;
    private String title;
    private String desc;
    private String iconURL;
    private int skippableAt;
    private String rvEndCardImageURL;
    private boolean mediaButtonEnabled;
    private AASMedia media;
    private AASAdStyle style;
    private String mAdSize; // not from server
    private String mTemplateName; // not from server
    private boolean mIsVideoAd; // not from server
    private String adID;
    private String template;
    private int stickyRate;

    /**
     * The read order must match writeToParcel exactly, field for field, because a Parcel has no
     * keys. Booleans travel as ints, where 1 means true.
     */
    private AASAdLoadResult(Parcel in) {
        callBackIdentifier = in.readLong();
        type = in.readString();
        privacyURL = in.readString();
        ctaURL = in.readString();
        ctaText = in.readString();
        impTrackingId = in.readString();
        thirdPartyImpURL = in.readString();
        muted = (in.readInt() == 1);
        autoPlay = (in.readInt() == 1);
        title = in.readString();
        desc = in.readString();
        iconURL = in.readString();
        skippableAt = in.readInt();
        rvEndCardImageURL = in.readString();
        mediaButtonEnabled = (in.readInt() == 1);
        media = in.readParcelable(AASMedia.class.getClassLoader());
        style = in.readParcelable(AASAdStyle.class.getClassLoader());
        mAdSize = in.readString();
        mIsVideoAd = (in.readInt() == 1);
        template = in.readString();
        mTemplateName = in.readString();
        adID = in.readString();
        stickyRate = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor, or
     * every later field will be shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(callBackIdentifier);
        dest.writeString(type);
        dest.writeString(privacyURL);
        dest.writeString(ctaURL);
        dest.writeString(ctaText);
        dest.writeString(impTrackingId);
        dest.writeString(thirdPartyImpURL);
        dest.writeInt(muted ? 1 : 0);
        dest.writeInt(autoPlay ? 1 : 0);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(iconURL);
        dest.writeInt(skippableAt);
        dest.writeString(rvEndCardImageURL);
        dest.writeInt(mediaButtonEnabled ? 1 : 0);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(style, flags);
        dest.writeString(mAdSize);
        dest.writeInt(mIsVideoAd ? 1 : 0);
        dest.writeString(template);
        dest.writeString(mTemplateName);
        dest.writeString(adID);
        dest.writeInt(stickyRate);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AASAdLoadResult createFromParcel(Parcel in) {
            return new AASAdLoadResult(in);
        }

        public AASAdLoadResult[] newArray(int size) {
            return new AASAdLoadResult[size];
        }
    };

    /**
     * With a null JSON object only the ad size is set, so the ad is never available. Otherwise,
     * when a key is missing, optString gives an empty string, optInt gives 0 and optBoolean gives
     * false.
     */
    public AASAdLoadResult(JSONObject jSONObject, Context context, String adSize) {
        mAdSize = adSize;
        if (jSONObject != null) {
            type = jSONObject.optString("type");
            adID = jSONObject.optString("adID");
            // The explicit null default, unlike the other strings, lets getPrivacyURL fall back to
            // its built-in address when the key is absent.
            privacyURL = jSONObject.optString("privacyURL", null);
            ctaURL = jSONObject.optString("ctaURL");
            ctaText = jSONObject.optString("ctaText");
            impTrackingId = jSONObject.optString("impTrackingId");
            thirdPartyImpURL = jSONObject.optString("thirdPartyImpURL");
            muted = jSONObject.optBoolean("muted");
            autoPlay = jSONObject.optBoolean("autoPlay");
            title = jSONObject.optString("title");
            desc = jSONObject.optString("desc");
            iconURL = jSONObject.optString("iconURL");
            skippableAt = jSONObject.optInt("skippableAt");
            rvEndCardImageURL = jSONObject.optString("rvEndCardImageURL");
            mediaButtonEnabled = jSONObject.optBoolean("mediaButtonEnabled");
            // The media and style objects are built even when their JSON keys are missing, so
            // after this constructor both are non-null.
            media = new AASMedia(jSONObject.optJSONObject("media"));
            style = new AASAdStyle(jSONObject.optJSONObject("style"));
            template = jSONObject.optString("template");
            stickyRate = jSONObject.optInt("stickyRate");
            // This is decided before conversion because convertToHTML may rewrite media.type from
            // "video" to "html_converted".
            mIsVideoAd = (media != null && "video".equals(media.type));
            // Must run last, after every field it copies into the template has been read.
            convertToHTML(context);
        }
    }

    public AASAdStyle getAdStyle() {
        return style;
    }

    public boolean showEndCard() {
        // Depends on the template name chosen during conversion. For example, a rewarded image ad
        // with an end-card URL such as "a.jpg" (length 5, so more than 3) gets the name
        // "rewarded_image" and returns true.
        return (rvEndCardImageURL != null && rvEndCardImageURL.length() > 3 && (getTemplateName().equals("rewarded") || getTemplateName().equals("rewarded_image")));
    }

    /**
     * Drives the template's end-card details flag: it needs an icon URL longer than 3 characters
     * and a title longer than 1 character.
     */
    private boolean showEndCardDetails() {
        return (iconURL != null && iconURL.length() > 3 && title != null && title.length() > 1);
    }

    public String getImpTrackingId() {
        return impTrackingId;
    }

    public String getThirdPartyImpURL() {
        return thirdPartyImpURL;
    }

    public String getAdSize() {
        return mAdSize;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getCtaURL() {
        return ctaURL;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getAdID() {
        return adID;
    }

    public int getStickyRate(){ return stickyRate; }

    /**
     * Returns the media URL only for plain image media. After a successful conversion the type has
     * become "html_converted", so this returns null.
     */
    public String getImageURL() {
        if (media != null)
            if ("image".equals(media.type))
                return media.url;
        return null;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getVideoURL() {
        if (media != null)
            if ("video".equals(media.type))
                return media.url;
        return null;
    }

    public String getPrivacyURL() {
        return privacyURL != null ? privacyURL : "https://resources.prinerel.com/privacy-policy/";
    }

    public String getAdFormat() {
        // Only HTML-like media types whose markup is longer than 3 characters go to a WebView.
        // Everything else, including native ads and failed conversions, is reported as native.
        if (media != null && ("html".equals(media.type) || "html_converted".equals(media.type) || "vast".equals(media.type))) {
            if (media.htmlData != null && media.htmlData.length() > 3)
                return "html";
        }

        return "native_android";
    }

    public String getMediaType() {
        return media != null ? media.type : null;
    }


    public String getAdType() {
        return type;
    }

    public boolean isVideoAd() {
        return mIsVideoAd;
    }

    public boolean isMediaButtonEnabled() {
        return mediaButtonEnabled;
    }

    public boolean showInWebView() {
        String adFormat = getAdFormat();
        return (("html".equals(adFormat) || "mraid".equals(adFormat)));
    }

    /**
     * A native ad counts as available with no media at all. Interstitial, rewarded and banner ads
     * need non-empty HTML, so image and video ads qualify only when template conversion produced
     * markup. Any other type is never available.
     */
    public boolean isAdAvailable() {
        if (type != null) {
            if (type.equals("interstitial") || type.equals("rewarded") || type.equals("banner") || type.equals("native")) {
                if ("native".equals(type)) return true;
                if (media != null && (media.htmlData != null && media.htmlData.length() > 0))
                    return true;
            }
        }
        return false;
    }

    public String getAdFormatForLog() {
        // Produces log text such as "banner - html_converted", or "native - no media" when media
        // is null.
        return type + " - " + (media != null ? media.type : "no media");
    }

    public String getHTMLData() {
        return media.htmlData;
    }

    /**
     * The primitive field is boxed here, so the returned Long is never null.
     */
    public Long getCallBackIdentifier() {
        return callBackIdentifier;
    }

    public void setCallBackIdentifier(long callBackIdentifier) {
        this.callBackIdentifier = callBackIdentifier;
    }

    public int getSkippableAt() {
        return skippableAt;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    private void convertToHTML(Context context) {

        // By Java precedence this reads as (media is HTML) or (type is native). Both cases skip
        // conversion: the first already has markup, and the second is drawn natively.
        if (media != null && "html".equals(media.type) || "native".equals(type))
            return;

        // An empty name means no template fits, which falls through to the warning below.
        mTemplateName = decideTemplateName();
        String html = null;
        if (mTemplateName.length() > 0)
            html = AASUtil.getLocalHtmlFile(mTemplateName);

        if (html != null && html.length() > 0) {

            if (media == null)
                media = new AASMedia(null);

            // Keeps non-image, non-video types such as "vast" as they are. Null, image and video
            // become "html_converted", which getAdFormat treats as HTML.
            media.type = (media.type != null && !media.type.equals("image") && !media.type.equals("video")) ? media.type : "html_converted";

            // Each [@...] placeholder in the bundled template is replaced with the matching ad
            // field. A missing main asset becomes an empty string.
            html = html.replace("[@MAIN_ASSET]", media.url != null ? media.url : "");
            html = html.replace("[@END_CARD_IMAGE]", rvEndCardImageURL);
            html = html.replace("[@ICON_IMAGE]", iconURL);
            html = html.replace("[@CLICK_URL]", ctaURL);
            html = html.replace("[@TITLE_TEXT]", title);
            html = html.replace("[@DESCRIPTION_TEXT]", desc);
            html = html.replace("[@CTA_TEXT]", ctaText);
            html = html.replace("[@AD_BUTTON_COLOR]", style.adButtonBackColor);
            html = html.replace("[@AD_BUTTON_TEXT_COLOR]", style.adButtonTextColor);
            html = html.replace("[@ECARD_BUTTON_COLOR]", style.endCardButtonBackColor);
            html = html.replace("[@ECARD_BUTTON_TEXT_COLOR]", style.endCardButtonTextColor);
            html = html.replace("[@ECARD_BACK_COLOR]", style.endCardBackColor);
            html = html.replace("[@AD_BACK_COLOR]", style.adBackColor);
            html = html.replace("[@AD_TITLE_COLOR]", style.adTitleColor);
            html = html.replace("[@AD_DESC_COLOR]", style.adDescColor);
            // Flags are inserted as "1" or "0" so the template's script can switch the end card
            // and its details on or off.
            html = html.replace("[@SHOW_END_CARD]", showEndCard() ? "1" : "0");
            html = html.replace("[@SHOW_END_CARD_DETAILS]", showEndCardDetails() ? "1" : "0");

            // The screen size is given to the template in dp, not raw pixels, so layout sizes
            // match the WebView's CSS units.
            Point screen = AASUtil.getScreenDims(context);
            html = html.replace("[@SCREEN_WIDTH]", "" + (AASUtil.convertPxToDp(context, screen.x)));
            html = html.replace("[@SCREEN_HEIGHT]", "" + (AASUtil.convertPxToDp(context, screen.y)));

            // Stored markup is what isAdAvailable, getAdFormat and getHTMLData read afterwards.
            media.htmlData = html;

        } else
            Log.w("AASLOG", "Couldn't convert to the HTML. (Potential reason) Ad data is not suitable for any template ..! (" + mTemplateName + ")");
    }

    /**
     * Chooses a bundled template from the media type, ad type, ad size and server template. The
     * mAdSize value must be non-null, since its length is read.
     */
    private String decideTemplateName() {
        if (media != null && media.type != null && media.type.length() > 1) {
            if (media.type.equals("image") || media.type.equals("video")) {

                // For example, an MPU-sized image ad whose server template is "media" gets the
                // text-free MPU banner.
                if (mAdSize.length() > 0 && mAdSize.equals("mpu") && media.type.equals("image") && "media".equals(template))
                    return "banner_mpu_no_text";

                // An interstitial with video reuses the "rewarded" video template, which also
                // enables showEndCard.
                if (media.type.equals("video") && type.equals("interstitial"))
                    return "rewarded";

                if (media.type.equals("image") && type.equals("rewarded"))
                    return "rewarded_image";


                // An MPU-sized video banner needs the server template to be "mpu" or "media".
                // Anything else yields "", so no HTML is built.
                if (type.equals("banner") && mAdSize.length() > 0 && mAdSize.equals("mpu") && media.type.equals("video")) {
                    if ("mpu".equals(template))
                        return "banner_mpu_video";
                    else if ("media".equals(template))
                        return "banner_mpu_video_no_text";
                    else
                        return "";
                }

                // This is the generic image or video name, for example "banner" with size "320x50"
                // gives "banner_320x50", and an empty size gives just "banner".
                return type + ((mAdSize.length() > 0) ? ("_" + mAdSize) : "");
            } else if (media.type.equals("vast")) {
                // For example, a VAST interstitial becomes "interstitial_vast". Any other
                // non-empty media type returns "" below.
                return "" + type + "_vast";
            }
            return "";
        }
        // Reached when the media type is null or shorter than 2 characters, for example
        // "interstitial" with an empty size gives "interstitial_no_image".
        return (type + ((mAdSize.length() > 0) ? ("_" + mAdSize) : "") + "_no_image");
    }

    public Set<AASViewabilityVendor> getViewabilityVendors() {
        return null;
    }

}
