/*
 * Holds an ad-free entry's type string and integer value, parsed from JSON or restored from a
 * Parcel; DPApiProducts embeds it.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPAdFreeItem implements Parcelable {
    public String Type;
    public int Value;

    public DPAdFreeItem(JSONObject data) {
        try {
            // optString returns an empty string when "type" is absent, so a missing key never
            // leaves Type null.
            Type = data.optString("type");
            // getInt throws when "value" is absent or not numeric; the empty catch swallows that
            // and Value stays 0.
            Value = data.getInt("value");
        } catch (Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeString(Type);
        dest.writeInt(Value);
    }

    public DPAdFreeItem(Parcel source) {
        Type = source.readString();
        Value = source.readInt();
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPAdFreeItem createFromParcel(Parcel source) {
            return new DPAdFreeItem(source);
        }

        @Override
        public DPAdFreeItem[] newArray(int size) {
            return new DPAdFreeItem[size];
        }
    };


}
