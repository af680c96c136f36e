/*
 * One ranking category: a type string, the monthly and all-time values, and a display name. It is
 * built from JSON or restored from a Parcel. Each path fills the fields in its own fixed order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPRankingsItem implements Parcelable {

    public long AllTime;

    public long Monthly;

    public String Type;

    /**
     * This field is not read from JSON. The DPRankings item-adding method sets it after
     * construction, and it is carried through the Parcel.
     */
    public String TypeName;

    public DPRankingsItem(JSONObject jsonObject) {
        try {
            // A missing key leaves "" for Type and 0 for the numbers. A value of the wrong type
            // throws, and the catch leaves any later fields at their defaults.
            Type = jsonObject.has("type") ? jsonObject.getString("type") : "";
            Monthly = jsonObject.has("monthly") ? jsonObject.getLong("monthly") : 0;
            AllTime = jsonObject.has("all_time") ? jsonObject.getLong("all_time") : 0;
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order Type, TypeName, Monthly, AllTime must match the Parcel constructor.
        parcel.writeString(Type);
        parcel.writeString(TypeName);
        parcel.writeLong(Monthly);
        parcel.writeLong(AllTime);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPRankingsItem createFromParcel(Parcel parcel) {
            return new DPRankingsItem(parcel);
        }

        @Override
        public DPRankingsItem[] newArray(int i) {
            return new DPRankingsItem[i];
        }
    };

    public DPRankingsItem(Parcel parcel) {
        Type = parcel.readString();
        TypeName = parcel.readString();
        Monthly = parcel.readLong();
        AllTime = parcel.readLong();
    }
}
