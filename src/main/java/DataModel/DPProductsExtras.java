/*
 * Holds store display extras taken from a server JSON object: an image base URL and the names of
 * the best-value and most-popular packages. It passes them through a Parcel in a fixed order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPProductsExtras implements Parcelable {

	public String ImageBaseUrl;
	public String BestValuePackageName;
	public String MostPopularPackageName;

	public DPProductsExtras (JSONObject result) {
		try
		{


			// optString gives an empty string for any missing key, so none of the three fields is
			// null after this constructor.
			this.ImageBaseUrl = result.optString("img_url_base");
			this.BestValuePackageName = result.optString("best_value");
			this.MostPopularPackageName = result.optString("most_popular");

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these three strings in this same order, so both must change
		// together.
		dest.writeString(this.ImageBaseUrl);
		dest.writeString(this.BestValuePackageName);
		dest.writeString(this.MostPopularPackageName);
}

	public DPProductsExtras(Parcel in)
	{
		this.ImageBaseUrl = in.readString();
		this.BestValuePackageName = in.readString();
		this.MostPopularPackageName = in.readString();
	}

public static final Parcelable.Creator<DPProductsExtras> CREATOR=  new Parcelable.Creator<DPProductsExtras>() {
	public DPProductsExtras createFromParcel(Parcel source) {
		return new DPProductsExtras(source);
	}


	public DPProductsExtras[] newArray(int size) {
		return new DPProductsExtras[size];
	}
};
}
