/*
 * Holds an email state with an access code and address, read from a JSON object whose "data"
 * member holds the last two, and passes them across a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPEmail implements Parcelable {

    public String State;
    public String AccessCode;
    public String EmailAddress;


    public DPEmail(JSONObject json) {
        try {

            State = json.has("state") ? json.getString("state") : "";

            // Without a "data" object, AccessCode and EmailAddress stay null rather than empty
            // strings.
            if(json.has("data"))
            {
                JSONObject data = json.getJSONObject("data");
                AccessCode = data.has("access_code") ? data.getString("access_code") : "";
                EmailAddress = data.has("email") ? data.getString("email") : "";
            }

        } catch (Exception e) { e.printStackTrace(); }
    }


    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(State);
        dest.writeString(AccessCode);
        dest.writeString(EmailAddress);

    }

    public static final Creator CREATOR =
            new Creator() {
                public DPEmail createFromParcel(Parcel in) {
                    return new DPEmail(in);
                }

                public DPEmail[] newArray(int size) {
                    return new DPEmail[size];
                }
            };

    /**
     * Reads the three strings in the order writeToParcel wrote them.
     */
    public DPEmail(Parcel in) {

        State = in.readString();
        AccessCode = in.readString();
        EmailAddress = in.readString();

    }
}
