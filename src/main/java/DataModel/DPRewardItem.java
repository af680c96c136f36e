/*
 * A reward amount and type, with optional nested DPRewardInfo details. It is parsed from JSON or
 * restored from a Parcel, and both directions use the order Reward, RewardInfo, Type.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPRewardItem implements Parcelable {

    public int Reward;

    public DPRewardInfo RewardInfo;

    public String Type;

    public DPRewardItem(JSONObject jsonObject) {
        try {
            Reward = jsonObject.has("reward") ? jsonObject.getInt("reward") : 0;
            // RewardInfo stays null when "reward_info" is absent. Callers must check it before
            // use.
            RewardInfo = jsonObject.has("reward_info") ? new DPRewardInfo(jsonObject.getJSONObject("reward_info")) : null;
            Type = jsonObject.has("type") ? jsonObject.getString("type") : "";

        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DPRewardItem(Parcel parcel) {
        Reward = parcel.readInt();
        // Reading with DPRewardInfo's class loader lets its CREATOR be found. A null written by
        // writeParcelable comes back as null.
        RewardInfo = parcel.readParcelable(DPRewardInfo.class.getClassLoader());
        Type = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Reward);
        parcel.writeParcelable(RewardInfo, 1);
        parcel.writeString(Type);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPRewardItem createFromParcel(Parcel parcel) {
            return new DPRewardItem(parcel);
        }

        @Override
        public DPRewardItem[] newArray(int i) {
            return new DPRewardItem[i];
        }
    };
}
