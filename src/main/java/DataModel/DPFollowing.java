/*
 * Holds a player id and how many times that player is followed, built from JSON or from a Parcel;
 * writeToParcel and the Parcel constructor move the string and then the long in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class. It holds a player id and the followed count of that player.
 */
public class DPFollowing implements Parcelable {
    public String Id;
    public long Count;

    public DPFollowing(JSONObject jsonObject)
    {
        // getString and getLong throw on a missing or unconvertible key, and the catch only prints
        // the error, so a failed parse leaves Id null or Count at 0.
        try {
            Id = jsonObject.getString("user_id");
            Count = jsonObject.getLong("followed_count");
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeLong(Count);
    }

    public DPFollowing(Parcel in) {
        Id = in.readString();
        Count = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        public DPFollowing createFromParcel(Parcel in) {
            return new DPFollowing(in);
        }

        public DPFollowing[] newArray(int size) {
            return new DPFollowing[size];
        }
    };
}
