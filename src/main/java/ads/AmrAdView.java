package ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of an ad row (row_amr_ad): the row itself is the container of the ad's view.
 */
public class AmrAdView {
    private ViewGroup container;
    private View data;

    public AmrAdView(View row) {
        container = (ViewGroup) row;
    }

    public View getData() {
        return data;
    }

    /**
     * A view has one parent, so the ad view leaves its previous row first.
     */
    public void setData(View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
        data = adView;
    }
}
