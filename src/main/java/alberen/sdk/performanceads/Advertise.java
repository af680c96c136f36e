/*
 * Describes one ad slot request: view id, start index, repeat flag, requested size and ad-wall
 * flag. It sits inside CreativeTypeParams.ads, and its toString is embedded in that payload.
 */
package alberen.sdk.performanceads;

import java.util.ArrayList;
import java.util.List;

public class Advertise {
	private String adViewId = new String();
	private String startIndex = "0";
	private Boolean sendRepeat = false;
	private String size = "0";
	private String isAdWall = "false";
    /**
     * No setter exists here; the list is written unquoted through List.toString, so an empty list
     * gives [].
     */
    List<String > excludedCreatives = new ArrayList<String>();

	public void setAdViewId(String adViewId) {
		this.adViewId = adViewId;
	}
	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}
	public void setSendRepeat(Boolean sendRepeat) {
		this.sendRepeat = sendRepeat;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setIsAdWall(String isAdWall) {
		this.isAdWall = isAdWall;
	}

    /**
     * Begins with a fixed key/value pair; sendRepeat is a Boolean yet is quoted, as "false".
     */
    public String toString(){
        String str = "{\"ghhvy\":\"dddd\"" +
        		",\"adViewId\":\""+this.adViewId+"\""+
        		",\"excludedCreatives\":"+this.excludedCreatives.toString()+
        		",\"isAdWall\":\""+this.isAdWall+"\""+
        		",\"sendRepeat\":\""+this.sendRepeat+"\""+
        		",\"size\":\""+this.size+"\""+
        		",\"startIndex\":\""+this.startIndex+"\"}";
        return str;
    }
}
