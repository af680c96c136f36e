/*
 * Holds the metadata of one video ad together with a list of tracking URLs for each playback
 * event, and renders everything with toString as JSON-style text. The string fields have no
 * accessors here. The event lists are package-private, so other classes in this package fill them
 * directly. Every field starts as an empty string or an empty list, so an unfilled instance still
 * renders completely.
 */
package alberen.sdk.performanceads;

import java.util.ArrayList;

public class AdWallVideoAttributes {
    private String adSystem = new String();
    private String adTitle = new String();
    private String description = new String();
    private String duration = new String();
    private String clickUrl = new String();
    private String type = new String();
    private String width = new String();
    private String height = new String();
    private String videoUrl= new String();
	/**
	 * One list per tracked event (impression, quartiles, mute, pause, close and so on); each may
	 * hold several URLs for the same event.
	 */
	ArrayList<String> impressionUrl = new ArrayList<String>();
    ArrayList<String> start = new ArrayList<String>();
    ArrayList<String> firstQuartile = new ArrayList<String>();
    ArrayList<String> midPoint = new ArrayList<String>();
    ArrayList<String> thirdQuartile = new ArrayList<String>();
    ArrayList<String> complete = new ArrayList<String>();
    ArrayList<String> mute = new ArrayList<String>();
    ArrayList<String> unMute = new ArrayList<String>();
    ArrayList<String> pause = new ArrayList<String>();
    ArrayList<String> rewind = new ArrayList<String>();
    ArrayList<String> resume = new ArrayList<String>();
    ArrayList<String> fullScreen = new ArrayList<String>();
    ArrayList<String> expand = new ArrayList<String>();
    ArrayList<String> collapse = new ArrayList<String>();
    ArrayList<String> close = new ArrayList<String>();

    /**
     * Each list is rendered by ArrayList.toString inside quotes, so a list holding a and b becomes
     * "start":"[a, b]" and an empty list becomes "start":"[]". Width, height and duration stay
     * strings, and keys are not in declaration order.
     */
    public String toString(){
        String str =  "{\"adSystem\":\""+this.adSystem + "\"" +
                ",\"adTitle\":\"" + this.adTitle +"\"" +
                ",\"description\":\"" + this.description + "\"" +
                ",\"impressionUrl\":\"" + this.impressionUrl + "\"" +
                ",\"start\":\"" + this.start + "\""+
                ",\"firstQuartile\":\"" + this.firstQuartile + "\"" +
                ",\"midPoint\":\"" + this.midPoint + "\"" +
                ",\"thirdQuartile\":\"" + this.thirdQuartile+ "\"" +
                ",\"complete\":\"" + this.complete + "\"" +
                ",\"mute\":\"" + this.mute + "\"" +
                ",\"pause\":\"" + this.pause+ "\"" +
                ",\"fullScreen\":\"" + this.fullScreen + "\"" +
                ",\"unMute\":\"" + this.unMute + "\"" +
                ",\"resume\":\"" + this.resume + "\"" +
                ",\"expand\":\"" + this.expand + "\"" +
                ",\"collapse\":\"" + this.collapse + "\"" +
                ",\"close\":\"" + this.close + "\"" +
                ",\"rewind\":\"" + this.rewind + "\"" +
                ",\"clickUrl\":\"" + this.clickUrl + "\"" +
                ",\"duration\":\"" + this.duration + "\"" +
                ",\"videoUrl\":\"" + this.videoUrl + "\"" +
                ",\"type\":\"" + this.type + "\"" +
                ",\"width\":\"" + this.width+ "\"" +
                ",\"height\":\"" + this.height+ "\"}";
        return str;
    }
}
