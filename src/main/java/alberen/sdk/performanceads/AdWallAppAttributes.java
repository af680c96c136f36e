/*
 * Holds display data for one app tile and renders it with toString as JSON-style text. Defaults
 * are empty strings, a rating of 0.5, zero downloads and isBanner false.
 */
package alberen.sdk.performanceads;

public class AdWallAppAttributes {
    private String title = new String();
    private String subTitle = new String();
    private String actionType= new String();
    private double rating=0.5;
    private long downloads=0;
    /**
     * No setter exists here, so the rendered value stays false.
     */
    private boolean isBanner=false;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    public double getRating() {
        return rating;
    }
    public void setRating(double rating) {
        this.rating = rating;
    }
    public void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    /**
     * Every value, including the numbers and the boolean, is written inside quotes; a rating of
     * 4.5 is written as "rating":"4.5".
     */
    public String toString(){
        String str = "{\"title\":\""+this.title+"\""+
        		",\"subtitle\":\""+this.subTitle+"\""+
        		",\"actiontype\":\""+this.actionType+"\""+
        		",\"rating\":\""+this.rating+"\""+
        		",\"isBanner\":\""+this.isBanner+"\""+
        		",\"downloads\":\""+this.downloads+"\"}";
        return str;
    }
}
