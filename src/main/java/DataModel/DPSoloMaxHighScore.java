package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tracks the highest match score, path score and path length for one game mode, each with a
 * changed flag. SelectBestOne merges another record by keeping the larger of each value.
 * ClearChanged resets the flags, and the Parcel carries all six fields.
 */
public class DPSoloMaxHighScore implements Parcelable {

    /**
     * The value -1 marks "no result yet", so any result of 0 or more replaces it in SelectBestOne.
     */
    public long BestMatchScore = -1;
    public long BestPathScore = -1;
    public int LongestPath = -1;

    public boolean BestMatchScoreChanged;
    public boolean BestPathScoreChanged;
    public boolean LongestPathChanged;

    public DPSoloMaxHighScore(){};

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
     * Each field is merged on its own, so the result can combine values from both records. For
     * example, match scores 500 and 450 keep 500, while path scores 80 and 95 take 95. The flags
     * are not changed.
     */
    public void SelectBestOne(DPSoloMaxHighScore compareValue) {
        BestMatchScore = compareValue.BestMatchScore > BestMatchScore ? compareValue.BestMatchScore : BestMatchScore;
        BestPathScore = compareValue.BestPathScore > BestPathScore ? compareValue.BestPathScore : BestPathScore;
        LongestPath = compareValue.LongestPath > LongestPath ? compareValue.LongestPath : LongestPath;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The order is two longs, one int, then three flag ints of 1 or 0. It must match the
        // Parcel constructor.
        parcel.writeLong(BestMatchScore);
        parcel.writeLong(BestPathScore);
        parcel.writeInt(LongestPath);
        parcel.writeInt(BestMatchScoreChanged?1:0);
        parcel.writeInt(BestPathScoreChanged?1:0);
        parcel.writeInt(LongestPathChanged?1:0);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSoloMaxHighScore createFromParcel(Parcel parcel) {
            return new DPSoloMaxHighScore(parcel);
        }

        @Override
        public DPSoloMaxHighScore[] newArray(int i) {
            return new DPSoloMaxHighScore[i];
        }
    };

    public DPSoloMaxHighScore(Parcel parcel) {
        BestMatchScore = parcel.readLong();
        BestPathScore = parcel.readLong();
        LongestPath = parcel.readInt();
        BestMatchScoreChanged = parcel.readInt() == 1;
        BestPathScoreChanged = parcel.readInt() == 1;
        LongestPathChanged = parcel.readInt() == 1;
    }
}
