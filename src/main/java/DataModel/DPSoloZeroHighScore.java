/*
 * Holds a single best score where lower is better, with a changed flag. SelectBestOne keeps the
 * smaller non-negative score, and -1 stands for "no result".
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class DPSoloZeroHighScore implements Parcelable {

    public long MinimumMatchScore = -1;

    public boolean MinimumMatchScoreChanged;

    public DPSoloZeroHighScore(){};

    @Override
    public int describeContents() {
        return 0;
    }

    public void ClearChanged() {
        MinimumMatchScoreChanged = false;
    }

    /**
     * A negative score in compareValue is ignored. An unset current score counts as 999999. For
     * example, a current -1 and an incoming 35 give 35. A current 40 and an incoming 35 also give
     * 35. A current 30 and an incoming 35 keep 30.
     */
    public void SelectBestOne(DPSoloZeroHighScore compareValue) {
        if (compareValue.MinimumMatchScore < 0)
            return;
        long minimumMatchScore = MinimumMatchScore < 0 ? 999999 : MinimumMatchScore;

        MinimumMatchScore = compareValue.MinimumMatchScore < minimumMatchScore ? compareValue.MinimumMatchScore : MinimumMatchScore;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The write order, the long score then the flag as 1 or 0, must match the Parcel
        // constructor.
        parcel.writeLong(MinimumMatchScore);
        parcel.writeInt(MinimumMatchScoreChanged?1:0);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSoloZeroHighScore createFromParcel(Parcel parcel) {
            return new DPSoloZeroHighScore(parcel);
        }

        @Override
        public DPSoloZeroHighScore[] newArray(int i) {
            return new DPSoloZeroHighScore[i];
        }
    };

    public DPSoloZeroHighScore(Parcel parcel) {
        MinimumMatchScore = parcel.readLong();
        MinimumMatchScoreChanged = parcel.readInt() == 1;
    }
}
