/*
 * Represents a finished challenge: its id, the xp change and the winning runs parsed from a
 * "winners" array. It round-trips through a Parcel, with the winners written as a parcelable array
 * and copied back into a typed array on read.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPChallengeOver implements Parcelable {
    public String ChallengeId;
    public Long DeltaXP;
    public DPChallengeRun[] Winners;


    public DPChallengeOver(JSONObject json) {

        try {
            ChallengeId = json.optString("challenge_id");

            // A missing key or the literal "undefined" gives 0. The long result is boxed into
            // DeltaXP.
            DeltaXP = (!json.optString("delta_xps", "undefined").equals("undefined") ? json.optLong("delta_xps", 0) : 0);

            JSONArray winners = json.optJSONArray("winners");
            // Winners stays null when the array is missing or empty. An element that isn't a JSON
            // object makes getJSONObject throw, which stops the loop and leaves later slots null.
            if (winners != null && winners.length() > 0) {
                Winners = new DPChallengeRun[winners.length()];
                for (int i = 0; i < winners.length(); i++) {
                    Winners[i] = new DPChallengeRun(winners.getJSONObject(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ChallengeId);

        out.writeLong(DeltaXP);

        // A null Winners is written as a null array, which the Parcel constructor turns back into
        // a null field.
        out.writeParcelableArray(Winners, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public DPChallengeOver(Parcel in) {
        ChallengeId = in.readString();

        DeltaXP = in.readLong();

        // readParcelableArray returns a Parcelable[], so the elements are copied into a new
        // DPChallengeRun[] to fill the typed field.
        Parcelable[] runs = in.readParcelableArray(DPChallengeRun.class.getClassLoader());
        if (runs != null) {
            Winners = new DPChallengeRun[runs.length];
            System.arraycopy(runs, 0, Winners, 0, runs.length);
        }
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DPChallengeOver createFromParcel(Parcel in) {
            return new DPChallengeOver(in);
        }

        @Override
        public DPChallengeOver[] newArray(int size) {
            return new DPChallengeOver[size];
        }
    };
}
