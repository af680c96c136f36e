/*
 * Holds a player's coin totals and five arrays of per-item statistics read from one JSON object,
 * and passes them between components as a Parcelable. The JSON constructor fills each array from
 * its own key, with a new item built from each element, and the Parcel constructor rebuilds the
 * same fields from what writeToParcel wrote. An array field stays null when its key is missing or
 * its array is empty, and that null reads back as null from the Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

import java.util.Arrays;

public class DPStats implements Parcelable {

    public long CoinsWon;
    public long CoinsLost;
    public LongestPathItem[] LongestPath;
    public LongestColorItem[] LongestColor;
    public VariantStatsItem[] VariantStats;
    public CountryStatsItem[] CountryStats;
    public LongestColorItem[] ChallengeLongestColor;


    public DPStats(org.json.JSONObject pJSONObject){

        try {
            // Both counters read 0 when their key is absent; a present but non-numeric value
            // throws, and every field after it is then skipped.
            CoinsWon = pJSONObject.has("coins_won") ? pJSONObject.getLong("coins_won") : 0;
            CoinsLost = pJSONObject.has("coins_lost") ? pJSONObject.getLong("coins_lost") : 0;

            JSONArray aTmp =  pJSONObject.has("longest_path_lengths") ? pJSONObject.getJSONArray("longest_path_lengths") : null;
            // An empty array is treated like a missing key, so callers get null rather than a
            // zero-length array.
            if(aTmp != null && aTmp.length()>0){
                LongestPath = new LongestPathItem[aTmp.length()];
                for(int i = 0; i < aTmp.length(); i++){
                    LongestPath[i] = new LongestPathItem(aTmp.getJSONObject(i));
                }
            }
            aTmp =  pJSONObject.has("longest_colors") ? pJSONObject.getJSONArray("longest_colors") : null;
            if(aTmp != null && aTmp.length()>0){
                LongestColor = new LongestColorItem[aTmp.length()];
                for(int i = 0; i < aTmp.length(); i++){

                    LongestColor[i] = new LongestColorItem(aTmp.getJSONObject(i));

                }
            }
            aTmp =  pJSONObject.has("variant_stats") ? pJSONObject.getJSONArray("variant_stats") : null;
            if(aTmp != null && aTmp.length()>0){
                VariantStats = new VariantStatsItem[aTmp.length()];
                for(int i = 0; i < aTmp.length(); i++){
                    VariantStats[i] = new VariantStatsItem(aTmp.getJSONObject(i));
                }
            }
            aTmp =  pJSONObject.has("country_stats") ? pJSONObject.getJSONArray("country_stats") : null;
            if(aTmp != null && aTmp.length()>0){
                CountryStats = new CountryStatsItem[aTmp.length()];
                for(int i = 0; i < aTmp.length(); i++){
                    CountryStats[i] = new CountryStatsItem(aTmp.getJSONObject(i));
                }
            }
            // ChallengeLongestColor is filled from JSON and is written to the Parcel last.
            aTmp =  pJSONObject.has("longest_challenge_colors") ? pJSONObject.getJSONArray("longest_challenge_colors") : null;
            if(aTmp != null && aTmp.length()>0){
                ChallengeLongestColor = new LongestColorItem[aTmp.length()];
                for(int i = 0; i < aTmp.length(); i++){

                    ChallengeLongestColor[i] = new LongestColorItem(aTmp.getJSONObject(i));

                }
            }

        } catch (Exception e) {
            // A bad element or a key of the wrong type ends parsing here, so fields filled before
            // it keep their values and the rest stay 0 or null.
            e.printStackTrace();
        }

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is two longs, then five arrays. The Parcel constructor reads them in this same
        // sequence, so any change must be made in both places.
        dest.writeLong(CoinsWon);
        dest.writeLong(CoinsLost);
        // Flag 1 is passed on to each element; a null array is written as a null marker and reads
        // back as null.
        dest.writeParcelableArray(LongestPath, 1);
        dest.writeParcelableArray(LongestColor, 1);
        dest.writeParcelableArray(VariantStats, 1);
        dest.writeParcelableArray(CountryStats, 1);
        dest.writeParcelableArray(ChallengeLongestColor, 1);
    }

    /**
     * readParcelableArray returns a plain Parcelable[], which cannot be cast to an item array, so
     * the elements are copied into a new array of the requested type; a null input returns null.
     */
    private static <T> T[] toTypedArray(Parcelable[] pArr, Class<T[]> pType) {
        return pArr == null ? null : Arrays.copyOf(pArr, pArr.length, pType);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public DPStats createFromParcel(Parcel source) {
            return new DPStats(source);
        }

        @Override
        public DPStats[] newArray(int size) {
            return new DPStats[size];
        }};

    public DPStats( Parcel in )
    {
        CoinsWon = in.readLong();
        CoinsLost = in.readLong();
        // Each read passes the item class's loader so that class's CREATOR can be found;
        // ChallengeLongestColor uses the LongestColorItem loader because it holds the same item
        // type.
        LongestPath = toTypedArray(in.readParcelableArray(LongestPathItem.class.getClassLoader()), LongestPathItem[].class);
        LongestColor = toTypedArray(in.readParcelableArray(LongestColorItem.class.getClassLoader()), LongestColorItem[].class);
        VariantStats = toTypedArray(in.readParcelableArray(VariantStatsItem.class.getClassLoader()), VariantStatsItem[].class);
        CountryStats = toTypedArray(in.readParcelableArray(CountryStatsItem.class.getClassLoader()), CountryStatsItem[].class);
        ChallengeLongestColor = toTypedArray(in.readParcelableArray(LongestColorItem.class.getClassLoader()), LongestColorItem[].class);
    }

}
