// Stand-in for the 'PrineRel' ad SDK's PrineRelEventData (not served here): an analytics event.
package prinerel.sdk.model;

import org.json.JSONObject;

public class PrineRelEventData {

    public String EventName;
    public String EventType;
    public double Value;
    public JSONObject Properties;
    public String Currency;
}
