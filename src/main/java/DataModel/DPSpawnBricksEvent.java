/*
 * A brick-spawn event: the round, turn and move it belongs to, plus the bricks created. It is
 * parsed from JSON or passed through a Parcel. Both paths leave Bricks null when there are no
 * bricks, so callers must check for null rather than for an empty array.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPSpawnBricksEvent implements Parcelable {

    public DPBrick[] Bricks;

    public long Move;

    public long Round;

    public long Turn;

    /**
     * A no-argument constructor that creates an event with all counters at 0 and Bricks null.
     */
    public DPSpawnBricksEvent() {}

    public DPSpawnBricksEvent(JSONObject jsonObject) {
        try {
            Round = jsonObject.has("round") ? jsonObject.getLong("round") : 0;
            Turn = jsonObject.has("turn") ? jsonObject.getLong("turn") : 0;
            Move = jsonObject.has("move") ? jsonObject.getLong("move") : 0;

            // getJSONArray throws if "bricks" is missing. The catch then leaves Round, Turn and
            // Move as already parsed and Bricks null.
            JSONArray brickArray = jsonObject.getJSONArray("bricks");
            // An empty array leaves Bricks null instead of creating a zero-length array.
            if(brickArray.length() > 0) {

                Bricks = new DPBrick[brickArray.length()];
                for (int i = 0; i < brickArray.length(); i++) {

                    // If one brick fails to parse, the exception ends the loop. Bricks keeps the
                    // earlier entries and nulls after them.
                    Bricks[i] = new DPBrick(brickArray.getJSONObject(i));
                }
            }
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
        parcel.writeLong(Move);
        // Bricks is written last. A null array is allowed here and is read back as null.
        parcel.writeParcelableArray(Bricks, 1);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSpawnBricksEvent createFromParcel(Parcel parcel) {
            return new DPSpawnBricksEvent(parcel);
        }

        @Override
        public DPSpawnBricksEvent[] newArray(int i) {
            return new DPSpawnBricksEvent[i];
        }
    };

    public DPSpawnBricksEvent(Parcel parcel) {

        Round = parcel.readLong();
        Turn = parcel.readLong();
        Move = parcel.readLong();

        // This is read with this class's loader, which is expected to load DPBrick from the same
        // package.
        Parcelable[] ps = parcel.readParcelableArray(getClass().getClassLoader());
        if(ps != null && ps.length > 0) {
            Bricks = new DPBrick[ps.length];
            for(int i=0;i<ps.length;i++) {
                // Each element is cast individually because readParcelableArray returns
                // Parcelable[]. A null or empty array leaves Bricks null, the same as the JSON
                // path.
                Bricks[i] = (DPBrick)ps[i];
            }
        }
    }
}
