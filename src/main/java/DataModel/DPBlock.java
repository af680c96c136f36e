/*
 * Holds a block record, a user id with a blocked count, read from JSON and carried across a Parcel
 * with its two fields in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPBlock implements Parcelable {

    public String Id;
    public long Count;


    public DPBlock(JSONObject json) {
        try {
            // getString and getLong throw on a missing key. The catch leaves Id null or Count 0
            // for whatever wasn't read instead of failing construction.
            Id = json.getString("user_id");

            Count = json.getLong("blocked_count");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(Id);

        out.writeLong(Count);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; changing one order without the other
     * misreads the data.
     */
    public DPBlock(Parcel in) {
        Id = in.readString();

        Count = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DPBlock createFromParcel(Parcel in) {
            return new DPBlock(in);
        }

        @Override
        public DPBlock[] newArray(int size) {
            return new DPBlock[size];
        }
    };
}
