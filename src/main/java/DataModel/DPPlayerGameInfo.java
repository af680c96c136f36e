/*
 * Carries a player's game statistics parsed from JSON and passes them between components as a
 * Parcelable. The statistics are balance, active match count, max variant, win and loss totals,
 * match and best path scores and lengths, experience and its change. Any missing key gives 0.
 * Writing and reading follow the same eleven-field order, all as longs.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPPlayerGameInfo implements Parcelable {
        public long Balance;
        public long ActiveMatchCount;
        public long MaxVariant;
        public long TotalWon;
        public long TotalLoss;

        public long MatchPathScore;
        public long MatchPathLength;
        public long BestPathScore;
        public long BestPathLength;
        public long Experience;
        public long Delta_Experience;

        /**
         * Each field is parsed in turn inside one try, and getLong throws on a value it cannot
         * convert. For example, a non-numeric "total_won" makes the catch keep TotalWon and every
         * later field at 0, while Balance, ActiveMatchCount and MaxVariant keep their parsed
         * values.
         */
        public DPPlayerGameInfo(JSONObject json) {
            try {
                this.Balance = json.has("balance") ? json.getLong("balance") : 0;
                this.ActiveMatchCount = json.has("active_match_count") ? json.getLong("active_match_count") : 0;
                this.MaxVariant = json.has("max_variant") ? json.getLong("max_variant") : 0;
                this.TotalWon = json.has("total_won") ? json.getLong("total_won") : 0;
                // TotalLoss is read from the "total_lost" key.
                this.TotalLoss = json.has("total_lost") ? json.getLong("total_lost") : 0;
                this.MatchPathScore = json.has("match_path_score") ? json.getLong("match_path_score") : 0;
                this.MatchPathLength = json.has("match_path_length") ? json.getLong("match_path_length") : 0;
                this.BestPathScore = json.has("best_path_score") ? json.getLong("best_path_score") : 0;
                this.BestPathLength = json.has("best_path_length") ? json.getLong("best_path_length") : 0;
                this.Experience = json.has("xp") ? json.getLong("xp") : 0;
                // Delta_Experience is stored as sent under "delta_xp", not computed from
                // Experience.
                this.Delta_Experience = json.has("delta_xp") ? json.getLong("delta_xp") : 0;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes is the wire format. Adding a field means writing and
            // reading it at the same position in both methods, or every later value shifts.
            dest.writeLong(this.Balance);
            dest.writeLong(this.ActiveMatchCount);
            dest.writeLong(this.MaxVariant);
            dest.writeLong(this.TotalWon);
            dest.writeLong(this.TotalLoss);
            dest.writeLong(this.MatchPathScore);
            dest.writeLong(this.MatchPathLength);
            dest.writeLong(this.BestPathScore);
            dest.writeLong(this.BestPathLength);
            dest.writeLong(this.Experience);
            dest.writeLong(this.Delta_Experience);
        }

        /**
         * Reads the eleven longs back in exactly the order writeToParcel wrote them.
         */
        public DPPlayerGameInfo(Parcel parcel) {
            this.Balance = parcel.readLong();
            this.ActiveMatchCount = parcel.readLong();
            this.MaxVariant = parcel.readLong();
            this.TotalWon = parcel.readLong();
            this.TotalLoss = parcel.readLong();
            this.MatchPathScore = parcel.readLong();
            this.MatchPathLength = parcel.readLong();
            this.BestPathScore = parcel.readLong();
            this.BestPathLength = parcel.readLong();
            this.Experience = parcel.readLong();
            this.Delta_Experience = parcel.readLong();
        }

        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public DPPlayerGameInfo createFromParcel(Parcel in) {
                return new DPPlayerGameInfo(in);
            }

            public DPPlayerGameInfo[] newArray(int size) {
                return new DPPlayerGameInfo[size];
            }
        };
}
