/*
 * Plain holder for one parsed creative. Strings start empty and the attribute objects start as
 * fresh instances, so getters return non-null values until a setter is passed null. The parser
 * fills it field by field, and toString renders it as a JSON-style string.
 */
package alberen.sdk.performanceads;

public class PerformanceCreative {
	private String placementid = new String();
	private String adwallid = new String();
	/**
	 * Stays at this default when the response lacks imageattributes and no image is required, so
	 * the adapter can still read a direct image URL from it.
	 */
	private ImageAttributes imageAttributes = new ImageAttributes();
	/**
	 * Likewise stays a default instance when adwallappattributes is absent and no title is
	 * required.
	 */
	private AdWallAppAttributes adWallAppAttributes = new AdWallAppAttributes();
	private AdWallVideoAttributes adWallVideoAttributes = new AdWallVideoAttributes();
	private String bannerId = new String();
	private String offertype = new String();
	/**
	 * The parser stores -1, not 0, when the response omits refreshtime.
	 */
	private int refreshtime = 0;
	private String targeturl = new String();
	private String clickTagForCardView = new String();
	private String isCardView = new String();
	private String userShare = new String();
	private String isWebView = new String();
	private String htmlCode = new String();
	private String targetUrlSDKappInst = new String();
	private String targetUrlSDKappNotInst = new String();
	private String productId = new String();
	private int fire = 0;
	/**
	 * Starts false and appears in toString as the quoted string "true" or "false".
	 */
	private boolean isImpressionTracked = false;
	
	public boolean isImpressionTracked() {
		return isImpressionTracked;
	}
	public void setImpressionTracked(boolean isImpressionTracked) {
		this.isImpressionTracked = isImpressionTracked;
	}
	
	public void setTargetUrlSDKappInst(String targetUrlSDKappInst)
	{
		this.targetUrlSDKappInst = targetUrlSDKappInst;
	}
	public void setTargetUrlSDKappNotInst(String targetUrlSDKappNotInst) {
		this.targetUrlSDKappNotInst = targetUrlSDKappNotInst;
	}
	public void setPlacementid(String placementid) {
		this.placementid = placementid;
	}
	public void setAdwallid(String adwallid) {
		this.adwallid = adwallid;
	}
	public ImageAttributes getImageAttributes() {
		return imageAttributes;
	}
	public void setImageAttributes(ImageAttributes imageAttributes) {
		this.imageAttributes = imageAttributes;
	}
	public AdWallAppAttributes getAdWallAppAttributes() {
		return adWallAppAttributes;
	}
	public void setAdWallAppAttributes(AdWallAppAttributes adWallAppAttributes) {
		this.adWallAppAttributes = adWallAppAttributes;
	}
	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}
	public String getOffertype() {
		return offertype;
	}
	public void setOffertype(String offertype) {
		this.offertype = offertype;
	}
	public void setRefreshtime(int refreshtime) {
		this.refreshtime = refreshtime;
	}
	public String getTargeturl() {
		return targeturl;
	}
	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}
	public void setClickTagForCardView(String clickTagForCardView) {
		this.clickTagForCardView = clickTagForCardView;
	}
	public void setIsCardView(String isCardView) {
		this.isCardView = isCardView;
	}
	
	public String getIsWebView() {
		return isWebView;
	}
	public void setIsWebView(String isWebView) {
		this.isWebView = isWebView;
	}
	public String getHtmlCode() {
		return htmlCode;
	}
	public void setHtmlCode(String htmlCode) {
		this.htmlCode = htmlCode;
	}
	
	@Override
	public String toString() {
		// Nested attribute objects are inserted through their own toString without quotes. Every
		// other field is wrapped in quotes, including the int refreshtime and the impression flag,
		// so a refreshtime of 30 appears as "refreshtime":"30".
		String data = 	"{\"imageattributes\":" + this.imageAttributes.toString()
					  +",\"adwallappattributes\":"+ this.adWallAppAttributes.toString()
					  +",\"adWallVideoAttributes\":"+ this.adWallVideoAttributes.toString()
					  +",\"placementid\":\""+ this.placementid 
					  +"\",\"adwallid\":\"" + this.adwallid 
					  +"\",\"isWebView\":\"" + this.isWebView 
					  +"\",\"htmlCode\":\"" + this.htmlCode
					  +"\",\"bannerid\":\"" + this.bannerId 
					  +"\",\"offertype\":\"" + this.offertype 
					  +"\",\"refreshtime\":\"" + this.refreshtime 
					  +"\",\"targeturl\":\"" + this.targeturl 
					  +"\",\"targetUrlSDKappInst\":\"" + this.targetUrlSDKappInst 
					  +"\",\"targetUrlSDKappNotInst\":\"" + this.targetUrlSDKappNotInst 
					  +"\",\"isCardView\":\"" + this.isCardView 
					  +"\",\"productid\":\"" + this.productId 
					  +"\",\"isImpressionTracked\":\"" + String.valueOf(this.isImpressionTracked()) 
					  +"\",\"clickTagForCardView\":\"" + this.clickTagForCardView+ "\"}";
		
		return data;
	}
}
