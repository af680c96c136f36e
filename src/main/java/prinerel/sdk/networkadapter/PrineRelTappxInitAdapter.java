/*
 * Sets Tappx personal-info consent and keeps the application id that the Tappx banner and
 * full-screen adapters read before each load.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import com.tappx.sdk.android.Tappx;

public class PrineRelTappxInitAdapter extends PrineRelAdNetworkInitInterface {

    public String applicationId;

    public PrineRelTappxInitAdapter() {
        super(true, 0, 16, true, "fullscreen_banner", "banner_banner");
    }

    @Override
    public void initialize(Activity activity, String[] params) {
        setAsInitialized();

        try {
            // Consent is set only when no TCF data exists, granting or denying it according to the
            // GDPR configuration; any exception is printed and ignored.
            if (!PrineRel.getInstance().hasTCF()) {
                if (PrineRel.getInstance().getConfiguration().showPersonalizedAdForGDPR())
                    Tappx.getPrivacyManager(PrineRel.getInstance().getContext()).grantPersonalInfoConsent();
                else
                    Tappx.getPrivacyManager(PrineRel.getInstance().getContext()).denyPersonalInfoConsent();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Stored after the consent step, so a consent error cannot keep the id from being saved;
        // params must hold at least one element.
        applicationId = params[0];
    }

    @Override
    public String getVersion() {
        return Tappx.getVersion();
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
