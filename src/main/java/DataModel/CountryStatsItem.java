/*
 * Carries won and lost counts for one country code, built either from a JSON object or from an
 * Android Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CountryStatsItem implements Parcelable {
	public CountryStatsItem(Parcel source)
	{
		Country = source.readString();
		Code = source.readString();
		WonCount = source.readInt();
		LostCount = source.readInt();
	}
	public CountryStatsItem(JSONObject jobj)
	{
		// Reads the "country" key into Code; Country is not set here. If getString or getInt
		// throws, the error is printed and the fields not yet assigned keep their defaults.
		try {
			Code = jobj.getString("country");
			WonCount = jobj.getInt("won");
			LostCount = jobj.getInt("lost");
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
    public String Country;
    public String Code;
    public int WonCount;
    public int LostCount;
    @Override
    public int describeContents() {
        return 0;
    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor's read order, because Parcel values carry
		// no names.
		dest.writeString(Country);
		dest.writeString(Code);
		dest.writeInt(WonCount);
		dest.writeInt(LostCount);
	}
	public static final Creator CREATOR = new Creator() {

	    @Override
	    public CountryStatsItem createFromParcel(Parcel source) {
	        return new CountryStatsItem(source);
	    }

	    @Override
	    public CountryStatsItem[] newArray(int size) {
	        return new CountryStatsItem[size];
	    }
	};
}
