/*
 * Describes one chat conversation: the other participant, the latest message and the ids of the
 * first and last-read messages. It is built from JSON and moved across a Parcel with the nested
 * objects written as parcelables.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPChatSession implements Parcelable {

    public DPPlayerInfo Participant;
    public DPChatMessage LastMessage;
    public String LastReadMessageId;
    public String FirstMessageId;

    public boolean IsUnreadMessage;

    public DPChatSession(JSONObject json) {
        try {

            // An absent "participant_info" or "last_msg" gives null. The two id fields fall back
            // to an empty string instead.
            Participant = json.has("participant_info") ? new DPPlayerInfo(json.getJSONObject("participant_info")) : null;
            LastMessage = json.has("last_msg") ? new DPChatMessage(json.getJSONObject("last_msg")) : null;
            LastReadMessageId = json.has("last_read_msg_id") ? json.getString("last_read_msg_id") : "";
            FirstMessageId = json.has("first_msg_id") ? json.getString("first_msg_id") : "";

        } catch (Exception e) { e.printStackTrace(); }
    }


    public int describeContents() {
        return 0;
    }


    /**
     * Either nested object may be null; writeParcelable records a null marker that readParcelable
     * turns back into null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Participant,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(LastMessage,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(LastReadMessageId);
        dest.writeString(FirstMessageId);
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public DPChatSession createFromParcel(Parcel in) {
                    return new DPChatSession(in);
                }

                public DPChatSession[] newArray(int size) {
                    return new DPChatSession[size];
                }
            };

    /**
     * Reads in the write order: both nested objects first, then the two id strings.
     */
    public DPChatSession(Parcel in) {
        Participant = in.readParcelable(getClass().getClassLoader());
        LastMessage = in.readParcelable(getClass().getClassLoader());
        LastReadMessageId = in.readString();
        FirstMessageId = in.readString();
    }
}
