/*
 * Runs a Pollfish survey as a full-screen ad. loadInterstitial builds SDK parameters from the
 * shared PrineRel user data and initialises Pollfish in custom mode; showInterstitial then asks
 * Pollfish to show the survey. The survey received, not available, completed and closed callbacks
 * become onAmrReady, onAmrFail, onAmrComplete and onAmrDismiss.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import com.pollfish.constants.UserProperties;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.main.PollFish;

import java.util.Calendar;

public class PrineRelPollfishFullScreenAdapter extends PrineRelFullScreenInterface {

    public PrineRelPollfishFullScreenAdapter(PrineRelBannerResponseItem bannerResponseItem) {
        super(bannerResponseItem);
    }

    @Override
    public void loadInterstitial() {
        UserProperties userProperties = new UserProperties();

        // A gender of 1 is sent as "1" and 0 as "2"; any other value leaves gender unset.
        switch (PrineRel.getInstance().getGender()) {
            case 1:
                userProperties.setGender("1");
                break;
            case 0:
                userProperties.setGender("2");
                break;
            default:
                break;
        }

        // Age becomes a birth year only when positive: an age of 30 gives the current calendar
        // year minus 30, sent as a string.
        if (PrineRel.getInstance().getAge()> 0) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR) - PrineRel.getInstance().getAge();
            userProperties.setYearOfBirth(year + "");
        }

        // The first POLLFISH init id is the key passed to the builder.
        PollFish.ParamsBuilder paramsBuilder = new PollFish.ParamsBuilder(PrineRel.getInstance().getInitId("POLLFISH")[0])
                .userProperties(userProperties)
                .customMode(true)
                .pollfishSurveyReceivedListener(new PollfishSurveyReceivedListener() {
                    @Override
                    public void onPollfishSurveyReceived(boolean b, int i) {
                        onAmrReady();
                    }
                })
                .pollfishSurveyNotAvailableListener(new PollfishSurveyNotAvailableListener() {
                    @Override
                    public void onPollfishSurveyNotAvailable() {
                        onAmrFail();
                    }
                })
                .pollfishSurveyCompletedListener(new PollfishSurveyCompletedListener() {
                    @Override
                    public void onPollfishSurveyCompleted(boolean b, int i) {
                        onAmrComplete();
                    }
                })
                .pollfishClosedListener(new PollfishClosedListener() {
                    @Override
                    public void onPollfishClosed() {
                        onAmrDismiss();
                    }
                });

        // The user id is sent as the request id only when it is neither empty nor "notSet".
        if (!PrineRel.getInstance().getUserId().equals("") && !PrineRel.getInstance().getUserId().equals("notSet"))
            paramsBuilder.requestUUID(PrineRel.getInstance().getUserId());

        // Nothing is shown here; the listeners above report how the survey request turns out.
        PollFish.initWith(mActivity.get(), paramsBuilder.build());
    }

    @Override
    public void showInterstitial() {
        // Depends on the earlier initWith call from loadInterstitial.
        PollFish.show();
    }
}
