/*
 * Static analytics helpers. A design event is logged and turned into an event data record whose
 * name is the area, whose type is "design" and whose properties hold one name-to-label pair.
 */
package drawpath;

import prinerel.sdk.model.PrineRelEventData;

import java.util.Locale;

import org.json.JSONObject;

public abstract class GameAnalyticsManager {

    public static void TrackDesignEventForCategory(final String gaArea, final String gaName, final String gaLabel) {
        Statics.log("DESIGN_EVENT", String.format("%s:%s:%s", gaArea, gaName, gaLabel));

        PrineRelEventData data = new PrineRelEventData();
        data.EventName = gaArea;
        data.EventType = "design";
        try {
            // For example, the name "level" and the label "5" give {"level":"5"}. A double quote
            // inside either value breaks parsing, and Properties is then left unset.
            data.Properties = new JSONObject(String.format(Locale.ENGLISH, "{\"%s\":\"%s\"}", gaName, gaLabel));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void TrackBusinessEventWithCurrency(final String currencyCode, final int amount, final String itemType,
                                                      final String gaName, final String gaLabel) {

    }
}
