/*
 * Records one transaction tied to a match (player, source, match id, reason and amount), parsed
 * from JSON with "" or 0 for missing keys. The Parcel form carries PlayerId, MatchId, Reason and
 * Amount, written and read in that order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPMatchTransaction implements Parcelable {
    public String          PlayerId;
    public String          Source;
    public String          MatchId;
    public String          Reason;
    public long             Amount;


    public DPMatchTransaction( JSONObject oData  ) {

        try {
            PlayerId = oData.has("player_id")?
                        oData.getString("player_id"):
                        "";

            Source = oData.has("source")?
                        oData.getString("source"):
                        "";

            // The match id comes from the "entity_id" key.
            MatchId = oData.has("entity_id")?
                        oData.getString("entity_id"):
                        "";

            Reason = oData.has("reason")?
                        oData.getString("reason"):
                        "";

            // A present but non-numeric "amount" throws and is caught, leaving Amount at 0.
            Amount = oData.has("amount")?
                        oData.getLong("amount"):
                        0;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // >>> PARCEABLE IMPLEMENTATION >>>

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( PlayerId );
        dest.writeString( MatchId );
        dest.writeString( Reason );
        dest.writeLong(Amount);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMatchTransaction createFromParcel(Parcel in) {
            return new DPMatchTransaction(in);
        }

        public DPMatchTransaction[] newArray(int size) {
            return new DPMatchTransaction[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes, so the two methods must change together.
     */
    public DPMatchTransaction( Parcel in ) {
        PlayerId    = in.readString();
        MatchId     = in.readString();
        Reason      = in.readString();
        Amount      = in.readLong();
    }
}
