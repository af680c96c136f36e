/*
 * Builds the signed-in player's own state from a server JSON object and carries it between Android
 * components as a Parcelable. That state covers the profile, the follow and block lists, the
 * announcement count, settings, account data and the timestamps held in an optional "extra" block.
 * The JSON constructor fills fields in order inside one try block, so any exception stops parsing
 * and leaves the remaining fields at their defaults. writeToParcel and the Parcel constructor must
 * keep the same field order, because Parcel reads are positional.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPMyPlayerInfo implements Parcelable {

    public DPPlayerInfo PlayerInfo;
    public String[] Followings;
    public String[] BlockedArray;
    public int Announcements;
    public DPSettings Settings;
    public DPAccount Account;

    public long AdTimeStamp;
    /**
     * Holds "undefined" unless an "extra" block supplies a batch id; the optString default also
     * gives "undefined" when that key is missing.
     */
    public String PendingBatchId = "undefined";

    public long LastBannerViewAt;

    public DPMyPlayerInfo(JSONObject object) {
        try {
            // A missing "new_announcements" key gives 0.
            this.Announcements = object.has("new_announcements") ? object.getInt("new_announcements") : 0;
            // The profile is parsed unconditionally because the extra block below assigns Theme
            // and timestamps on PlayerInfo.
            this.PlayerInfo = new DPPlayerInfo(object.optJSONObject("profile"));
            this.Settings = object.has("settings") ? new DPSettings(object.optJSONObject("settings")) : null;
            this.Account = object.has("account") ? new DPAccount(object.optJSONObject("account")) : null;

            if(object.has("extra")){
                JSONObject extra = object.getJSONObject("extra");
                // The "undefined" default detects an absent key, giving 0. A present value is read
                // again as a long, so "ads": 1234 gives 1234, and a non-numeric value gives 0
                // through optLong.
                AdTimeStamp = extra.optString("ads", "undefined").equals("undefined")
                        ? 0
                        : extra.optLong("ads");
                PendingBatchId = extra.optString("pending_gift_batch_id", "undefined");
                LastBannerViewAt = extra.optString("last_banner_view_at", "undefined").equals("undefined")
                        ? 0
                        : extra.optLong("last_banner_view_at");
                // Theme falls back to 1 when the extra block lacks it.
                PlayerInfo.Theme = extra.optInt("theme", 1);
                PlayerInfo.DailyBonusClaimedAt = extra.optString("daily_bonus_claimed_at", "undefined").equals("undefined")
                        ? 0
                        : extra.optLong("daily_bonus_claimed_at");
                PlayerInfo.LastBannerViewAt = extra.optString("last_banner_view_at", "undefined").equals("undefined")
                        ? 0
                        : extra.optLong("last_banner_view_at");
            }
            // getJSONArray throws when "following" is absent, which jumps to the catch and skips
            // the blocked list. An empty array leaves Followings null rather than zero-length.
            JSONArray followings = object.getJSONArray("following");
            if (followings != null && followings.length() > 0) {
                this.Followings = new String[followings.length()];
                for (int i = 0; i < followings.length(); i++) {
                    this.Followings[i] = followings.getString(i);
                }
            }
            JSONArray blockedArray = object.getJSONArray("blocked");
            if (followings != null && blockedArray.length() > 0) {
                this.BlockedArray = new String[blockedArray.length()];
                for (int i = 0; i < blockedArray.length(); i++) {
                    this.BlockedArray[i] = blockedArray.getString(i);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format read back by the Parcel constructor. A null
        // parcelable or string array is written as a null marker and read back as null.
        dest.writeParcelable(this.PlayerInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeStringArray(this.Followings);
        dest.writeStringArray(this.BlockedArray);
        dest.writeInt(this.Announcements);
        dest.writeParcelable(this.Settings, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelable(this.Account, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeLong(AdTimeStamp);
        dest.writeString(PendingBatchId);
        dest.writeLong(LastBannerViewAt);
    }

    public DPMyPlayerInfo(Parcel parcel) {
        this.PlayerInfo = parcel.readParcelable(DPMyPlayerInfo.class.getClassLoader());
        this.Followings = parcel.createStringArray();
        this.BlockedArray = parcel.createStringArray();
        this.Announcements = parcel.readInt();
        this.Settings = parcel.readParcelable(DPMyPlayerInfo.class.getClassLoader());
        this.Account = parcel.readParcelable(DPMyPlayerInfo.class.getClassLoader());
        this.AdTimeStamp = parcel.readLong();
        this.PendingBatchId = parcel.readString();
        this.LastBannerViewAt = parcel.readLong();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMyPlayerInfo createFromParcel(Parcel in) {
            return new DPMyPlayerInfo(in);
        }

        public DPMyPlayerInfo[] newArray(int size) {
            return new DPMyPlayerInfo[size];
        }
    };
}
