/*
 * Extends a match header with the wall of bricks and moves it between three forms: a copy of an
 * existing header, a JSON object that supplies the header fields plus a "wall" array, and an
 * Android Parcel. toJSONString writes part of that state back out as a JSON string. The Parcel
 * constructor reads the header first and the wall after it, the same order writeToParcel uses, so
 * the two must change together.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Locale;

public class DPMatchData extends DPMatchHeader implements Parcelable {

    /**
     * Slot i holds the brick whose index reports row i, not the i-th brick of the JSON array.
     * Unfilled slots stay null, and the field itself stays null when the array is absent or empty.
     */
    public DPBrick[]        Wall;

    public DPMatchData() {}

    /**
     * Copies the header fields by reference, so player info and round scores are shared with the
     * source object; Wall is left null.
     */
    public DPMatchData( DPMatchHeader oBaseMatchInfo ) {
        Id      = oBaseMatchInfo.Id;
        Variant = oBaseMatchInfo.Variant;
        UpdatedAt = oBaseMatchInfo.UpdatedAt;
        P1Score = oBaseMatchInfo.P1Score;
        P2Score = oBaseMatchInfo.P2Score;
        Round   = oBaseMatchInfo.Round;
        Turn    = oBaseMatchInfo.Turn;
        Move    = oBaseMatchInfo.Move;
        Status  = oBaseMatchInfo.Status;
        Result  = oBaseMatchInfo.Result;
        P1Info  = oBaseMatchInfo.P1Info;
        P2Info  = oBaseMatchInfo.P2Info;
        RoundScores = oBaseMatchInfo.RoundScores;
    }


    public DPMatchData( JSONObject oJSONData ) {
        super( oJSONData );

        JSONArray arr;
        try {
            arr =   oJSONData.has("wall")?
                    oJSONData.getJSONArray("wall"):
                    null;
            if (null!=arr && arr.length()>0) {
                Wall = new DPBrick[arr.length()];
                for (int i=0; i<arr.length(); i++) {
                    DPBrick v = new DPBrick( arr.getJSONObject(i) );
                    // Placing by RowIndex keeps the wall in row order. A JSON array listing rows
                    // 2, 0, 1 still fills Wall[0], Wall[1] and Wall[2] by row.
                    Wall[v.index.RowIndex()] = v;
                }
            }
        }catch (Exception ex) {
             ex.printStackTrace();
        }
    }


    /**
     * Only the wall, the round scores and the listed counters are written; Id, Variant, player
     * info and the other header fields are left out.
     */
    public String toJSONString() {
        String wall = "";
        if (null!=Wall && Wall.length>0) {
            for (DPBrick element : Wall) {
                wall += element.toJSONString() + ",";
            }
            // Drops the trailing comma, so two bricks give "a,b," and then "a,b". A null or empty
            // wall leaves "", which yields "wall":[].
            wall = wall.substring(0, wall.length()-1);
        }

        String round_scores = "";
        if (null!=RoundScores && RoundScores.length>0) {
            for (DPRoundScore o : RoundScores) {
                round_scores += o.toJSONString() + ",";
            }
            round_scores = round_scores.substring(0, round_scores.length()-1);
        }

        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        return String.format(Locale.US, "{\"wall\":[%s],\"round_scores\":[%s],\"round\":%d,\"turn\":%d,\"move\":%d,\"p1_score\":%d,\"p2_score\":%d,\"status\":\"%s\",\"zerocap\":%d,\"time\":%d,\"video_watch_count\":%d,\"longest_path\":%d,\"best_path\":%d}",
                wall,
                round_scores,
                Round,
                Turn,
                Move,
                P1Score,
                P2Score,
                Status,
                ZeroCap,
                TimeLeft,
                VideoWatchCount,
                LongestPath,
                BestPath
                );
    }


    // >>> PARCEABLE IMPLEMENTATION >>>

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Header fields must go first because the Parcel constructor calls super(in) before it
        // reads the wall.
        super.writeToParcel( dest, flags );

        dest.writeParcelableArray(Wall, 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMatchData       createFromParcel(Parcel in) {
            return new DPMatchData(in);
        }

        public DPMatchData[]      newArray(int size) {
            return new DPMatchData[size];
        }
    };

    public DPMatchData( Parcel in ) {
        super( in );

        // Parcel reads come back as Parcelable[], so each element is cast into a new DPBrick
        // array. A null or empty array leaves Wall null.
        Parcelable[] tmpWall = in.readParcelableArray(getClass().getClassLoader());
        int i=0;
        if (null!=tmpWall && tmpWall.length>0) {
            Wall = new DPBrick[tmpWall.length];
            for (i=0; i<tmpWall.length; i++) {
                Wall[i] = (DPBrick) tmpWall[i];
            }
        }
    }
}
