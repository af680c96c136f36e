/*
 * Starts the HyprMX ad network for PrineRel. The adapter is marked as initialized first. A consent
 * status is then taken from the PrineRel GDPR setting, and a user id is read from shared
 * preferences or created there. Finally HyprMX is initialized with parameters[0], that id and the
 * consent status. The result comes back asynchronously through a listener that sets
 * isInitAdNetworkCompletedSuccessfully and notifies the init listeners. The constructor passes
 * fixed settings and three ad-format names to the base class.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXIf;

import java.util.UUID;

public class PrineRelHyprmxInitAdapter extends PrineRelAdNetworkInitInterface {

    /**
     * Static, so every instance shares the last value written. If reading the configuration
     * throws, the field keeps its earlier value, which is CONSENT_STATUS_UNKNOWN on the first
     * call.
     */
    private static ConsentStatus consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN;
    private static UUID userId;

    @Override
    public void initialize(Activity activity, String[] parameters) {
        // Runs before any HyprMX work starts, so it happens even when initialization later fails.
        setAsInitialized();
        try {
            // When showPersonalizedAdForGDPR() is false the status becomes CONSENT_DECLINED;
            // otherwise it becomes CONSENT_GIVEN.
            if (!PrineRel.getInstance().getConfiguration().showPersonalizedAdForGDPR())
                consentStatus = ConsentStatus.CONSENT_DECLINED;
            else
                consentStatus = ConsentStatus.CONSENT_GIVEN;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HyprMXIf.HyprMXInitializationListener iHyprMXInitializationListener = new HyprMXIf.HyprMXInitializationListener() {
            @Override
            public void initializationComplete() {
                PrineRelHyprmxInitAdapter.this.isInitAdNetworkCompletedSuccessfully = true;
                sendSuccessToInitListeners();
            }

            @Override
            public void initializationFailed() {
                // Unlike the success path, the listeners here are notified before the flag is set
                // to false.
                sendFailToInitListeners();
                PrineRelHyprmxInitAdapter.this.isInitAdNetworkCompletedSuccessfully = false;
            }
        };
        // Persist a generated user id so HyprMX sees the same user across sessions
        SharedPreferences prefs = PrineRel.getInstance().getContext().getSharedPreferences("hyprmx_prefs", Context.MODE_PRIVATE);
        // A null result means no id has been stored yet; later runs read back the same stored
        // string.
        String userIdString = prefs.getString("hyprUserId", null);
        if (userIdString == null) {
            userIdString = UUID.randomUUID().toString();
            // apply() writes asynchronously, but the local string is used directly below, so
            // initialization does not wait for the write.
            prefs.edit().putString("hyprUserId", userIdString).apply();
        }

        // Uses the Application of the PrineRel activity rather than the activity argument.
        // parameters needs at least one element.
        HyprMX.INSTANCE.initialize(PrineRel.getInstance().getActivity().getApplication(), parameters[0], userIdString, consentStatus, iHyprMXInitializationListener);
    }

    public PrineRelHyprmxInitAdapter() {
        super(true, 1, 15, false, "fullscreen_banner", "fullscreen_video", "banner_banner");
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
