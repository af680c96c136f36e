/*
 * Pairs a path length with a color, read either from the JSON keys length and color or from a
 * Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class LongestColorItem implements Parcelable {
    public int PathLength;
    public int Color;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // PathLength then Color; the Parcel constructor must read them in this same order.
        dest.writeInt(PathLength);
        dest.writeInt(Color);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public LongestColorItem createFromParcel(Parcel source) {
            return new LongestColorItem(source);
        }

        @Override
        public LongestColorItem[] newArray(int size) {
            return new LongestColorItem[size];
        }};

    public LongestColorItem( Parcel in )
    {
        PathLength = in.readInt();
        Color = in.readInt();
    }


    public LongestColorItem(org.json.JSONObject pJSONObject){

        try {
            // If length is missing, getInt throws before color is read, so both stay 0; a missing
            // color still keeps PathLength.
            PathLength = pJSONObject.getInt("length");
            Color = pJSONObject.getInt("color");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
