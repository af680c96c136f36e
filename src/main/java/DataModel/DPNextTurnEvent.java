/*
 * Parses a turn event made of a match header, play data, an optional banner code and a reward
 * list, and passes it between components as a Parcelable. The JSON constructor parses everything
 * inside one try, so an exception leaves the later fields null. Parceling writes and reads the
 * four fields in one fixed order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class DPNextTurnEvent implements Parcelable {


    public DPMatchHeader Match;
    public DPMatchPlayEventData EventData;
    public DPRewardItem[] Rewards;
    public String BannerCode;

    public DPNextTurnEvent(JSONObject object) {
        try {
            // Match and EventData stay null when their keys are absent.
            this.Match = object.has("match") ? new DPMatchHeader(object.getJSONObject("match")) : null;
            this.EventData = object.has("data") ? new DPMatchPlayEventData(object.getJSONObject("data")) : null;
            // A missing banner_code becomes an empty string, not null.
            this.BannerCode = object.optString("banner_code", "undefined").equals("undefined")
                    ? ""
                    : object.optString("banner_code");
            if (object.has("rewards")) {
                JSONArray rewards = object.getJSONArray("rewards");
                // An empty rewards array leaves Rewards null rather than zero-length.
                if (rewards.length() > 0) {
                    this.Rewards = new DPRewardItem[rewards.length()];
                    for (int i = 0; i < rewards.length(); i++) {
                        Rewards[i] = new DPRewardItem(rewards.getJSONObject(i));
                    }
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.Match, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.EventData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // BannerCode is written before Rewards, and the Parcel constructor reads them in that same
        // order.
        dest.writeString(BannerCode);
        dest.writeParcelableArray(Rewards, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public DPNextTurnEvent(Parcel parcel) {
        this.Match = parcel.readParcelable(DPMatchHeader.class.getClassLoader());
        this.EventData = parcel.readParcelable(DPMatchPlayEventData.class.getClassLoader());
        BannerCode = parcel.readString();
        Parcelable[] rewards = parcel.readParcelableArray(DPRewardItem.class.getClassLoader());
        // This converts the untyped array to DPRewardItem[] and keeps null when no array was
        // written.
        Rewards = rewards == null ? null : Arrays.copyOf(rewards, rewards.length, DPRewardItem[].class);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPNextTurnEvent createFromParcel(Parcel in) {
            return new DPNextTurnEvent(in);
        }

        public DPNextTurnEvent[] newArray(int size) {
            return new DPNextTurnEvent[size];
        }
    };
}
