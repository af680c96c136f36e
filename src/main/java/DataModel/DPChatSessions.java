/*
 * Wraps an array of chat sessions built from a JSON array, one DPChatSession per element, and
 * passes the array across a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPChatSessions implements Parcelable {

    public DPChatSession[] Sessions;

    public DPChatSessions(JSONArray arr) {
        try {

            // Unlike DPChatSessionMessages, there is no null check. A null array throws here, the
            // catch prints it, and Sessions stays null.
            if ( arr.length() > 0) {
                Sessions = new DPChatSession[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    Sessions[i] = new DPChatSession(obj);
                }
            } else {
                Sessions = new DPChatSession[0];
            }
        } catch (Exception e) { e.printStackTrace(); }
    }


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(Sessions,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Creator CREATOR =
            new Creator() {
                public DPChatSessions createFromParcel(Parcel in) {
                    return new DPChatSessions(in);
                }

                public DPChatSessions[] newArray(int size) {
                    return new DPChatSessions[size];
                }
            };

    /**
     * A null array read from the Parcel leaves Sessions null; otherwise each element is cast to
     * DPChatSession.
     */
    public DPChatSessions(Parcel in) {

        Parcelable[] sessions = in.readParcelableArray(getClass().getClassLoader());
        if ( sessions != null ) {
            Sessions = new DPChatSession[sessions.length];
            for (int i = 0; i < sessions.length; i++) {
                Sessions[i] = (DPChatSession) sessions[i];
            }
        }
    }

}
