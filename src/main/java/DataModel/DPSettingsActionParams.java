/*
 * Wraps the single "type" string of a settings action. It is parsed from JSON or passed through a
 * Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPSettingsActionParams implements Parcelable {

    public String Type;

    public DPSettingsActionParams(JSONObject jsonObject) {
        try {
            // optString does not throw when "type" is missing, so a missing key alone never causes
            // the catch to run.
            Type = jsonObject.optString("type");
        } catch (Exception e){e.printStackTrace();}

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Type);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPSettingsActionParams createFromParcel(Parcel parcel) {
            return new DPSettingsActionParams(parcel);
        }

        @Override
        public DPSettingsActionParams[] newArray(int i) {
            return new DPSettingsActionParams[i];
        }
    };

    /**
     * This constructor is protected, so outside code rebuilds instances from a Parcel through
     * CREATOR.
     */
    protected DPSettingsActionParams(Parcel parcel) {
        Type = parcel.readString();
    }
}
