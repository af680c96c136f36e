/*
 * Wraps an array of DPAnnouncement built from a JSON array, and passes the whole array through a
 * Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class DPAnnouncements implements Parcelable {


	public DPAnnouncements(JSONArray jArr)
	{
		try {
			// An empty JSON array gives a zero-length array, not null. If getJSONObject throws
			// partway through, the error is printed and the remaining slots stay null.
			if(jArr.length() > 0) {
				Announcements = new DPAnnouncement[jArr.length()];
				for(int i=0; i<jArr.length(); i++)
				{
					Announcements[i] = new DPAnnouncement(jArr.getJSONObject(i));
				}
			} else
			{
				Announcements = new DPAnnouncement[0];
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	public DPAnnouncement[] Announcements;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelableArray(Announcements, 1);
	}

	/**
	 * Private, so only CREATOR calls it. readParcelableArray returns Parcelable[], so each element
	 * is cast back; when it returns null, Announcements stays null.
	 */
	private DPAnnouncements(Parcel in)
	{
		Parcelable[] arr = in.readParcelableArray(DPAnnouncement.class.getClassLoader());
		if(arr != null) {
			Announcements = new DPAnnouncement[arr.length];
			for(int i=0; i<arr.length; i++)
			{
				Announcements[i] = (DPAnnouncement) arr[i];
			}
		}
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public DPAnnouncements createFromParcel(Parcel in) {
			return new DPAnnouncements(in);
		}

		@Override
		public DPAnnouncements[] newArray(int size) {
			return new DPAnnouncements[size];
		}
	};
}
