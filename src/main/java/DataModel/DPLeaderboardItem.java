/*
 * Describes one leaderboard row: player id, name, avatar, country, rank, type, last-seen time,
 * value and online flag. The JSON constructor accepts several key shapes and fills defaults.
 * writeToParcel and the Parcel constructor pass eight fields in matching order; IsOnline is not
 * among them, so a parceled copy reads it as false.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class that contains an information about a user for leaderboard purposes. Contains a leaderboard value together with the user`s name, picture and country.
 */
public class DPLeaderboardItem implements Parcelable {
    public String Id;
    public String Name;
    public String AvatarUrl;
    public String Country;
    public long Rank;
    public int Type;
    public long LastSeenAt;
    public long Value;
    public boolean IsOnline;

    public DPLeaderboardItem(JSONObject jsonObject)
    {
        try {
            Id = jsonObject.has("id") ? jsonObject.getString("id") : "";
            // "username" is preferred over "name"; with neither key, Name stays null.
            if (jsonObject.has("username")) {
                Name = jsonObject.getString("username");
            } else if (jsonObject.has("name")) {
                Name = jsonObject.getString("name");
            }
            AvatarUrl = jsonObject.has("avatar_url") ? jsonObject.getString("avatar_url") : "";
            Country = jsonObject.has("country") ? jsonObject.getString("country") : "";
            IsOnline = jsonObject.has("online") ? jsonObject.getBoolean("online") : false;
            if (jsonObject.has("last_seen_at")) {
                Object obj = jsonObject.get("last_seen_at");
                // Converting through toString accepts both a JSON number and a numeric string, so
                // 1234 or "1234" both give 1234; anything unparsable, such as "12.5" or a JSON
                // null, gives 0.
                try {
                    LastSeenAt = Long.parseLong(obj.toString());
                } catch (NumberFormatException e) {
                    LastSeenAt = 0;
                }
            }
            Rank = jsonObject.has("rank") ? jsonObject.getLong("rank") : 0;
            Type = jsonObject.has("type") ? jsonObject.getInt("type") : 0;
            // getLong throws on a JSON null, so that case is tested first and gives 0, like a
            // missing key.
            Value = jsonObject.has("value") && jsonObject.get("value") != JSONObject.NULL ? jsonObject.getLong("value") : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Id is compared; the other fields don't affect equality.
     */
    @Override
    public boolean equals(Object obj) {
        DPLeaderboardItem i = (DPLeaderboardItem) obj;
        return (Id.equals(i.Id));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these eight values in exactly this order.
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(AvatarUrl);
        dest.writeString(Country);
        dest.writeLong(Rank);
        dest.writeInt(Type);
        dest.writeLong(LastSeenAt);
        dest.writeLong(Value);
    }

    public DPLeaderboardItem(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        AvatarUrl =  in.readString();
        Country = in.readString();
        Rank = in.readLong();
        Type = in.readInt();
        LastSeenAt = in.readLong();
        Value = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        public DPLeaderboardItem createFromParcel(Parcel in) {
            return new DPLeaderboardItem(in);
        }

        public DPLeaderboardItem[] newArray(int size) {
            return new DPLeaderboardItem[size];
        }
    };
}
