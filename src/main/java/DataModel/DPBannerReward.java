/*
 * Holds a reward amount and a minimum variant, parsed from JSON or restored from a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DPBannerReward implements Parcelable {

	public DPBannerReward(JSONObject data)
	{
		try {
			// Missing keys give 0. Only JSONException is caught; if MinVariant's value cannot be
			// read as an int, Reward is never assigned and stays 0.
			MinVariant = data.has("min_variant") ? data.getInt("min_variant") : 0;
			Reward = data.has("reward") ? data.getInt("reward") : 0;
		} catch (JSONException ex)
		{
			ex.printStackTrace();
		}
	}

	public int MinVariant;
	public int Reward;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor.
		dest.writeInt(MinVariant);
		dest.writeInt(Reward);
	}

	public DPBannerReward(Parcel in) {
		MinVariant = in.readInt();
		Reward = in.readInt();
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public DPBannerReward createFromParcel(Parcel in) {
			return new DPBannerReward(in);
		}

		@Override
		public DPBannerReward[] newArray(int size) {
			return new DPBannerReward[size];
		}
	};



}
