/*
 * Tracks the best results for one game mode, the fewest moves and the longest path. It keeps a
 * flag for each that callers can set and clear with ClearChanged. SelectBestOne merges in another
 * record. Both values and flags can be sent through a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class DPSolo64HighScore implements Parcelable {

    /**
     * The value -1 marks "no result yet" for both fields.
     */
    public int MinimumMove = -1;
    public int LongestPath = -1;

    public boolean MinimumMoveChanged;
    public boolean LongestPathChanged;

    public DPSolo64HighScore(){};

    @Override
    public int describeContents() {
        return 0;
    }

    public void ClearChanged() {
        MinimumMoveChanged = false;
        LongestPathChanged = false;
    }

    /**
     * Keeps the larger LongestPath and the smaller non-negative MinimumMove. It never touches the
     * changed flags. A negative MinimumMove in compareValue means "no result" and leaves the
     * current value unchanged.
     */
    public void SelectBestOne(DPSolo64HighScore compareValue) {
        LongestPath = compareValue.LongestPath > LongestPath ? compareValue.LongestPath : LongestPath;

        if (compareValue.MinimumMove < 0)
            return;
        // An unset current value is treated as 999999, so any real value beats it. For example, if
        // the current value is -1 and compareValue is 12, then 12 < 999999 and MinimumMove becomes
        // 12. If the current value is 10, it stays 10.
        int minimumMove = MinimumMove < 0 ? 999999 : MinimumMove;

        MinimumMove = compareValue.MinimumMove < minimumMove ? compareValue.MinimumMove : MinimumMove;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(MinimumMove);
        parcel.writeInt(LongestPath);
        // Each flag is written as an int 1 or 0, and only a 1 reads back as true.
        parcel.writeInt(MinimumMoveChanged?1:0);
        parcel.writeInt(LongestPathChanged?1:0);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSolo64HighScore createFromParcel(Parcel parcel) {
            return new DPSolo64HighScore(parcel);
        }

        @Override
        public DPSolo64HighScore[] newArray(int i) {
            return new DPSolo64HighScore[i];
        }
    };

    public DPSolo64HighScore(Parcel parcel) {
        MinimumMove = parcel.readInt();
        LongestPath = parcel.readInt();
        MinimumMoveChanged = parcel.readInt() == 1;
        LongestPathChanged = parcel.readInt() == 1;
    }
}
