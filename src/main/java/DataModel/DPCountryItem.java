/*
 * Pairs a country code with its display name, given directly or read from JSON, where a missing
 * key gives an empty string.
 */
package DataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DPCountryItem {

    public String Code;
    public String Name;

    public DPCountryItem(String code,String name) {
        Code = code;
        Name = name;
    }

    public DPCountryItem(JSONObject json) {
        try {
            Code = json.has("code") ? json.getString("code") : "";
            Name = json.has("name") ? json.getString("name") : "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
