/*
 * Captures a login session: user id, session key, server timestamp and the gap between the device
 * clock and that timestamp. The JSON constructor computes the gap once. The Parcel path copies the
 * stored gap rather than recomputing it, so it keeps the value from the original parse.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class that contains an information about logged user's session.
 *
 */
public class DPLoginInfo implements Parcelable{

    public String UserId;
    public String SessionKey;
    public long TimeStamp;
    public long DeltaTimeStamp;

    public DPLoginInfo(JSONObject jsonObject)
    {
        try {
            UserId = jsonObject.has("user_id") ? jsonObject.getString("user_id") : "";
            // A missing "timestamp" gives 0, which makes DeltaTimeStamp equal the device's current
            // time in seconds.
            TimeStamp = jsonObject.optLong("timestamp", 0);
            SessionKey = jsonObject.has("sk") ? jsonObject.getString("sk") : "";
            // Milliseconds divided by 1000 gives device seconds, so TimeStamp is taken as seconds;
            // a device at 1000 s and a timestamp of 990 give 10, positive when the device clock is
            // ahead.
            DeltaTimeStamp = (System.currentTimeMillis() / 1000) - TimeStamp;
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
        // The Parcel constructor reads UserId, TimeStamp, SessionKey, then DeltaTimeStamp, so this order must stay the same.
        dest.writeString(UserId);
        dest.writeLong(TimeStamp);
        dest.writeString(SessionKey);
        dest.writeLong(DeltaTimeStamp);
    }

    public DPLoginInfo(Parcel in) {
        UserId = in.readString();
        TimeStamp = in.readLong();
        SessionKey = in.readString();
        DeltaTimeStamp = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        public DPLoginInfo createFromParcel(Parcel in) {
            return new DPLoginInfo(in);
        }

        public DPLoginInfo[] newArray(int size) {
            return new DPLoginInfo[size];
        }
    };
}
