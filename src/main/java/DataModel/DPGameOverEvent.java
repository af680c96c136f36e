/*
 * Gathers the outcome of a finished match: the match header, event data, each player's match
 * transaction and game info, their head-to-head record and any rewards. The JSON constructor
 * builds each nested model only when its key is present. writeToParcel and the Parcel constructor
 * move the same eight fields in one fixed order, so CREATOR can rebuild the event.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* This is a helper class that contains information about changes in stats affected by the previous match for each player that has played the match
 */
public class DPGameOverEvent implements Parcelable {
    public DPMatchHeader Match;
    public DPMatchPlayEventData EventData;
    public DPMatchTransaction P1Transaction;
    public DPMatchTransaction P2Transaction;
    public DPPlayerGameInfo P1GameInfo;
    public DPPlayerGameInfo P2GameInfo;
    public DPPlayerHeadToHeadInfo HeadToHead;
    public DPRewardItem[] Rewards;

    /**
     * Leaves every field null.
     */
    public DPGameOverEvent() {

    }

    public DPGameOverEvent(JSONObject jsonObject)
    {
        // One try covers all parsing, so an exception in any nested parse stops the rest: fields
        // parsed before it keep their values and later ones stay null.
        try {
            Match = jsonObject.has("match") ? new DPMatchHeader(jsonObject.getJSONObject("match")) : null;

            // "data" is used only when it holds a JSON object; a JSON null, string or number
            // leaves EventData null without throwing.
            if (jsonObject.has("data")) {
                Object obj = jsonObject.get("data");
                if (obj instanceof JSONObject) {
                    EventData = new DPMatchPlayEventData((JSONObject) obj);
                }
            }
            // Each of these keys is optional and gives null when absent; a present value that is
            // not an object throws and ends parsing.
            P1Transaction = jsonObject.has("p1_match_txn") ? new DPMatchTransaction(jsonObject.getJSONObject("p1_match_txn")) : null;
            P2Transaction = jsonObject.has("p2_match_txn") ? new DPMatchTransaction(jsonObject.getJSONObject("p2_match_txn")) : null;

            P1GameInfo = jsonObject.has("p1_game_info") ? new DPPlayerGameInfo(jsonObject.getJSONObject("p1_game_info")) : null;
            P2GameInfo = jsonObject.has("p2_game_info") ? new DPPlayerGameInfo(jsonObject.getJSONObject("p2_game_info")) : null;
            HeadToHead = jsonObject.has("head_to_head_info") ? new DPPlayerHeadToHeadInfo(jsonObject.getJSONObject("head_to_head_info")) : null;

            if (jsonObject.has("rewards")) {
                JSONArray jArray = jsonObject.getJSONArray("rewards");
                // An empty rewards array, like a missing key, leaves Rewards null rather than zero
                // length.
                if (jArray.length() > 0) {
                    Rewards = new DPRewardItem[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        Rewards[i] = new DPRewardItem (jArray.getJSONObject(i));
                    }
                }
            }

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
        // The Parcel constructor reads these fields in this same order. Null fields are
        // written as a null marker and read back as null.
        dest.writeParcelable(Match, 1);
        dest.writeParcelable(EventData,1);
        dest.writeParcelable(P1Transaction,1);
        dest.writeParcelable(P2Transaction,1);
        dest.writeParcelable(P1GameInfo,1);
        dest.writeParcelable(P2GameInfo,1);
        dest.writeParcelable(HeadToHead,1);
        dest.writeParcelableArray(Rewards, 1);
    }

    public DPGameOverEvent(Parcel in) {
        // This class's loader is passed so the Parcel can locate the CREATOR of each nested model
        // class.
        Match = in.readParcelable(getClass().getClassLoader());
        EventData = in.readParcelable(getClass().getClassLoader());
        P1Transaction = in.readParcelable(getClass().getClassLoader());
        P2Transaction = in.readParcelable(getClass().getClassLoader());
        P1GameInfo = in.readParcelable(getClass().getClassLoader());
        P2GameInfo = in.readParcelable(getClass().getClassLoader());
        HeadToHead = in.readParcelable(getClass().getClassLoader());
        // readParcelableArray yields a Parcelable[], so its elements are copied into a
        // DPRewardItem[]; a null marker keeps Rewards null.
        Parcelable[] rewards = in.readParcelableArray(getClass().getClassLoader());
        if (rewards != null) {
            Rewards = new DPRewardItem[rewards.length];
            System.arraycopy(rewards, 0, Rewards, 0, rewards.length);
        }
    }

    public static final Creator CREATOR = new Creator() {
        public DPGameOverEvent createFromParcel(Parcel in) {
            return new DPGameOverEvent(in);
        }

        public DPGameOverEvent[] newArray(int size) {
            return new DPGameOverEvent[size];
        }
    };
}
