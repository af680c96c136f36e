/*
 * Holds one player's head-to-head statistics: balance, best match score, best path length and best
 * path score, wins, losses and xp. Every JSON key is optional and defaults to 0. The values cross
 * a Parcel as one int followed by six longs, in the same order on both sides.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class for displaying information about how the particular player has performed in HeadToHead matches
 */
public class DPHeadToHeadItem implements Parcelable {
    public int Balance;
    public long BestMatchScore;
    public long BestPathLength;
    public long BestPathScore;
    public long TotalWon;
    public long TotalLost;
    public long Xp;

    public DPHeadToHeadItem(JSONObject jsonObject)
    {
        try {
            Balance = jsonObject.has("balance") ? jsonObject.getInt("balance") : 0;
            // The three best-* values go through getInt and are widened into the long fields.
            BestMatchScore   = jsonObject.has("best_match_score")? jsonObject.getInt("best_match_score"): 0;
            BestPathLength   = jsonObject.has("best_path_length") ? jsonObject.getInt("best_path_length") : 0;
            BestPathScore    = jsonObject.has("best_path_score") ?  jsonObject.getInt("best_path_score") : 0;
            TotalWon         = jsonObject.has("total_won") ? jsonObject.getLong("total_won") : 0;
            TotalLost        = jsonObject.has("total_lost") ? jsonObject.getLong("total_lost") : 0;
            // The xp total comes from the JSON key "xps".
            Xp               = jsonObject.has("xps") ? jsonObject.getLong("xps") : 0;
        } catch (Exception e) {
            // A value of the wrong type throws; since fields start at 0, every field after the bad
            // key stays 0.
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Balance is the only int; the reader must call readInt first and then readLong six times
        // in this order.
        dest.writeInt(Balance);
        dest.writeLong(BestMatchScore);
        dest.writeLong(BestPathLength);
        dest.writeLong(BestPathScore);
        dest.writeLong(TotalWon);
        dest.writeLong(TotalLost);
        dest.writeLong(Xp);
    }

    public DPHeadToHeadItem(Parcel in) {
        Balance = in.readInt();
        BestMatchScore = in.readLong();
        BestPathLength = in.readLong();
        BestPathScore = in.readLong();
        TotalWon = in.readLong();
        TotalLost = in.readLong();
        Xp = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        public DPHeadToHeadItem createFromParcel(Parcel in) {
            return new DPHeadToHeadItem(in);
        }

        public DPHeadToHeadItem[] newArray(int size) {
            return new DPHeadToHeadItem[size];
        }
    };
}
