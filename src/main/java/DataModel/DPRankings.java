/*
 * Holds a player's country and global rankings, turning the "country" and "global" objects of a
 * JSON response into two item arrays plus an all-time total for each. The JSON constructor calls
 * addItems once per category key, in a fixed order. Each call appends into the current array at
 * the shared itemIndex cursor, which must be reset between the two arrays. The arrays and totals
 * can also be sent through an Android Parcel. Writing and reading use one fixed field order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import drawpath.Statics;

import org.json.JSONObject;

import java.util.Arrays;

public class DPRankings implements Parcelable {

    /**
     * Up to nine entries, packed from index 0 in the category order used below. This is null when
     * the JSON has no "country" object.
     */
    public DPRankingsItem[] Country;

    public long CountryCount;

    public DPRankingsItem[] Global;

    public long GlobalCount;

    /**
     * Next free slot in the array that addItems is filling. It is only used while the JSON
     * constructor runs and is not written to the Parcel.
     */
    private int itemIndex = 0;

    public DPRankings(JSONObject jsonObject) {

        try {
            if(jsonObject.has("country")) {

                JSONObject jsonCountry = jsonObject.getJSONObject("country");

                // The length of 9 matches the nine addItems calls. Missing keys leave null slots
                // at the end, not gaps: if "match_xp" is absent, "xp" goes to index 0,
                // "challenge_xp" to index 1, and index 8 stays null.
                Country = new DPRankingsItem[9];

                addItems(jsonCountry, "xp", Country);
                addItems(jsonCountry, "match_xp", Country);
                addItems(jsonCountry, "challenge_xp", Country);
                addItems(jsonCountry, "total_won", Country);
                addItems(jsonCountry, "coins_won", Country);
                addItems(jsonCountry, "coins_net", Country);
                addItems(jsonCountry, "path_length", Country);
                addItems(jsonCountry, "path_score", Country);
                addItems(jsonCountry, "match_score", Country);

                if(jsonCountry.has("total")) {
                    // The total comes from total.all_time. Without a "total" object, CountryCount
                    // stays 0.
                    CountryCount = jsonCountry.getJSONObject("total").getLong("all_time");
                }
            }

            if(jsonObject.has("global")) {

                JSONObject jsonGlobal = jsonObject.getJSONObject("global");

                Global = new DPRankingsItem[9];
                // The cursor still holds the count left over from Country, which can be up to 9.
                // Without this reset, the first Global write would go out of bounds. That
                // exception is caught inside addItems, so every global entry would be silently
                // dropped.
                itemIndex = 0;

                addItems(jsonGlobal, "xp", Global);
                addItems(jsonGlobal, "match_xp", Global);
                addItems(jsonGlobal, "challenge_xp", Global);
                addItems(jsonGlobal, "total_won", Global);
                addItems(jsonGlobal, "coins_won", Global);
                addItems(jsonGlobal, "coins_net", Global);
                addItems(jsonGlobal, "path_length", Global);
                addItems(jsonGlobal, "path_score", Global);
                addItems(jsonGlobal, "match_score", Global);

                if(jsonGlobal.has("total")) {
                    GlobalCount = jsonGlobal.getJSONObject("total").getLong("all_time");
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Builds an item from jsonObject[key], labels it with the name mapped to key in
     * Statics.RankingsHashMap, and stores it at the shared cursor. If the key is absent or parsing
     * throws, the exception is caught and the cursor does not move, so the next category takes
     * that slot.
     */
    private void addItems(JSONObject jsonObject, String key, DPRankingsItem[] array)
    {
        try {
            if (jsonObject.has(key)) {
                JSONObject json = jsonObject.getJSONObject(key);
                DPRankingsItem item = new DPRankingsItem(json);
                String name = Statics.RankingsHashMap.get(key);
                item.TypeName = name;
                array[itemIndex] = item;
                itemIndex++;
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here (Country, Global, CountryCount, GlobalCount) must match the read
        // order in the Parcel constructor exactly.
        parcel.writeParcelableArray(Country, 1);
        parcel.writeParcelableArray(Global, 1);
        parcel.writeLong(CountryCount);
        parcel.writeLong(GlobalCount);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPRankings createFromParcel(Parcel parcel) {
            return new DPRankings(parcel);
        }

        @Override
        public DPRankings[] newArray(int i) {
            return new DPRankings[i];
        }
    };

    public DPRankings(Parcel parcel) {
        Country = toItemArray(parcel.readParcelableArray(this.getClass().getClassLoader()));
        Global = toItemArray(parcel.readParcelableArray(this.getClass().getClassLoader()));
        CountryCount = parcel.readLong();
        GlobalCount = parcel.readLong();
    }

    // readParcelableArray returns a plain Parcelable[], so the items are copied into a typed array
    private static DPRankingsItem[] toItemArray(Parcelable[] parcelables) {
        if (parcelables == null) return null;
        // The array returned by readParcelableArray has the runtime type Parcelable[], so casting
        // it directly would throw ClassCastException. A null array, written when Country or Global
        // was absent, comes back as null.
        return Arrays.copyOf(parcelables, parcelables.length, DPRankingsItem[].class);
    }
}
