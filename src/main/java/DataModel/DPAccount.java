/*
 * Holds a player's profile text fields, filled from a JSON object, from a Parcel, or left unset by
 * the no-argument constructor.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPAccount implements Parcelable {

    /**
     * Leaves all four fields null.
     */
    public DPAccount() {

    }

    public DPAccount(JSONObject data) {
        // Each missing key yields an empty string rather than null. If a get call throws, the
        // error is printed and the fields not yet assigned stay null.
        try {
            About = data.has("about") ? data.getString("about") : "";
            Country = data.has("country") ? data.getString("country") : "";
            Gender = data.has("gender") ? data.getString("gender") : "";
            // Falls back to "name" when no "username" is present
            UserName = data.has("username") ? data.getString("username") : data.has("name") ? data.getString("name") : "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String About;

    public String Country;

    public String Gender;

    public String UserName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor below.
        dest.writeString(About);
        dest.writeString(Country);
        dest.writeString(Gender);
        dest.writeString(UserName);
    }

    /**
     * Reads in the same order writeToParcel writes: About, Country, Gender, UserName.
     */
    public DPAccount(Parcel source) {
        About = source.readString();
        Country = source.readString();
        Gender = source.readString();
        UserName = source.readString();
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPAccount createFromParcel(Parcel source) {
            return new DPAccount(source);
        }

        @Override
        public DPAccount[] newArray(int size) {
            return new DPAccount[size];
        }
    };
}
