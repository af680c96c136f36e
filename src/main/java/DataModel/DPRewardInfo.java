/*
 * Three integers read from a reward_info JSON object: a color, a length and an old length. They
 * can be sent through a Parcel in that same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPRewardInfo implements Parcelable {

    public int Color;

    public int Length;

    public int OldLength;

    public DPRewardInfo(JSONObject jsonObject) {

        try {
            // Each absent key gives 0. If a value is not an integer, getInt throws, the catch ends
            // parsing, and the fields not yet assigned stay 0.
            Color = jsonObject.has("color") ? jsonObject.getInt("color") : 0;
            Length = jsonObject.has("length") ? jsonObject.getInt("length") : 0;
            OldLength = jsonObject.has("old_length") ? jsonObject.getInt("old_length") : 0;
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order Color, Length, OldLength must match the Parcel constructor.
        parcel.writeInt(Color);
        parcel.writeInt(Length);
        parcel.writeInt(OldLength);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPRewardInfo createFromParcel(Parcel parcel) {
            return new DPRewardInfo(parcel);
        }

        @Override
        public DPRewardInfo[] newArray(int i) {
            return new DPRewardInfo[i];
        }
    };

    public DPRewardInfo(Parcel parcel) {
        Color = parcel.readInt();
        Length = parcel.readInt();
        OldLength = parcel.readInt();
    }
}
