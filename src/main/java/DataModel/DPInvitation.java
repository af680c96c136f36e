/*
 * Represents an invitation between two players: its id, sender and recipient profiles, a variant
 * number, creation time and status. An instance can be made from an id alone, from JSON with every
 * key optional, or from a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class that contains an information about invitation from another player
 */
public class DPInvitation implements Parcelable {

    public String Id;
    public DPPlayerInfo SenderInfo;
    public DPPlayerInfo RecipientInfo;
    public long Variant;
    public long CreatedAt;
    public String Status;

    /**
     * Only Id is set; the profiles and Status stay null and the numbers 0.
     */
    public DPInvitation(String id) {
        Id = id;
    }

    public DPInvitation(JSONObject jsonObject)
    {
        try {
            // Missing strings default to "", missing profiles to null and missing numbers to 0; a
            // wrongly typed value throws and leaves the fields after it unset.
            Id = jsonObject.has("id") ? jsonObject.getString("id") : "";
            Status = jsonObject.has("status") ? jsonObject.getString("status") : "";
            SenderInfo = jsonObject.has("sender_info") ? new DPPlayerInfo(jsonObject.getJSONObject("sender_info")) : null;
            RecipientInfo = jsonObject.has("recipient_info") ? new DPPlayerInfo(jsonObject.getJSONObject("recipient_info")) : null;
            Variant = jsonObject.has("variant") ? jsonObject.getLong("variant") : 0;
            CreatedAt = jsonObject.has("created_at") ? jsonObject.getLong("created_at") : 0;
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
        // The Parcel constructor reads Id, SenderInfo, RecipientInfo, Variant, CreatedAt, Status in
        // this same order.
        dest.writeString(Id);
        dest.writeParcelable(SenderInfo,1);
        dest.writeParcelable(RecipientInfo,1);
        dest.writeLong(Variant);
        dest.writeLong(CreatedAt);
        dest.writeString(Status);
    }

    public DPInvitation(Parcel in) {
        Id = in.readString();
        // readParcelable returns the nested DPPlayerInfo, or null where a null marker was written.
        SenderInfo = (DPPlayerInfo)in.readParcelable(getClass().getClassLoader());
        RecipientInfo = (DPPlayerInfo)in.readParcelable(getClass().getClassLoader());
        Variant = in.readLong();
        CreatedAt = in.readLong();
        Status = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public DPInvitation createFromParcel(Parcel in) {
            return new DPInvitation(in);
        }

        public DPInvitation[] newArray(int size) {
            return new DPInvitation[size];
        }
    };
}
