/*
 * Builds a friend entry from a JSON object with id, name and an optional nested picture.data.url.
 */
package DataModel;

import org.json.JSONObject;

public class FacebookFriend {

    public String FACEBOOK_ID;
    public String NAME;
    public String PICTURE_URL;
    public boolean IS_SELECTED;

    public FacebookFriend(org.json.JSONObject pJSONObject){
        try{
            // A missing id or name throws and is only logged, so the remaining fields stay null.
            FACEBOOK_ID = pJSONObject.getString("id");
            NAME = pJSONObject.getString("name");
            if (pJSONObject.has("picture"))
            {
                JSONObject aPic =  pJSONObject.getJSONObject("picture");
                // PICTURE_URL is "" when picture has no data.url, and null when there is no
                // picture key at all.
                PICTURE_URL = aPic.has("data") && aPic.getJSONObject("data").has("url") ? aPic.getJSONObject("data").getString("url") : "";
            }
        }catch(org.json.JSONException je){

            android.util.Log.w("#","Warnings - unable to process FB JSON: " +  je.getLocalizedMessage());
        }
    }
}
