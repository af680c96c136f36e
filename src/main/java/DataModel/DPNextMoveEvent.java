/*
 * Parses a move event for a match or challenge run and passes it between components as a
 * Parcelable. The event holds the ids, play data, an optional banner code and a reward list. There
 * are two ways to build one: the JSON constructor for server data and the Parcel constructor for
 * unparceling. The no-argument constructor leaves every field at its default.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class DPNextMoveEvent implements Parcelable {


    public String MatchId;
    public String PlayerId;
    public DPMatchPlayEventData EventData;
    public boolean ChallengeRunOver;
    public DPRewardItem[] Rewards;
    public String BannerCode;

    public DPNextMoveEvent() {}

    public DPNextMoveEvent(JSONObject object) {
        try {
            // Prefers "match_id", then falls back to "challenge_id", and uses an empty string when
            // neither key exists.
            this.MatchId = object.has("match_id") ? object.getString("match_id") : object.has("challenge_id") ? object.getString("challenge_id") : "";
            this.PlayerId = object.has("runner_id") ? object.getString("runner_id") : "";
            this.EventData = object.has("data") ? new DPMatchPlayEventData(object.getJSONObject("data")) : null;
            // An absent key yields the "undefined" default and maps to an empty string. A present
            // value is read again without a default.
            this.BannerCode = object.optString("banner_code", "undefined").equals("undefined")
                    ? ""
                    : object.optString("banner_code");
            if (object.has("rewards")) {
                JSONArray rewards = object.getJSONArray("rewards");
                // An empty rewards array leaves Rewards null, the same as a missing key.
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
        dest.writeString(MatchId);
        dest.writeString(PlayerId);
        dest.writeParcelable(EventData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // The boolean travels as an int, 1 for true, and is decoded with == 1 on read.
        dest.writeInt(ChallengeRunOver ? 1 : 0);
        dest.writeString(BannerCode);
        dest.writeParcelableArray(Rewards, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

    }

    public DPNextMoveEvent(Parcel parcel) {
        MatchId = parcel.readString();
        PlayerId = parcel.readString();
        EventData = parcel.readParcelable(DPMatchPlayEventData.class.getClassLoader());
        ChallengeRunOver = parcel.readInt() == 1;
        BannerCode = parcel.readString();
        Parcelable[] rewards = parcel.readParcelableArray(DPRewardItem.class.getClassLoader());
        // readParcelableArray returns Parcelable[], so the elements are copied into a typed
        // DPRewardItem[]. Arrays.copyOf throws ArrayStoreException if an element has another type.
        Rewards = rewards == null ? null : Arrays.copyOf(rewards, rewards.length, DPRewardItem[].class);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPNextMoveEvent createFromParcel(Parcel in) {
            return new DPNextMoveEvent(in);
        }

        public DPNextMoveEvent[] newArray(int size) {
            return new DPNextMoveEvent[size];
        }
    };
}
