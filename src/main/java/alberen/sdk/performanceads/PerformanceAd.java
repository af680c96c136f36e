/*
 * Holds the parsed result of one ad request: a success flag, the list of creatives, the ad unit
 * URL, the creative type, an error message and whether the ad unit impression has been tracked.
 * NetworkUtil gets it from PerformanceAdParser and stores it on AlberenAdSDK, or passes it to a
 * PerformanceAdRequestListner.
 */
package alberen.sdk.performanceads;

import java.util.ArrayList;
import java.util.List;

public class PerformanceAd {
	private boolean success = false;
	/**
	 * The getter returns this same list rather than a copy, so changes made through it alter this
	 * ad. The setter replaces the reference.
	 */
	private List<PerformanceCreative> bannerList = new ArrayList<PerformanceCreative>(); 
	private String adUnitUrl = new String();
	private String creativeType = new String();
	private String errorMessage = new String();
	/**
	 * Starts false, and only setAdUnitImpressionTracked changes it.
	 */
	private boolean isAdUnitImpressionTracked = false;
	public void setCreativeType(String creativeType) {
		this.creativeType = creativeType;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public List<PerformanceCreative> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<PerformanceCreative> bannerList) {
		this.bannerList = bannerList;
	}
	public String getAdUnitUrl() {
		return adUnitUrl;
	}
	public void setAdUnitUrl(String adUnit) {
		this.adUnitUrl = adUnit;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public boolean isAdUnitImpressionTracked() {
		return isAdUnitImpressionTracked;
	}
	public void setAdUnitImpressionTracked(boolean isAdUnitImpressionTracked) {
		this.isAdUnitImpressionTracked = isAdUnitImpressionTracked;
	}

    /**
     * adUnitUrl is written as a quoted string, so an empty value gives "adUnitUrl":"".
     * success is a bare boolean while isAdUnitImpressionTracked is quoted.
     */
    public String toString(){
        // The creatives go under the key "updatelist", each rendered by its own toString; a fresh
        // instance gives
        // {"success":false,"updatelist":[],"adUnitUrl":"","creativeType":"","errorMessage":"","isAdUnitImpressionTracked":"false"}.
        String str = "{\"success\":"+String.valueOf(this.success)+
        		",\"updatelist\":"+this.bannerList.toString()+
        		",\"adUnitUrl\":\""+ this.adUnitUrl.toString()+
        		"\",\"creativeType\":\""+this.creativeType.toString()+
        		"\",\"errorMessage\":\""+this.errorMessage+"\"" +
        		",\"isAdUnitImpressionTracked\":\"" +String.valueOf(this.isAdUnitImpressionTracked) + "\"}";
        return str;
    }
}
