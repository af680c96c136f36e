/*
 * Holds the parameters of a gift action: a batch id, an amount and the sending player. It is built
 * from JSON or rebuilt from a Parcel, with the order string, long, nested parcelable shared by
 * writer and reader.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * This is a helper class that contains an information about parameters of gift type item
 */
public class DPGiftActionParams implements Parcelable {
    public String BatchId;
    public long Amount;
    public DPPlayerInfo Sender;

    public DPGiftActionParams(JSONObject jsonObject)
    {
        try {
            // optString and optLong don't throw on a missing key and give "" and 0, so only a
            // "sender" that is not a JSON object can reach the catch.
            BatchId = jsonObject.optString("batch_id");
            Amount = jsonObject.optLong("amount");
            Sender = jsonObject.has("sender") ? new DPPlayerInfo(jsonObject.getJSONObject("sender")) : null;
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
        dest.writeString(BatchId);
        dest.writeLong(Amount);
        dest.writeParcelable(Sender,1);
    }

    /**
     * Protected, so code outside the package gets instances from a Parcel through CREATOR.
     */
    protected DPGiftActionParams(Parcel in) {
        BatchId = in.readString();
        Amount = in.readLong();
        Sender = in.readParcelable(getClass().getClassLoader());
    }

    public static final Creator CREATOR = new Creator() {
        public DPGiftActionParams createFromParcel(Parcel in) {
            return new DPGiftActionParams(in);
        }

        public DPGiftActionParams[] newArray(int size) {
            return new DPGiftActionParams[size];
        }
    };
}
