package ads;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.listener.PrineRelViewListener;

import android.app.Activity;

/**
 * Hands out the list ads (MPUs) and keeps PrineRel on the screen in front.
 */
public class MPUManager {
    private static MPUManager instance;

    public static MPUManager getInstance() {
        if (instance == null) {
            instance = new MPUManager();
        }
        return instance;
    }

    public void setTopActivity(Activity activity) {
        PrineRel.getInstance().setActivity(activity);
    }

    /**
     * The ad loads when its view is first asked for.
     */
    public DPNativeAd getMPU(Activity activity, String zoneId, int size, PrineRelViewListener listener) {
        return AdManager.getInstance().createNativeAd(activity, zoneId, size, listener);
    }
}
