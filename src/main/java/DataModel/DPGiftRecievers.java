/*
 * Describes a player offered as a gift recipient, parsed from JSON with every key optional.
 * IsSelected is never set from JSON and starts false. The class is not Parcelable.
 */
package DataModel;

import org.json.JSONObject;

/**
 * This is a helper class which contains information about player for gifting.
 */
public class DPGiftRecievers {
    public String AvatarUrl;
    public String FirstName;
    public String Id;
    public long Coins;
    public long FbId;
    public String Country;
    public boolean IsSelected;

    public DPGiftRecievers(JSONObject jsonObject)
    {
        try {
            // The opt getters give "" or 0 for missing keys, so Id is never null when this
            // constructor finishes.
            AvatarUrl = jsonObject.optString("avatar_url");
            FirstName = jsonObject.optString("first_name");
            Id = jsonObject.optString("user_id");
            Coins = jsonObject.optLong("coins");
            FbId = jsonObject.optLong("fb_id");
            Country = jsonObject.optString("country");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two recipients are equal when their Id strings match, and hashCode hashes the same Id, so
     * sets and maps treat entries sharing an id as duplicates whatever their other fields.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DPGiftRecievers)) return false;
        DPGiftRecievers i = (DPGiftRecievers)o;
        return (Id.equals(i.Id));
    }

    @Override
    public int hashCode() {
        return Id == null ? 0 : Id.hashCode();
    }
}
