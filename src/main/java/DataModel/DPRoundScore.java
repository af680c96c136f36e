/*
 * A single (round, turn, score) triple. It is built directly, from JSON, or from a Parcel, and it
 * can be turned back into a JSON string using the same keys the JSON constructor reads.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import java.util.Locale;

public class DPRoundScore implements Parcelable {

    public long Round;

    public long Score;

    public long Turn;

    public DPRoundScore(long round, long turn, long score) {
        Round = round;
        Turn = turn;
        Score = score;
    }

    public String toJSONString() {

        // Locale.US keeps %d as plain ASCII digits whatever the device locale is. For example,
        // Round 2, Turn 1 and Score 150 give {"round":2,"turn":1,"score":150}, which the JSON
        // constructor parses back to the same values.
        return String.format(Locale.US, "{\"round\":%d,\"turn\":%d,\"score\":%d}", Round, Turn, Score);
    }

    public DPRoundScore(JSONObject jsonObject) {

        try {
            // Each absent key gives 0. A non-numeric value throws, and the catch leaves the fields
            // not yet assigned at 0.
            Round = jsonObject.has("round") ? jsonObject.getLong("round") : 0;
            Turn = jsonObject.has("turn") ? jsonObject.getLong("turn") : 0;
            Score = jsonObject.has("score") ? jsonObject.getLong("score") : 0;
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(Round);
        parcel.writeLong(Turn);
        parcel.writeLong(Score);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPRoundScore createFromParcel(Parcel parcel) {
            return new DPRoundScore(parcel);
        }

        @Override
        public DPRoundScore[] newArray(int i) {
            return new DPRoundScore[i];
        }
    };

    public DPRoundScore(Parcel parcel) {
        Round = parcel.readLong();
        Turn = parcel.readLong();
        Score = parcel.readLong();
    }
}
