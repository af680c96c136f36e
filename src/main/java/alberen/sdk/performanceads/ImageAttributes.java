/*
 * Holds the URLs of one image creative and renders them with toString as JSON-style text. Only the
 * impression tracking URL and the direct image URL can be read back through getters.
 */
package alberen.sdk.performanceads;

public class ImageAttributes {
	private String type = new String();
	private String imageurl = new String();
	private String impressionTrackingUrl = new String();
	private String directImageUrl = new String();
	private String directImageAppIconUrl = new String();

	public void setType(String type) {
		this.type = type;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImpressionTrackingUrl() {
		return impressionTrackingUrl;
	}

	public void setImpressionTrackingUrl(String impressionTrackingUrl) {
		this.impressionTrackingUrl = impressionTrackingUrl;
	}

	public String getDirectImageUrl() {
		return directImageUrl;
	}

	public void setDirectImageUrl(String directImageUrl) {
		this.directImageUrl = directImageUrl;
	}

	public void setDirectImageAppIconUrl(String directImageAppIconUrl) {
		this.directImageAppIconUrl = directImageAppIconUrl;
	}

	/**
	 * Keys are lower case and do not always match the field names: impressionTrackingUrl is
	 * written under "impressiontracking" and directImageAppIconUrl under "directimageappiconurl".
	 */
	public String toString(){
        String str = "{\"type\":\""+this.type+"\""+
                ",\"imageurl\":\""+this.imageurl+"\""+
                ",\"impressiontracking\":\""+this.impressionTrackingUrl+"\""+
                ",\"directimageappiconurl\":\""+this.directImageAppIconUrl+"\""+
                ",\"directimageurl\":\""+this.directImageUrl+"\"}";
        return str;
    }
}
