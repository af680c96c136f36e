/*
 * Carries one play command: round, turn, move, score, length and the bricks it touches. It is read
 * from JSON, turned back into a JSON string for sending, and passed across a Parcel in a fixed
 * field order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Locale;

public class DPDrawpathCommand implements Parcelable {

    public long round;
    public long turn;
    public long move;
    public long score;
    public long length;
    public DPBrick[] bricks;

    public DPDrawpathCommand(){

    }

    /**
     * A missing number key gives 0. A missing "bricks" key throws; the catch prints it and bricks
     * stays null.
     */
    public DPDrawpathCommand(JSONObject json) {
        try {

            round = json.has("round") ? json.getLong("round") : 0;
            turn = json.has("turn") ? json.getLong("turn") : 0;
            move = json.has("move") ? json.getLong("move") : 0;
            score = json.has("score") ? json.getLong("score") : 0;
            length = json.has("length") ? json.getLong("length") : 0;

            JSONArray arr = json.getJSONArray("bricks");

            // An empty "bricks" array also leaves bricks null.
            if ( arr.length() > 0 ) {
                bricks = new DPBrick[arr.length()];

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    DPBrick brick = new DPBrick(obj);
                    bricks[i] = brick;
                }
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Builds the JSON text by hand from the bricks, then drops the trailing comma. Example: one
     * brick with i=2, j=3, color=1, bonus=0 and new_color=4 gives
     * bricks:[{"i":2,"j":3,"color":1,"bonus":0,"new_color":4}]. The for-each loop throws if bricks
     * is null.
     */
    public String GetPlayJsonString() {
        String json = "";
        for( DPBrick br : bricks ) {
            json += String.format( Locale.US, "{\"i\":%d,\"j\":%d,\"color\":%d,\"bonus\":%d,\"new_color\":%d},", br.i, br.j, br.color, br.bonus, br.new_color );
        }
        if ( json.length() > 0 ) {
            json = json.substring(0, json.length() - 1);
        }
        // "length" is always written as 0 here, whatever the field holds. Locale.US keeps the
        // digits ASCII.
        return String.format( Locale.US, "{\"round\":%d,\"turn\":%d,\"move\":%d,\"score\":%d,\"length\":0,\"bricks\":[%s]}", round, turn, move, score, json );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(round);
        dest.writeLong(turn);
        dest.writeLong(move);
        dest.writeLong(score);
        dest.writeLong(length);
        dest.writeParcelableArray(bricks, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Creator CREATOR =
            new Creator() {
                public DPDrawpathCommand createFromParcel(Parcel in) {
                    return new DPDrawpathCommand(in);
                }

                public DPDrawpathCommand[] newArray(int size) {
                    return new DPDrawpathCommand[size];
                }
            };

    /**
     * Reads the five longs in write order, then the brick array, which stays null if it was null
     * or empty.
     */
    public DPDrawpathCommand(Parcel in) {
        round = in.readLong();
        turn = in.readLong();
        move = in.readLong();
        score = in.readLong();
        length = in.readLong();
        Parcelable[] barr = in.readParcelableArray(getClass().getClassLoader());
        if ( barr != null && barr.length > 0 ) {
            bricks = new DPBrick[barr.length];
            for (int i = 0; i < barr.length; i++) {
                bricks[i] = (DPBrick) barr[i];
            }
        }
    }
}
