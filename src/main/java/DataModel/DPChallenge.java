/*
 * Holds one challenge's settings and state parsed from server JSON and parcels them field by
 * field. The fields cover ids, timing, type, status, prize, move and score limits, runner count
 * and average xp. Every JSON read uses an opt call with a default, so missing keys yield empty
 * strings or zeros rather than exceptions. IsEnded is derived from the status string. CreatedAt is
 * never read from JSON, so it stays 0 after JSON parsing but is still parcelled.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPChallenge implements Parcelable {

    public String Id;
    public long BestScore;
    public long EndsAt;
    public String GameType;
    public String RoomType;
    public String GameStatus;
    public long Variant;
    public long Prize;
    public long ZeroTargetScore;
    public long CreatedAt;
    public long MaxMoves;
    public int runnerCount;
    public boolean IsEnded;
    public int AverageXp;

    public DPChallenge(JSONObject json) {

        try {

            Id = json.optString("id", "");

            // A missing key or the literal string "undefined" gives 0. Otherwise optLong parses
            // the value, also giving 0 if it isn't numeric.
            EndsAt = (json.optString("ends_at", "undefined").equals("undefined") ? 0 : json.optLong("ends_at", 0));

            GameType = json.optString("game_type", "");

            RoomType = json.optString("room_type", "");

            GameStatus = json.optString("status", "");

            Variant = json.optLong("variant", 0);

            Prize = json.optLong("prize", 0);

            ZeroTargetScore = json.optLong("zero_target_score", 0);

            MaxMoves = json.optLong("max_moves", 0);

            runnerCount = json.optInt("runner_count", 0);

            // GameStatus is never null at this point because optString defaults to "", so only the
            // exact status "ended" marks the challenge ended.
            IsEnded = GameStatus.equals("ended");

            BestScore = json.optLong("best_score", 0);

            // Without an explicit default, optInt returns 0 for a missing or non-numeric
            // "avg_xps".
            AverageXp = json.optInt("avg_xps");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(Id);

        out.writeLong(BestScore);

        out.writeLong(EndsAt);

        out.writeString(GameType);

        out.writeString(RoomType);

        out.writeString(GameStatus);

        out.writeLong(Variant);

        out.writeLong(Prize);

        out.writeLong(ZeroTargetScore);

        out.writeLong(CreatedAt);

        out.writeLong(MaxMoves);

        out.writeInt(runnerCount);

        // The boolean goes into the Parcel as an int, 1 for ended and 0 otherwise, and is read
        // back by comparing with 1.
        out.writeInt(IsEnded ? 1 : 0);

        out.writeInt(AverageXp);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field must go at the same position
     * in both.
     */
    public DPChallenge(Parcel in) {
        Id = in.readString();

        BestScore = in.readLong();

        EndsAt = in.readLong();

        GameType = in.readString();

        RoomType = in.readString();

        GameStatus = in.readString();

        Variant = in.readLong();

        Prize = in.readLong();

        ZeroTargetScore = in.readLong();

        CreatedAt = in.readLong();

        MaxMoves = in.readLong();

        runnerCount = in.readInt();

        IsEnded = (in.readInt() == 1);

        AverageXp = in.readInt();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DPChallenge createFromParcel(Parcel in) {
            return new DPChallenge(in);
        }

        @Override
        public DPChallenge[] newArray(int size) {
            return new DPChallenge[size];
        }
    };
}
