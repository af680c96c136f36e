/*
 * Pairs an avatar name with its URL, parsed from JSON or restored from a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPAvatarItem implements Parcelable {
    public String Name;
    public String Url;

    public DPAvatarItem(JSONObject data) {
        try {
            // optString yields an empty string for a missing key, so JSON parsing never leaves
            // either field null.
            Name = data.optString("name");
            Url = data.optString("url");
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
        // Write order, Name then Url, must match the Parcel constructor's reads.
        dest.writeString(Name);
        dest.writeString(Url);
    }

    public DPAvatarItem(Parcel source) {
        Name = source.readString();
        Url = source.readString();
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPAvatarItem createFromParcel(Parcel source) {
            return new DPAvatarItem(source);
        }

        @Override
        public DPAvatarItem[] newArray(int size) {
            return new DPAvatarItem[size];
        }
    };

}
