/*
 * One spin result: an optional DPSpinReward, a hand name, the slot values and a rank. The first
 * three are parsed from JSON, and all four are passed through a Parcel in the order Reward, Hand,
 * Slots, Rank.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPSpinItem implements Parcelable {

    public String Hand;

    /**
     * The JSON constructor never sets this field, so it stays 0 unless it is restored from a
     * Parcel.
     */
    public int Rank;

    public DPSpinReward Reward;

    public int[] Slots;

    public DPSpinItem(JSONObject jsonObject) {

        try {
            // Reward stays null when "reward" is absent.
            Reward = jsonObject.has("reward") ? new DPSpinReward(jsonObject.getJSONObject("reward")) : null;
            // A missing "hand" gives "all_different".
            Hand = jsonObject.optString("hand","all_different");
            // Without a "slot" key, Slots stays null. A non-integer element throws, and the catch
            // leaves Slots partly filled with zeros.
            if(jsonObject.has("slot")) {
                JSONArray slotArray = jsonObject.getJSONArray("slot");
                Slots = new int[slotArray.length()];
                for (int i=0;i<slotArray.length();i++) {
                    Slots[i] = slotArray.getInt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(Reward, 1);
        parcel.writeString(Hand);
        // writeIntArray accepts a null array, and createIntArray returns null for it, so a null
        // Slots is preserved through the Parcel.
        parcel.writeIntArray(Slots);
        parcel.writeInt(Rank);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSpinItem createFromParcel(Parcel parcel) {
            return new DPSpinItem(parcel);
        }

        @Override
        public DPSpinItem[] newArray(int i) {
            return new DPSpinItem[i];
        }
    };

    public DPSpinItem(Parcel parcel) {
        Reward = parcel.readParcelable(DPSpinReward.class.getClassLoader());
        Hand = parcel.readString();
        Slots = parcel.createIntArray();
        Rank = parcel.readInt();
    }
}
