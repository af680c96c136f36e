/*
 * Builds per-room count tables for the "max" and "zero" game kinds from flat JSON keys and passes
 * them across a Parcel. For each room key ("s", "m", "l") it reads three numbered counts and a
 * room total. It then stores four ints: the three counts and the part of the total they leave
 * over. An array becomes null when all of its room totals are zero. The Parcel form is an item
 * count (-1 for null), then for each item a presence flag and two int arrays.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DPChallengeStats implements Parcelable {

    public DPChallengeStatsItem [] MaxArray;
    public DPChallengeStatsItem [] ZeroArray;

    public String max_KEY  = "max_";
    public String zero_KEY = "zero_";

    public int [][] max_arr;
    public int [][] zero_arr;

    private String smallRoom  = "s";
    private String mediumRoom = "m";
    private String largeRoom = "l";

    private String [] gameKeys = new String[]{max_KEY, zero_KEY};

    private int roomCount = 3;
    private String [] roomKeys = new String[]{smallRoom, mediumRoom, largeRoom};

    private int slotCount = 3;

    /**
     * Reads MaxArray and then ZeroArray, the same order writeToParcel writes them.
     */
    public DPChallengeStats(Parcel in) {
        max_arr = new int[roomCount][slotCount + 1];
        zero_arr = new int[roomCount][slotCount + 1];
        MaxArray = readItems(in);
        ZeroArray = readItems(in);
    }

    /**
     * Writes -1 for a null array. Otherwise it writes the length, then for each element 0 (absent)
     * or 1 followed by both int arrays.
     */
    private static void writeItems(Parcel dest, DPChallengeStatsItem[] items) {
        if (items == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(items.length);
        for (DPChallengeStatsItem item : items) {
            // The JSON constructor leaves the fourth entry null, so it is written as flag 0.
            if (item == null) {
                dest.writeInt(0);
                continue;
            }
            dest.writeInt(1);
            // Items built from JSON fill only one of the two arrays; the other is null and goes
            // through the Parcel as a null int array.
            dest.writeIntArray(item.RoomArrMax);
            dest.writeIntArray(item.RoomArrZero);
        }
    }

    /**
     * Mirrors writeItems. An item whose flag is 0 stays null in the result.
     */
    private static DPChallengeStatsItem[] readItems(Parcel in) {
        int n = in.readInt();
        if (n < 0)
            return null;
        DPChallengeStatsItem[] items = new DPChallengeStatsItem[n];
        for (int i = 0; i < n; i++) {
            if (in.readInt() == 0)
                continue;
            DPChallengeStatsItem item = new DPChallengeStatsItem();
            item.RoomArrMax = in.createIntArray();
            item.RoomArrZero = in.createIntArray();
            items[i] = item;
        }
        return items;
    }


    public DPChallengeStats(JSONObject json) {
        max_arr = new int[roomCount][slotCount + 1];
        zero_arr = new int[roomCount][slotCount + 1];
        try {
            // Four entries are allocated but only the first roomCount (3) are filled, so index 3
            // stays null.
            MaxArray = new DPChallengeStatsItem[3 + 1];
            int totalMaxSum = 0;
            int totalMaxValue = 0;

            for (int i = 0; i < roomCount; i++) {
                DPChallengeStatsItem challengeItem = new DPChallengeStatsItem();
                challengeItem.RoomArrMax = new int[slotCount + 1];
                int sum = 0;
                for (int j = 0; j < slotCount; j++) {
                    // For i=1 and j=1 the key is "max_m_2". A missing key counts as 0, and a value
                    // that is not an int throws JSONException.
                    String key = gameKeys[0] + roomKeys[i] + "_" + (j+1);
                    if(json.has(key))
                        challengeItem.RoomArrMax[j] = json.getInt(key);
                    else
                        challengeItem.RoomArrMax[j] = 0;

                    sum = sum + challengeItem.RoomArrMax[j];
                }

                if(json.has(gameKeys[0] + roomKeys[i]))
                    totalMaxValue = json.getInt(gameKeys[0] + roomKeys[i]);
                else
                    totalMaxValue = 0;

                // the last slot holds the part of the room total not covered by the numbered keys
                int mSum = totalMaxValue - sum;
                // Example: max_s is 10 and max_s_1..3 are 3, 2 and 1, so the sum is 6 and this
                // slot holds 4. It goes negative if the counts exceed the total.
                challengeItem.RoomArrMax[slotCount] = mSum;
                MaxArray[i] = challengeItem;
                totalMaxSum += totalMaxValue;
            }

            // Only the room totals decide this; nonzero slot counts with zero totals still give
            // null.
            if(totalMaxSum == 0)
                MaxArray = null;

            // Repeats the max procedure with the "zero_" keys and fills RoomArrZero instead.
            ZeroArray = new DPChallengeStatsItem[3 + 1];
            int totalZeroSum = 0;
            int totalZeroValue = 0;

            for (int i = 0; i < roomCount; i++) {
                DPChallengeStatsItem challengeItem = new DPChallengeStatsItem();
                challengeItem.RoomArrZero = new int[slotCount + 1];
                int sum = 0;
                for (int j = 0; j < slotCount; j++) {
                    String key = gameKeys[1] + roomKeys[i] + "_" + (j+1);
                    if(json.has(key))
                        challengeItem.RoomArrZero[j] = json.getInt(key);
                    else
                        challengeItem.RoomArrZero[j] = 0;

                    sum = sum + challengeItem.RoomArrZero[j];
                }

                if(json.has(gameKeys[1] + roomKeys[i]))
                    totalZeroValue = json.getInt(gameKeys[1] + roomKeys[i]);
                else
                    totalZeroValue = 0;

                int mSum = totalZeroValue - sum;
                challengeItem.RoomArrZero[slotCount] = mSum;
                ZeroArray[i] = challengeItem;
                totalZeroSum += totalZeroValue;
            }

            if(totalZeroSum == 0)
                ZeroArray = null;

        }
        catch (JSONException e) {
            // A failure partway leaves the array being built partly filled, with the rest of its
            // entries null.
            e.printStackTrace();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeItems(dest, MaxArray);
        writeItems(dest, ZeroArray);
    }

    public static final Creator CREATOR =

            new Creator() {
                public DPChallengeStats createFromParcel(Parcel in) {
                    return new DPChallengeStats(in);
                }

                public DPChallengeStats[] newArray(int size) {
                    return new DPChallengeStats[size];
                }
            };
}
