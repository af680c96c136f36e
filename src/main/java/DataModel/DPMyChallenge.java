/*
 * Pairs a challenge with its run, built from two given objects, from one JSON object or from a
 * Parcel. Both parts are read from the same JSON object rather than from nested keys, and they are
 * parceled challenge first, then run.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPMyChallenge  implements Parcelable{

    public DPChallenge Challenge;
    public DPChallengeRun  ChallengeRun;


    public DPMyChallenge(DPChallenge oChallenge, DPChallengeRun oChallengeRun) {
        Challenge   = oChallenge;
        ChallengeRun = oChallengeRun;
    }

    public DPMyChallenge( JSONObject oData ) {
        try {
            // If building the challenge throws, the catch leaves both fields null; if only the run
            // throws, just ChallengeRun is null.
            Challenge   = new DPChallenge( oData );
            ChallengeRun = new DPChallengeRun( oData );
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
        dest.writeParcelable(Challenge, 1);
        dest.writeParcelable(ChallengeRun, 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMyChallenge createFromParcel(Parcel in) {
            return new DPMyChallenge(in);
        }

        public DPMyChallenge[] newArray(int size) {
            return new DPMyChallenge[size];
        }
    };

    /**
     * The read order must stay matched to writeToParcel.
     */
    public DPMyChallenge( Parcel in ) {
        Challenge    = in.readParcelable( getClass().getClassLoader() );
        ChallengeRun = in.readParcelable( getClass().getClassLoader() );
    }
}
