/*
 * Starts the Controller SDK and forwards its result to the init listeners of
 * PrineRelAdNetworkInitInterface. For a fresh init, an SdkInitListener is registered before init
 * is called, and its callbacks set isInitAdNetworkCompletedSuccessfully and notify the listeners.
 * The banner and full-screen adapters check the same Controller's isInitialized to choose between
 * loading and starting init. onDestroy shuts the Controller down unless the base class says to
 * ignore that activity.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import com.calsavex.ads.Controller;
import com.calsavex.ads.InitProperties;
import com.calsavex.ads.consent.CompliantState;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.listeners.SdkInitListener;

public class PrineRelDisplayioInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelDisplayioInitAdapter() {
        // Gives the base class its settings and the two format keys this network handles; the
        // numeric and boolean arguments are interpreted by the base class.
        super(true, 1, 9, false, new String[]{"fullscreen_banner", "banner_banner"});
    }

    @Override
    public void initialize(Activity activity, String[] params) {
        // Marked as initialized before the SDK reports an outcome, which is tracked separately in
        // isInitAdNetworkCompletedSuccessfully.
        setAsInitialized();

        // If the Controller is already initialized, no listener is registered and success is
        // sent from here directly.
        if (!Controller.getInstance().isInitialized()) {
            // The listener is registered before init, so the init result has somewhere to go.
            Controller.getInstance().setSdkInitListener(new SdkInitListener() {
                @Override
                public void onInit() {
                    isInitAdNetworkCompletedSuccessfully = true;
                    sendSuccessToInitListeners();
                }

                @Override
                public void onInitError(DIOError dioError) {
                    // The SDK error message is logged before listeners are told of the failure.
                    PrineRelLog.e(dioError.getMessage());
                    isInitAdNetworkCompletedSuccessfully = false;
                    sendFailToInitListeners();
                }
            });
            // As in the other adapters: details not required, gender 0 maps to "M" and 1 to "F",
            // and a child user gets CompliantState.NO.
            InitProperties properties = new InitProperties();
            try {
                properties.setDetailsRequired(false);
                if (PrineRel.getInstance().getGender() == 0) {
                    properties.setGender("M");
                } else if (PrineRel.getInstance().getGender() == 1) {
                    properties.setGender("F");
                }
                if (PrineRel.getInstance().isUserChild()) {
                    properties.setChildCompliant(CompliantState.NO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Here the init id comes from params[0], while the load adapters read
            // getInitId("DISPLAYIO")[0] from the configuration.
            Controller.getInstance().init(PrineRel.getInstance().getActivity(), properties, params[0]);
            // Geo permission requests are switched off after init has been called.
            Controller.getInstance().setGeoPermRequestEnabled(false);
        } else {
            isInitAdNetworkCompletedSuccessfully = true;
            sendSuccessToInitListeners();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // ignoreInLifeCycle decides whether this activity's destroy should shut down the shared
        // Controller.
        if (ignoreInLifeCycle(activity)) return;
        Controller.getInstance().onDestroy();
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
