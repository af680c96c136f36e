/*
 * Bundles one challenge run with its challenge and a minimum move count, parsed from JSON and
 * parcelled in the order run, challenge, count.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPChallengeReplay implements Parcelable {

    public DPChallengeRun Runner;
    public DPChallenge Challenge;
    public int MinMovesForObserved;

    public DPChallengeReplay(JSONObject json) {

        try {
            // Both objects are required. A missing "challenge_run" throws here and skips the rest,
            // leaving all three fields unset. A missing "challenge" keeps Runner but leaves
            // Challenge null and MinMovesForObserved 0. Errors are swallowed without logging.
            Runner = new DPChallengeRun(json.getJSONObject("challenge_run"));
            Challenge = new DPChallenge(json.getJSONObject("challenge"));
            MinMovesForObserved = json.optInt("min_moves_for_observed", 0);
        } catch (Exception ignored) {

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(Runner, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(Challenge, PARCELABLE_WRITE_RETURN_VALUE);
        out.writeInt(MinMovesForObserved);
    }

    /**
     * Reads the two parcelables and the int in writeToParcel's order. A null written for either
     * object reads back as null.
     */
    public DPChallengeReplay(Parcel in) {
        Runner = in.readParcelable(getClass().getClassLoader());
        Challenge = in.readParcelable(getClass().getClassLoader());
        MinMovesForObserved = in.readInt();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DPChallengeReplay createFromParcel(Parcel in) {
            return new DPChallengeReplay(in);
        }

        @Override
        public DPChallengeReplay[] newArray(int size) {
            return new DPChallengeReplay[size];
        }
    };
}
