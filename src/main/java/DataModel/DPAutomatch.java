/*
 * Holds one automatch record (ids, a variant, a creation time, a status string and a quick flag),
 * parsed from JSON or restored from a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * POJO for automatches
 */

public class DPAutomatch implements Parcelable {

	public DPAutomatch(JSONObject automatch) {
		try {
			// Missing keys default to empty strings or 0. If a get call throws, the error is
			// printed and the later fields keep Java defaults.
			Id = automatch.has("id") ? automatch.getString("id") : "";
			PlayerId = automatch.has("player_id") ? automatch.getString("player_id") : "";
			Variant = automatch.has("variant") ? automatch.getLong("variant") : 0;
			CreatedAt = automatch.has("created_at") ? automatch.getLong("created_at") : 0;
			Status = automatch.has("status") ? automatch.getString("status") : "";
			// The && skips getBoolean when the key is absent, so IsQuick is then false.
			IsQuick = automatch.has("is_quick") && automatch.getBoolean("is_quick");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String Id;
	public String PlayerId;
	public long Variant;
	public long CreatedAt;
	public String Status;
	public boolean IsQuick;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeString(PlayerId);
		// Variant and CreatedAt are longs and are written and read as longs; the order must match
		// the Parcel constructor.
		dest.writeLong(Variant);
		dest.writeLong(CreatedAt);
		dest.writeString(Status);
		dest.writeInt(IsQuick ? 1 : 0);
	}

	public DPAutomatch(Parcel source) {
		Id = source.readString();
		PlayerId = source.readString();
		Variant = source.readLong();
		CreatedAt = source.readLong();
		Status = source.readString();
		// Any stored value other than 1 reads back as false; writeToParcel only ever writes 1 or
		// 0.
		IsQuick = source.readInt() == 1;
	}

	public static final Creator CREATOR = new Creator() {

		@Override
		public DPAutomatch createFromParcel(Parcel source) {
			return new DPAutomatch(source);
		}

		@Override
		public DPAutomatch[] newArray(int size) {
			return new DPAutomatch[size];
		}
	};

}
