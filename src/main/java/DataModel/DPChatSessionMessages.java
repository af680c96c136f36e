/*
 * Wraps an array of chat messages built from a JSON array, turning each element into a
 * DPChatMessage, and passes the array across a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPChatSessionMessages implements Parcelable {

    public DPChatMessage[] Messages;

    public DPChatSessionMessages(JSONArray json) {
        try {

            // A null JSON array gives an empty array, not null. If an element is not an object,
            // the exception leaves the array with null entries from that element on.
            if ( json != null ) {
                Messages = new DPChatMessage[json.length()];
                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj = json.getJSONObject(i);
                    Messages[i] = new DPChatMessage(obj);
                }
            } else {
                Messages = new DPChatMessage[0];
            }
        } catch (Exception e) { e.printStackTrace(); }
    }


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(Messages,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Creator CREATOR =
            new Creator() {
                public DPChatSessionMessages createFromParcel(Parcel in) {
                    return new DPChatSessionMessages(in);
                }

                public DPChatSessionMessages[] newArray(int size) {
                    return new DPChatSessionMessages[size];
                }
            };

    /**
     * Messages stays null if the Parcel holds a null array, even though the JSON path never leaves
     * it null.
     */
    public DPChatSessionMessages(Parcel in) {

        Parcelable[] messages = in.readParcelableArray(getClass().getClassLoader());
        if ( messages != null ) {
            Messages = new DPChatMessage[messages.length];
            for (int i = 0; i < messages.length; i++) {
                // Each element is cast, so the Parcel must hold DPChatMessage objects written by
                // writeToParcel.
                Messages[i] = (DPChatMessage) messages[i];
            }
        }
    }

}
