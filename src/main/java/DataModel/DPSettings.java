/*
 * Account settings read from JSON: the chat config, the hidden and private flags, the invitation
 * amount limits, and a snooze-until value. Parcel support is provided by CREATOR, which fills a
 * blank instance field by field in the same order writeToParcel uses.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPSettings implements Parcelable {

    public int ChatConfig;
    public boolean IsHidden;
    public boolean IsPrivate;
    public int MaxInvitationAmount;
    public int MinInvitationAmount;
    public long SnoozeUntil;

    /**
     * CREATOR needs this constructor to build an empty instance before it reads the Parcel.
     */
    public DPSettings() {}

    public DPSettings(JSONObject jsonObject) {
        try {
            // Absent keys give 0 or false. A value of the wrong type throws, and the catch leaves
            // the fields not yet assigned at those defaults.
            ChatConfig = jsonObject.has("chat_config") ? jsonObject.getInt("chat_config") : 0;
            IsHidden = jsonObject.has("is_hidden") ? jsonObject.getBoolean("is_hidden") : false;
            IsPrivate = jsonObject.has("is_private") ? jsonObject.getBoolean("is_private") : false;
            MaxInvitationAmount = jsonObject.has("max_invitation_amount") ? jsonObject.getInt("max_invitation_amount") : 0;
            MinInvitationAmount = jsonObject.has("min_invitation_amount") ? jsonObject.getInt("min_invitation_amount") : 0;
            // The JSON key "snooze_pn_until" is stored in SnoozeUntil.
            SnoozeUntil = jsonObject.has("snooze_pn_until") ? jsonObject.getLong("snooze_pn_until") : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ChatConfig);
        // Each boolean is written as one byte, 1 or 0, and CREATOR reads it back with readByte.
        parcel.writeByte((byte) (IsHidden ? 1 : 0));
        parcel.writeByte((byte) (IsPrivate ? 1 : 0));
        parcel.writeInt(MaxInvitationAmount);
        parcel.writeInt(MinInvitationAmount);
        parcel.writeLong(SnoozeUntil);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSettings createFromParcel(Parcel parcel) {
            DPSettings settings = new DPSettings();
            settings.ChatConfig = parcel.readInt();
            // Any nonzero byte reads as true. The reads must follow the write order exactly: int,
            // byte, byte, int, int, long.
            settings.IsHidden = parcel.readByte() != 0;
            settings.IsPrivate = parcel.readByte() != 0;
            settings.MaxInvitationAmount = parcel.readInt();
            settings.MinInvitationAmount = parcel.readInt();
            settings.SnoozeUntil = parcel.readLong();
            return settings;
        }

        @Override
        public DPSettings[] newArray(int i) {
            return new DPSettings[i];
        }
    };

}
