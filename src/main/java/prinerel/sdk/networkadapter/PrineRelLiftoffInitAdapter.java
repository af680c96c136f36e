/*
 * Starts Liftoff for PrineRel after checking that ConstraintLayout is on the classpath. If it is
 * missing, the adapter flags an initialization error, notifies the fail listeners, logs and
 * returns without starting Liftoff. Otherwise it sets the INFO log level and initializes Liftoff
 * with the PrineRel activity and parameters[0].
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import io.liftoff.liftoffads.Liftoff;

public class PrineRelLiftoffInitAdapter extends PrineRelAdNetworkInitInterface {

    @Override
    public void initialize(Activity activity, String[] parameters) {
        setAsInitialized();

        try {
            // Reflective probe: only the class's presence is checked, and the result is discarded.
            Class.forName("androidx.constraintlayout.widget.ConstraintLayout");
        } catch (ClassNotFoundException e) {
            // The error flag is set before the fail listeners run.
            hasInitializationError = true;
            sendFailToInitListeners();
            PrineRelLog.e("ConstraintLayout is missing, or the version is false. Please add androidx ConstraintLayout.");
            e.printStackTrace();
            return;
        }


        // This method reports no success callback; only the missing-dependency path notifies
        // listeners.
        Liftoff liftOff = Liftoff.INSTANCE;
        liftOff.setLogLevel(Liftoff.LogLevel.INFO);
        // Uses the PrineRel activity rather than the activity argument, and needs parameters[0].
        liftOff.initializeSDK(PrineRel.getInstance().getActivity(), parameters[0]);
    }

    public PrineRelLiftoffInitAdapter() {
        super(true, 1, 20, true, "fullscreen_banner", "fullscreen_video", "banner_banner");
    }

    @Override
    public String getAdapterVersion() {
        return ".a28";
    }

    @Override
    public String getMinSdkVersion() {
        return "2.5.0";
    }

    @Override
    public String getVersion() {
        return "1.4.3";
    }
}
