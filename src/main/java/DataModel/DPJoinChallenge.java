/*
 * Holds what is needed to join an existing challenge: a run status, the challenge id and a variant
 * number. Values come from JSON or from a Parcel, whose writer and reader use the order Status,
 * ChallengId, Variant.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class that holds the data that is required for joining a created challenge
 */
public class DPJoinChallenge implements Parcelable {
    public String Status;
    public String ChallengId;
    public long Variant;


    public DPJoinChallenge(JSONObject jsonObject)
    {
        try {
            // Status comes from the "run_status" key; the opt getters give "" or 0 for missing
            // keys, so parsing does not throw when a field is absent.
            Status = jsonObject.optString("run_status");
            ChallengId = jsonObject.optString("challenge_id");
            Variant = jsonObject.optLong("variant");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Status);
        dest.writeString(ChallengId);
        dest.writeLong(Variant);
    }

    public DPJoinChallenge(Parcel in) {
        Status = in.readString();
        ChallengId = in.readString();
        Variant = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        public DPJoinChallenge createFromParcel(Parcel in) {
            return new DPJoinChallenge(in);
        }

        public DPJoinChallenge[] newArray(int size) {
            return new DPJoinChallenge[size];
        }
    };
}
