/*
 * Represents one announcement parsed from JSON, in which the action name selects which params
 * type, if any, fills ActionParams. The whole object, nested params included, can travel through a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPAnnouncement implements Parcelable {

	public DPAnnouncement(JSONObject data) {
		try {
			// Missing keys fall back to 0, an empty string or false, except text and title, which
			// stay null. If a get call throws, the error is printed and the later fields keep Java
			// defaults.
			CreateAt = data.has("created_at") ? data.getInt("created_at") : 0;
			Id = data.has("id") ? data.getString("id") : "";
			IsActed = data.has("is_acted") ? data.getBoolean("is_acted") : false;
			IsSticky = data.has("is_sticky") ? data.getBoolean("is_sticky") : false;
			AnnouncementText = data.has("text") ? data.getString("text") : null;
			AnnouncementTitle = data.has("title") ? data.getString("title") : null;
			AnnouncementType = data.has("type") ? data.getInt("type") : 0;
			Action = data.has("action") ? data.getString("action") : "";
			Icon = data.has("icon") ? data.getString("icon") : "";

			// Params are parsed only for the actions "profile", "rematch", "gift", "settings" and
			// "link", and "profile" and "rematch" share DPPlayerInfo. For any other action, or
			// when there is no action_params key, ActionParams stays null.
			if (data.has("action_params")) {
				try {
					if(Action.equals("profile") || Action.equals("rematch"))
					{
						ActionParams = new DPPlayerInfo(data.getJSONObject("action_params"));
					} else if(Action.equals("gift"))
					{
						ActionParams = new DPGiftActionParams(data.getJSONObject("action_params"));
					} else if(Action.equals("settings"))
					{
						ActionParams = new DPSettingsActionParams(data.getJSONObject("action_params"));
					} else if(Action.equals("link"))
					{
						ActionParams = new DPLinkActionParams(data.getJSONObject("action_params"));
					}
				} catch (Exception ex) {
					// A failure while parsing params only nulls ActionParams; the other fields are
					// already set at this point.
					ActionParams = null;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String Action;
	public String Icon;
	public String Id;
	public String AnnouncementText;
    public String AnnouncementTitle;
	public int AnnouncementType;
	public int CreateAt;
	/**
	 * Typed as Parcelable because its concrete class depends on Action.
	 */
	public Parcelable ActionParams;
	public boolean IsActed;
	public boolean IsSticky;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Action);
		dest.writeString(Icon);
		dest.writeString(Id);
		dest.writeString(AnnouncementText);
        dest.writeString(AnnouncementTitle);
		dest.writeInt(AnnouncementType);
		dest.writeInt(CreateAt);
		// Booleans go through the Parcel as 1 or 0 and are read back as true for any nonzero
		// value.
		dest.writeInt(IsActed ? 1 : 0);
		dest.writeInt(IsSticky ? 1 : 0);
		// writeParcelable records the concrete class along with the data, so the reader can
		// rebuild whichever params type was stored, or null.
		dest.writeParcelable(ActionParams, 1);
	}

	protected DPAnnouncement(Parcel in) {
		Action = in.readString();
		Icon = in.readString();
		Id = in.readString();
		AnnouncementText = in.readString();
        AnnouncementTitle = in.readString();
		AnnouncementType = in.readInt();
		CreateAt = in.readInt();
		IsActed = in.readInt() != 0;
		IsSticky = in.readInt() != 0;
		// Uses this class's loader to resolve the stored params class.
		ActionParams = in.readParcelable(getClass().getClassLoader());
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public DPAnnouncement createFromParcel(Parcel in) {
			return new DPAnnouncement(in);
		}

		@Override
		public DPAnnouncement[] newArray(int size) {
			return new DPAnnouncement[size];
		}
	};
}
