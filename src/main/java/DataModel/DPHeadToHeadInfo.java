/*
 * Holds the history between two players: the matches they played, each side's head-to-head totals
 * and the id of the first player. The JSON constructor parses each part only when its key is
 * present. The Parcel path writes and reads the two items, the match array and the id in one
 * shared order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * This is a helper class which contains information about previous matches that two players played
 * and that contains information about each player's results in head to head matches
 */
public class DPHeadToHeadInfo implements Parcelable {
    public DPHeadToHeadItem Player_H2H;
    public DPHeadToHeadItem Opponent_H2H;
    public DPMatchHeader[] Matches;
    public String FirstPlayerId;

    public DPHeadToHeadInfo(JSONObject jsonObject)

    {
        try {
            // Only a missing "matches" key leaves Matches null; an empty array gives a zero-length
            // array, unlike the list parsers in the other models.
            JSONArray array = jsonObject.has("matches") ? jsonObject.getJSONArray("matches") : null;
            if (array != null) {
                Matches = new DPMatchHeader[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    Matches[i] = new DPMatchHeader((array.getJSONObject(i)));
                }
            }
            Player_H2H = jsonObject.has("player") ? new DPHeadToHeadItem(jsonObject.getJSONObject("player")) : null;
            Opponent_H2H = jsonObject.has("opponent") ? new DPHeadToHeadItem(jsonObject.getJSONObject("opponent")) : null;
            // A missing "first_player" gives "", but a failure earlier in the try leaves
            // FirstPlayerId null.
            FirstPlayerId = jsonObject.has("first_player") ? jsonObject.getString("first_player") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here, two items, then the array, then the string, must match the reads in the
        // Parcel constructor.
        dest.writeParcelable(Player_H2H, 1);
        dest.writeParcelable(Opponent_H2H, 1);
        dest.writeParcelableArray(Matches, flags);
        dest.writeString(FirstPlayerId);
    }

    public DPHeadToHeadInfo(Parcel in) {
        Player_H2H = in.readParcelable(getClass().getClassLoader());
        Opponent_H2H = in.readParcelable(getClass().getClassLoader());
        // readParcelableArray returns a Parcelable[], so copy it into a typed array
        Parcelable[] matches = in.readParcelableArray(getClass().getClassLoader());
        // A null array was written as a null marker, so it is kept as null rather than copied.
        Matches = matches == null ? null : Arrays.copyOf(matches, matches.length, DPMatchHeader[].class);
        FirstPlayerId = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public DPHeadToHeadInfo createFromParcel(Parcel in) {
            return new DPHeadToHeadInfo(in);
        }

        public DPHeadToHeadInfo[] newArray(int size) {
            return new DPHeadToHeadInfo[size];
        }
    };
}
