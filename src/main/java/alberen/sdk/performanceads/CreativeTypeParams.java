/*
 * Request payload for the ad server. getBannerParams fills it, and its toString output becomes the
 * requestParams query value in both NetworkUtil request methods. The nested Advertise entries are
 * rendered by their own toString.
 */
package alberen.sdk.performanceads;

import java.util.ArrayList;
import java.util.List;

public class CreativeTypeParams {
	private String apiVersion = new String();
	private String requestSource = new String();
	private String deviceX = "0";
	private String deviceY = "0";
    /**
     * Package-private with no setter; it is wrapped in braces, so an empty value renders as {}.
     */
    String specificTargetting  = new String();
	private String  packageName = new String();
	private String language = new String();
    private String deviceLanguage = new String();
	private String hashCode = new String();
	/**
	 * Rendered by List.toString, which calls each Advertise.toString and joins the entries with ",
	 * " inside square brackets; a single entry gives [{...}].
	 */
	List<Advertise> ads = new ArrayList<Advertise>();
	/**
	 * Defaults to "True", but getBannerParams overwrites it with "true".
	 */
	private String isMobile = "True";
    private String deviceUniqueId = new String();
    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
	public void setRequestSource(String requestSource) {
		this.requestSource = requestSource;
	}
	public void setDeviceX(String deviceX) {
		this.deviceX = deviceX;
	}
	public void setDeviceY(String deviceY) {
		this.deviceY = deviceY;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setDeviceLanguage(String deviceLanguage) {
		this.deviceLanguage = deviceLanguage;
	}
	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}
	public void setAds(List<Advertise> ads) {
		this.ads = ads;
	}
	public void setIsMobile(String isMobile) {
		this.isMobile = isMobile;
	}

	/**
	 * directImageUrl is always sent as the bare number 1, whatever the fields hold. Device sizes
	 * are quoted strings, so a width of 1080 gives "deviceX":"1080".
	 */
	public String toString(){
        String str = "{\"ads\":"+this.ads.toString()+
        		",\"specificTargetting\":{"+this.specificTargetting.toString()+"}"+
        		",\"apiVersion\":\""+this.apiVersion+"\""+
        		",\"deviceLanguage\":\""+this.deviceLanguage+"\""+
        		",\"deviceX\":\""+this.deviceX+"\""+
        		",\"deviceY\":\""+this.deviceY+"\""+
        		",\"deviceUniqueId\":\""+this.deviceUniqueId+"\""+
        		",\"hashCode\":\""+this.hashCode+"\""+
        		",\"directImageUrl\":1"+
        		",\"isMobile\":\""+this.isMobile+"\""+
        		",\"packageName\":\""+this.packageName+"\""+
        		",\"requestSource\":\""+this.requestSource+"\"}";
        return str;
    }
}
