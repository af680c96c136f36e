/*
 * Clears per-ad state held inside a mediation adapter, picking the cleanup route from the AdSdk
 * fixed at construction; each route locates the adapter through AdapterFactory and reaches into it
 * by reflection.
 */
package p.haeg.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.appharbr.sdk.engine.AdSdk;
import com.applovin.mediation.ApplovinAdapter;
import com.applovin.mediation.adapters.AppLovinMediationAdapter;

import java.util.Map;

public class AdapterCleaner {

    public final AdSdk adSdk;

    public AdapterCleaner(@NonNull AdSdk adSdk) {
        this.adSdk = adSdk;
    }

    public void cleanUpAdapter(@NonNull final RefStringConfigAdNetworksDetails reference, @NonNull final AdInfo adInfo) {

        // ADMOB and GAM go to cleanApplovinAdapter, MAX and APPLOVIN go to cleanMaxAdapter, and
        // other values do nothing.
        switch (adSdk) {
            case ADMOB:
            case GAM:
                cleanApplovinAdapter(reference, adInfo);
                break;
            case MAX:
            case APPLOVIN:
                cleanMaxAdapter(reference, adInfo);
                break;
        }
    }

    public final void cleanApplovinAdapter(@NonNull final RefStringConfigAdNetworksDetails reference, @NonNull final AdInfo adInfo) {

        // Checking the class by name first lets the method return when the adapter library is
        // absent, before any of its classes are touched.
        if (!ClassUtils.isClassAvailable("com.applovin.mediation.ApplovinAdapter")) {
            return;
        }

        if (adInfo.getExtras() == null) {
            return;
        }

        final String zoneId = adInfo.getExtras().getString("zone_id");
        if (TextUtils.isEmpty(zoneId)) {
            return;
        }

        final ApplovinAdapter adapter = AdapterFactory.getAdapter(
                AdCacheType.APPLOVIN_INTERSTITIAL_ADAPTER,
                ApplovinAdapter.class, adInfo.getAdObject(), reference.getMd());

        if (adapter == null) {
            return;
        }

        // find map and remove data
        final Map<String, Object> networkInstances = ReflectionUtils.getFieldAs(adapter, reference.getKey(), Map.class);
        // The field named by reference.getKey() is read as a Map and the entry for this zone id is
        // removed. Failures from remove, such as an unmodifiable map throwing, are logged rather
        // than passed to the caller.
        if (networkInstances != null) {
            try {
                networkInstances.remove(zoneId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public final void cleanMaxAdapter(@NonNull final RefStringConfigAdNetworksDetails reference, @NonNull final AdInfo adInfo) {

        if (!ClassUtils.isClassAvailable("com.applovin.mediation.adapters.AppLovinMediationAdapter")) {
            return;
        }

        // Unlike the other route, no extras or zone id are required here.
        final AppLovinMediationAdapter adapter = AdapterFactory.getAdapter(
                AdCacheType.APPLOVIN_INTERSTITIAL_ADAPTER_MAX,
                AppLovinMediationAdapter.class, adInfo.getAdObject(), reference.getMd());
        if (adapter == null) {
            return;
        }
        ReflectionUtils.getField(adapter, "loadedInterstitialAd");
    }
}
