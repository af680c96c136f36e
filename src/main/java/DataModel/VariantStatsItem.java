/*
 * Holds won and lost counts for one variant, read either from the JSON keys variant, won and lost
 * or from a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class VariantStatsItem implements Parcelable {
    public int Variant;
    public int WonCount;
    public int LostCount;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Variant, WonCount, LostCount; the Parcel constructor reads them in this same order, so
        // both must change together.
        dest.writeInt(Variant);
        dest.writeInt(WonCount);
        dest.writeInt(LostCount);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public VariantStatsItem createFromParcel(Parcel source) {
            return new VariantStatsItem(source);
        }

        @Override
        public VariantStatsItem[] newArray(int size) {
            return new VariantStatsItem[size];
        }};

    public VariantStatsItem( Parcel in )
    {
        Variant = in.readInt();
        WonCount = in.readInt();
        LostCount = in.readInt();
    }


    public VariantStatsItem(org.json.JSONObject pJSONObject){

        try {
            // Any missing key throws and stops the rest: without won, Variant is set but both
            // counts stay 0.
            Variant = pJSONObject.getInt("variant");
            WonCount = pJSONObject.getInt("won");
            LostCount = pJSONObject.getInt("lost");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
