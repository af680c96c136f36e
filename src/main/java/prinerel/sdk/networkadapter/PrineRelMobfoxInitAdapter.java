/*
 * Starts the MobFox SDK for PrineRel and passes activity resume and pause to it, except for
 * activities that ignoreInLifeCycle excludes.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import com.mobfox.android.MobfoxSDK;

public class PrineRelMobfoxInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelMobfoxInitAdapter() {
        // Besides the base-class settings, declares the format keys served here: full-screen
        // banner and video, plus banner and native.
        super(true, 0, 19, false, "fullscreen_banner", "fullscreen_video", "banner_banner", "banner_native");
    }

    @Override
    public void initialize(Activity activity, String[] params) {
        setAsInitialized();
        MobfoxSDK.init(PrineRel.getInstance().getContext());
        // COPPA is switched on only for users flagged as children; otherwise it is not set here.
        if (PrineRel.getInstance().isUserChild()) {
            MobfoxSDK.setCOPPA(true);
        }
    }


    @Override
    public void onResume(Activity activity) {
        if (!ignoreInLifeCycle(activity)) {
            MobfoxSDK.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!ignoreInLifeCycle(activity)) {
            MobfoxSDK.onPause(activity);
        }
    }

    @Override
    public String getAdapterVersion() {
        return ".a28";
    }

    @Override
    public String getMinSdkVersion() {
        return "2.5.0";
    }
}
