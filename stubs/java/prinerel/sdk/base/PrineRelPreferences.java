// Stand-in for the 'PrineRel' ad SDK's PrineRelPreferences (not served here): the SDK's stored
// values, of which the app reads the device's GUID (made once, then kept).
package prinerel.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PrineRelPreferences {

    private static PrineRelPreferences instance;

    private final SharedPreferences preferences;

    private PrineRelPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("prinerel", Context.MODE_PRIVATE);
    }

    public static synchronized PrineRelPreferences getInstance() {
        return instance;
    }

    public static synchronized PrineRelPreferences newInstance(Context context) {
        instance = new PrineRelPreferences(context);
        return instance;
    }

    public synchronized String getGUID() {
        String guid = preferences.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            preferences.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
