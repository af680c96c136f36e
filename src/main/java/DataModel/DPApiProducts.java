/*
 * Describes a purchasable product parsed from JSON: an id, coin and spin amounts, a subscription
 * flag and an optional nested ad-free item. All of these can also be carried in a Parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPApiProducts implements Parcelable {
    public DPApiProducts(JSONObject jsObj)
    {

        try {
            // The opt calls give 0 or an empty string for missing keys instead of throwing.
            Coin = jsObj.optLong("coins");
            Spin = jsObj.optInt("spins");
            DeltaSpin = jsObj.optInt("delta_spins");
            Id = jsObj.optString("id");
            // Only a subs value of 1 counts as a subscription; a missing key defaults to 0, which
            // gives false.
            IsSubscription = jsObj.optInt("subs", 0) == 1;
            // AdItem is null when there is no "ad_free" key; if the value is not an object,
            // getJSONObject throws and AdItem stays null.
            AdItem = jsObj.has("ad_free") ? new DPAdFreeItem(jsObj.getJSONObject("ad_free")) : null;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public String Id;
    public int Spin;
    public long Coin;
    public DPAdFreeItem AdItem;
    public int DeltaSpin;
    public boolean IsSubscription;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeInt(Spin);
        dest.writeLong(Coin);
        // Order must match the Parcel constructor; a null AdItem is written as null and read back
        // as null.
        dest.writeParcelable(AdItem, 1);
        dest.writeInt(DeltaSpin);
        dest.writeInt(IsSubscription ? 1 : 0);
    }

    public DPApiProducts(Parcel source) {
        Id = source.readString();
        Spin = source.readInt();
        Coin = source.readLong();
        // The class loader lets the Parcel find DPAdFreeItem's CREATOR.
        AdItem = source.readParcelable(getClass().getClassLoader());
        DeltaSpin = source.readInt();
        IsSubscription = source.readInt() == 1;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public DPApiProducts createFromParcel(Parcel source) {
            return new DPApiProducts(source);
        }

        @Override
        public DPApiProducts[] newArray(int size) {
            return new DPApiProducts[size];
        }
    };

}
