/*
 * Starts the Wortise SDK with the PrineRel context and the first init parameter, then passes the
 * GDPR personalized-ad setting to the consent manager; onDestroy stops the SDK after the base
 * cleanup.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import com.wortise.ads.WortiseSdk;
import com.wortise.ads.consent.ConsentManager;

public class PrineRelWortiseInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelWortiseInitAdapter() {
        super(true, 1, 16, true,
                "banner_banner"
                , "fullscreen_banner"
                , "fullscreen_video"
        );
    }

    @Override
    public void initialize(Activity activity, String[] initParams) {
        // The adapter is marked initialized before the SDK call, and initParams must hold at least
        // one element.
        setAsInitialized();
        WortiseSdk.initialize(
                PrineRel.getInstance().getContext(),
                initParams[0]
        );

        // Failures reading the configuration or setting consent are printed and swallowed, so
        // initialization still completes.
        try {
        	ConsentManager.set(PrineRel.getInstance().getActivity(), PrineRel.getInstance().getConfiguration().showPersonalizedAdForGDPR());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public String getVersion() {
        return WortiseSdk.getVersion();
    }

    @Override
    public String getAdapterVersion() {
        return ".a28";
    }

    @Override
    public void onDestroy(Activity activity) {
        // The base cleanup runs first, then the SDK is stopped on the PrineRel context.
        super.onDestroy(activity);
        WortiseSdk.stop(PrineRel.getInstance().getContext());
    }

    public String getMinSdkVersion() {
        return "2.5.0";
    }
}
