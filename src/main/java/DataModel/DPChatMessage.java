/*
 * Holds one chat message between two player ids, read from JSON or a Parcel. A missing JSON key
 * gives an empty string, or 0 for CreatedAt.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPChatMessage implements Parcelable {

    public String Id;
    public String FromId;
    public String ToId;
    public String Body;
    public long CreatedAt;


    /**
     * If a present value cannot be read as the expected type, the exception is printed and that
     * field and all later ones stay null or 0.
     */
    public DPChatMessage(JSONObject json) {
        try {

            Id = json.has("id") ? json.getString("id") : "";
            FromId = json.has("from_id") ? json.getString("from_id") : "";
            ToId = json.has("to_id") ? json.getString("to_id") : "";
            Body = json.has("body") ? json.getString("body") : "";
            CreatedAt = json.has("created_at") ? json.getLong("created_at") : 0;

        } catch (Exception e) { e.printStackTrace(); }
    }


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(FromId);
        dest.writeString(ToId);
        dest.writeString(Body);
        dest.writeLong(CreatedAt);
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public DPChatMessage createFromParcel(Parcel in) {
                    return new DPChatMessage(in);
                }

                public DPChatMessage[] newArray(int size) {
                    return new DPChatMessage[size];
                }
            };

    /**
     * Reads back in the same order writeToParcel uses: four strings, then the timestamp.
     */
    public DPChatMessage(Parcel in) {
        Id = in.readString();
        FromId = in.readString();
        ToId = in.readString();
        Body = in.readString();
        CreatedAt = in.readLong();
    }
}
