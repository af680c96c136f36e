/*
 * Configures the Flurry agent before its ad adapters are used. initialize marks the adapter
 * initialized, then sets the app version name. It also sets the location when PrineRelLocation is
 * started and has a fix, the gender (0 male, 1 female, otherwise skipped) and the age when it is
 * positive. Last, it builds the agent with ids[0] and logging on, so all targeting values are set
 * before build runs.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLocation;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.ads.FlurryGender;

public class PrineRelFlurryInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelFlurryInitAdapter() {
        super(true, 1, 16);
    }

    @Override
    public String getVersion() {
        return FlurryAgent.getReleaseVersion();
    }

    @Override
    public void initialize(Activity mActivity, String[] ids) {

        setAsInitialized();
        FlurryAgent.setVersionName(PrineRelUtil.appVersion(mActivity));

        // set location
        if (PrineRelLocation.isStarted() && PrineRelLocation.getInstance().isFound()) {
            Float latitude = PrineRelLocation.getInstance().latitude();
            Float longitude = PrineRelLocation.getInstance().longitude();
            FlurryAgent.setLocation(latitude, longitude);
        }


        int gender = PrineRel.getInstance().getGender();
        switch (gender) {
            case 0:
                FlurryAgent.setGender((byte) FlurryGender.MALE.getCode());
                break;
            case 1:
                FlurryAgent.setGender((byte) FlurryGender.FEMALE.getCode());
                break;
            default:
                break;
        }


        int age = PrineRel.getInstance().getAge();
        // An age of zero or less is treated as unknown and is not sent.
        if (age > 0) {
            // set age
            FlurryAgent.setAge(PrineRel.getInstance().getAge());
        }

        try {
            // configure Flurry
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {

                        }
                    })
                    .build(mActivity, ids[0]);
        } catch (Exception ex) {
            // build throws when a second API key is used in one app. That case is logged through
            // PrineRelLog, and any other exception is printed.
            if (ex.getMessage() != null && ex.getMessage().contains("Only one API key per application is supported!")) {
                PrineRelLog.log("FLURRY initialization failed - reason : Only one API key per application is supported!");
            } else {
                ex.printStackTrace();
            }
        }
    }

}
