package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the highest match score, path score and path length for another game mode, each with a
 * changed flag. It works like the other maximum-keeping high-score records: SelectBestOne takes
 * the larger of each field, ClearChanged resets the flags, and the Parcel carries all six fields.
 */
public class DPSoloTimeHighScore implements Parcelable{


    /**
     * All three values start at -1, meaning "no result". Any non-negative value from another
     * record replaces them.
     */
    public long BestMatchScore = -1;
    public long BestPathScore = -1;
    public int LongestPath = -1;

    public boolean BestMatchScoreChanged;
    public boolean BestPathScoreChanged;
    public boolean LongestPathChanged;

    public DPSoloTimeHighScore(){};

    @Override
    public int describeContents() {
        return 0;
    }

    public void ClearChanged() {
        BestMatchScoreChanged = false;
        BestPathScoreChanged = false;
        LongestPathChanged = false;
    }

    /**
     * Each comparison is separate, so the result can mix values from both records. For example, if
     * this record holds LongestPath 30 and compareValue holds 42, this record ends with 42. The
     * changed flags stay as they were.
     */
    public void SelectBestOne(DPSoloTimeHighScore compareValue) {
        BestMatchScore = compareValue.BestMatchScore > BestMatchScore ? compareValue.BestMatchScore : BestMatchScore;
        BestPathScore = compareValue.BestPathScore > BestPathScore ? compareValue.BestPathScore : BestPathScore;
        LongestPath = compareValue.LongestPath > LongestPath ? compareValue.LongestPath : LongestPath;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The longs are written first, then the int, then the three flags as 1 or 0. The Parcel
        // constructor reads them back in exactly this order.
        parcel.writeLong(BestMatchScore);
        parcel.writeLong(BestPathScore);
        parcel.writeInt(LongestPath);
        parcel.writeInt(BestMatchScoreChanged?1:0);
        parcel.writeInt(BestPathScoreChanged?1:0);
        parcel.writeInt(LongestPathChanged?1:0);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSoloTimeHighScore createFromParcel(Parcel parcel) {
            return new DPSoloTimeHighScore(parcel);
        }

        @Override
        public DPSoloTimeHighScore[] newArray(int i) {
            return new DPSoloTimeHighScore[i];
        }
    };

    public DPSoloTimeHighScore(Parcel parcel) {
        BestMatchScore = parcel.readLong();
        BestPathScore = parcel.readLong();
        LongestPath = parcel.readInt();
        BestMatchScoreChanged = parcel.readInt() == 1;
        BestPathScoreChanged = parcel.readInt() == 1;
        LongestPathChanged = parcel.readInt() == 1;
    }
}
