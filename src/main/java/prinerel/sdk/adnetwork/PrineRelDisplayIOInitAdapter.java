/*
 * Starts the display.io SDK for the mediation layer. initialize marks the adapter initialized,
 * then acts only if the shared Controller is not yet initialized. In that case it inits the
 * Controller with ids[0], disables its geo permission request and reports gender: 0 as "male", 1
 * as "female", and any other value as nothing. Exceptions from the gender step are printed and
 * swallowed.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import io.display.sdk.Controller;

public class PrineRelDisplayIOInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelDisplayIOInitAdapter() {
        super(true, 1, 9);
    }

    @Override
    public String getVersion() {
        return "1.4.7";
    }

    @Override
    public void initialize(Activity mActivity, String[] ids) {
        // The adapter counts as initialized even when a load adapter already set up the
        // Controller.
        setAsInitialized();
        if (!Controller.getInstance().isInitialized()) {

            Controller.getInstance().init(PrineRel.getInstance().getContext(), ids[0]);

            Controller.getInstance().setGeoPermRequestEnabled(false);

            try {
                int gender = PrineRel.getInstance().getGender();
                switch (gender) {
                    case 0:
                        Controller.getInstance().reportGender("male",null);
                        break;
                    case 1:
                        Controller.getInstance().reportGender("female",null);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
