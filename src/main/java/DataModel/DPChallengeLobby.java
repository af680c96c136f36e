/*
 * Holds per-size counts (small, medium, large, beginner) from the lobby JSON keys "s", "m", "l"
 * and "b". It also holds index fields that the JSON constructor leaves at 0. Both counts and
 * indexes travel through a Parcel; GameType is neither parsed nor parcelled.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPChallengeLobby implements Parcelable {
    public String GameType;
    public int smallCount;
    public int mediumCount;
    public int largeCount;
    public int beginnerCount;
    
    public int smallIndex;
    public int mediumIndex;
    public int largeIndex;
    public int beginnerIndex;

    public DPChallengeLobby(JSONObject json) {
        try {
            smallCount = json.optInt("s", 0);
            mediumCount = json.optInt("m", 0);
            largeCount = json.optInt("l", 0);
            beginnerCount = json.optInt("b", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves every count and index 0 and GameType null, for callers that fill the public fields
     * themselves.
     */
    public DPChallengeLobby() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(smallCount);
        out.writeInt(mediumCount);
        out.writeInt(largeCount);
        out.writeInt(beginnerCount);

        // Indexes are written large, medium, small, beginner, unlike the counts. The Parcel
        // constructor reads them in that same order, so the two must change together.
        out.writeInt(largeIndex);
        out.writeInt(mediumIndex);
        out.writeInt(smallIndex);
        out.writeInt(beginnerIndex);
    }

    public DPChallengeLobby(Parcel in) {
        smallCount = in.readInt();
        mediumCount = in.readInt();
        largeCount = in.readInt();
        beginnerCount = in.readInt();

        largeIndex = in.readInt();
        mediumIndex = in.readInt();
        smallIndex = in.readInt();
        beginnerIndex = in.readInt();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DPChallengeLobby createFromParcel(Parcel in) {
            return new DPChallengeLobby(in);
        }

        @Override
        public DPChallengeLobby[] newArray(int size) {
            return new DPChallengeLobby[size];
        }
    };
}
