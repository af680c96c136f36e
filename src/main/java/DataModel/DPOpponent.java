/*
 * Holds an opponent's scores, coin balance and win/loss totals parsed from JSON, together with a
 * nested player profile, and moves them between components as a Parcelable. The JSON constructor
 * sets only the score, balance, total and profile fields. Id, Name and UpdatedAt are not set by
 * it, so they stay null or 0 on objects built from JSON.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DPOpponent implements Parcelable {

    public String Id;
    public String Name;
    public long TotalWon;
    public long TotalLost;
    public long TotalGame;
    public long Balance;
    public long BestMatchScore;
    public long BestPathScore;
    public long BestPathLength;
    public long UpdatedAt;

    public DPPlayerInfo Opponent;


    public DPOpponent(JSONObject json) {
        try {
            // A missing key gives 0. getLong throws JSONException on a value it cannot convert,
            // and the catch then leaves that field and all later fields at their defaults.
            this.BestMatchScore = json.has("best_match_score") ? json.getLong("best_match_score") : 0;
            this.BestPathLength = json.has("best_path_length") ? json.getLong("best_path_length") : 0;
            this.BestPathScore = json.has("best_path_score") ? json.getLong("best_path_score") : 0;
            // Balance is read from the "coins" key.
            this.Balance = json.has("coins") ? json.getLong("coins") : 0;
            this.TotalWon = json.has("total_won") ? json.getLong("total_won") : 0;
            this.TotalLost = json.has("total_lost") ? json.getLong("total_lost") : 0;
            // TotalGame is derived, not read from JSON: 7 won and 3 lost give 10.
            this.TotalGame = TotalWon + TotalLost;
            this.Opponent = json.has("opponent_info") ? new DPPlayerInfo(json.getJSONObject("opponent_info")) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.Name);
        dest.writeLong(this.TotalWon);
        dest.writeLong(this.TotalLost);
        dest.writeLong(this.TotalGame);
        dest.writeLong(this.Balance);
        dest.writeLong(this.BestMatchScore);
        // BestPathLength is written before BestPathScore, the reverse of their declaration order,
        // and the Parcel constructor reads them in this same order.
        dest.writeLong(this.BestPathLength);
        dest.writeLong(this.BestPathScore);
        dest.writeLong(this.UpdatedAt);
        dest.writeParcelable(this.Opponent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public DPOpponent(Parcel parcel) {
        this.Id = parcel.readString();
        this.Name = parcel.readString();
        this.TotalWon = parcel.readLong();
        this.TotalLost = parcel.readLong();
        this.TotalGame = parcel.readLong();
        this.Balance = parcel.readLong();
        this.BestMatchScore = parcel.readLong();
        this.BestPathLength = parcel.readLong();
        this.BestPathScore = parcel.readLong();
        this.UpdatedAt = parcel.readLong();
        // The opponent profile is null here when it was null at write time.
        this.Opponent = parcel.readParcelable(DPOpponent.class.getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPOpponent createFromParcel(Parcel in) {
            return new DPOpponent(in);
        }

        public DPOpponent[] newArray(int size) {
            return new DPOpponent[size];
        }
    };
}
