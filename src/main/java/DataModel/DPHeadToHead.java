/*
 * Bundles a head-to-head summary with the player's and the opponent's profiles. Each JSON key is
 * optional and yields a nested object or null. The three fields cross a Parcel in the order Info,
 * Player, Opponent, which writer and reader must share.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Helper class for getting data about progress in head to head matches
 */
public class DPHeadToHead implements Parcelable {

    public DPHeadToHeadInfo Info;
    public DPPlayerInfo Player;
    public DPPlayerInfo Opponent;

    public DPHeadToHead(JSONObject jsonObject)
    {
        // All three parses share one try, so if an earlier value is not a JSON object, the later
        // fields stay null.
        try {
            Info = jsonObject.has("head_to_head") ? new DPHeadToHeadInfo(jsonObject.getJSONObject("head_to_head")) : null;
            Player = jsonObject.has("player_info") ? new DPPlayerInfo(jsonObject.getJSONObject("player_info")) : null;
            Opponent = jsonObject.has("opponent_info") ? new DPPlayerInfo(jsonObject.getJSONObject("opponent_info")) : null;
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
        dest.writeParcelable(Info,1);
        dest.writeParcelable(Player,1);
        dest.writeParcelable(Opponent,1);
    }

    /**
     * A null field was written as a null marker and comes back as null here.
     */
    public DPHeadToHead(Parcel in) {
        Info = in.readParcelable(getClass().getClassLoader());
        Player = in.readParcelable(getClass().getClassLoader());
        Opponent = in.readParcelable(getClass().getClassLoader());
    }

    public static final Creator CREATOR = new Creator() {
        public DPHeadToHead createFromParcel(Parcel in) {
            return new DPHeadToHead(in);
        }

        public DPHeadToHead[] newArray(int size) {
            return new DPHeadToHead[size];
        }
    };
}
