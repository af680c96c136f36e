/*
 * Pairs a challenge with its ranked runs, taken from the "challenge" object and "ranking" array of
 * the JSON. The challenge is parcelled as a single parcelable and the runs as an array, and both
 * are read back in that order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPChallengeRanking implements Parcelable {
    public DPChallenge Challenge;
    public DPChallengeRun[] ChallangeRuns;

    public DPChallengeRanking(JSONObject json) {
        try {

            // Challenge is null when the key is absent. A present but non-object value throws and
            // is caught, which also leaves the runs unparsed.
            Challenge = (json.has("challenge") ? new DPChallenge(json.getJSONObject("challenge")) : null);

            JSONArray ranking = json.optJSONArray("ranking");
            // Runs keep the JSON array order. The field stays null when the array is missing or
            // empty.
            if (ranking != null && ranking.length() > 0) {
                ChallangeRuns = new DPChallengeRun[ranking.length()];
                for (int i = 0; i < ranking.length(); i++) {
                    ChallangeRuns[i] = new DPChallengeRun(ranking.getJSONObject(i));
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
        out.writeParcelable(Challenge, PARCELABLE_WRITE_RETURN_VALUE);

        out.writeParcelableArray(ChallangeRuns, PARCELABLE_WRITE_RETURN_VALUE);
    }

    public DPChallengeRanking(Parcel in) {
        // readParcelable returns null when a null challenge was written, matching the JSON case
        // with no "challenge" key.
        Challenge = in.readParcelable(getClass().getClassLoader());

        Parcelable[] runs = in.readParcelableArray(DPChallengeRun.class.getClassLoader());
        if (runs != null) {
            ChallangeRuns = new DPChallengeRun[runs.length];
            // Copies into a typed DPChallengeRun[] because readParcelableArray only returns
            // Parcelable[].
            System.arraycopy(runs, 0, ChallangeRuns, 0, runs.length);
        }

    }

    public static final Creator CREATOR = new Creator() {


        @Override
        public DPChallengeRanking createFromParcel(Parcel in) {
            return new DPChallengeRanking(in);
        }

        @Override
        public DPChallengeRanking[] newArray(int size) {
            return new DPChallengeRanking[size];
        }
    };

}
