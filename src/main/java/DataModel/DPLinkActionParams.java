/*
 * Wraps a single string taken from the JSON "link" key. It crosses a Parcel as that one string,
 * and the protected Parcel constructor is reached through CREATOR.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class that holds the link parameter of an action.
 */
public class DPLinkActionParams implements Parcelable {
    public String Link;

    public DPLinkActionParams(JSONObject jsonObject)
    {
        try {
            // optString returns "" for a missing key, so Link is non-null after this constructor.
            Link = jsonObject.optString("link");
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
        dest.writeString(Link);
    }

    protected DPLinkActionParams(Parcel in) {
        Link = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public DPLinkActionParams createFromParcel(Parcel in) {
            return new DPLinkActionParams(in);
        }

        public DPLinkActionParams[] newArray(int size) {
            return new DPLinkActionParams[size];
        }
    };
}
