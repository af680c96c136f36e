/*
 * Holds two players' head-to-head scores. They are filled either from a server JSON object or from
 * a Parcel, and written back to a Parcel so the object can be passed between Android components.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPPlayerHeadToHeadInfo implements Parcelable {

	public int		P1Score;
	public int		P2Score;

	/**
	 * A missing p1_score or p2_score key gives 0. A non-integer value throws inside the try, the
	 * exception is printed, and that score and any later one keep their default 0.
	 */
	public DPPlayerHeadToHeadInfo(JSONObject result) {
		try {
			if (result.has("p1_score"))
				this.P1Score = result.getInt("p1_score");
			else
				this.P1Score = 0;
			if (result.has("p2_score"))
				this.P2Score = result.getInt("p2_score");
			else
				this.P2Score = 0;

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
		// Written P1 then P2, and the Parcel constructor reads them in the same order, so both
		// must change together.
		dest.writeInt(this.P1Score);
		dest.writeInt(this.P2Score);
	}

	public DPPlayerHeadToHeadInfo(Parcel in) {
		this.P1Score = in.readInt();
		this.P2Score = in.readInt();
	}

	public static final Parcelable.Creator<DPPlayerHeadToHeadInfo>	CREATOR	= new Parcelable.Creator<DPPlayerHeadToHeadInfo>() {
																				public DPPlayerHeadToHeadInfo createFromParcel(Parcel source) {
																					return new DPPlayerHeadToHeadInfo(source);
																				}
																				

																				public DPPlayerHeadToHeadInfo[] newArray(int size) {
																					return new DPPlayerHeadToHeadInfo[size];
																				}
																			};
}
