/*
 * Pairs a path length with a count, read either from the JSON keys path_length and count or from a
 * Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class LongestPathItem implements Parcelable {
    public int PathLength;
    public int Count;

    public LongestPathItem(org.json.JSONObject pJSONObject){
        try {
            // If path_length is missing, getInt throws before count is read, so both stay 0; a
            // missing count still keeps PathLength.
            PathLength = pJSONObject.getInt("path_length");
            Count = pJSONObject.getInt("count");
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
        // PathLength then Count; the Parcel constructor must read them in this same order.
        dest.writeInt(PathLength);
        dest.writeInt(Count);

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public LongestPathItem createFromParcel(Parcel source) {
            return new LongestPathItem(source);
        }

        @Override
        public LongestPathItem[] newArray(int size) {
            return new LongestPathItem[size];
        }};

    public LongestPathItem( Parcel in )
    {
        PathLength = in.readInt();
        Count = in.readInt();
    }
}
