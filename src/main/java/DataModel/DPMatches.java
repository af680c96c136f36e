/*
 * Collects match headers, invitations, automatches and challenges, each parsed from its own JSON
 * array or restored from a Parcel. In JSON, each array stays null when its key is missing or the
 * array is empty. The four arrays are parceled and read back in one fixed order: matches,
 * invitations, automatches, challenges. DPMatchesList turns an instance into four ArrayLists.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class DPMatches  implements Parcelable {

    public DPMatchHeader[]	    Matches;
    public DPInvitation[]       Invitations;
    public DPAutomatch[]        Automatches;
    public DPMyChallenge[]      Challenges;



    public DPMatches( JSONObject oData ) {
        try {
            JSONArray arr = oData.has("matches")?
                    oData.getJSONArray("matches"):
                    null;

            // The lists are read in sequence inside one try. A failure in one list leaves that
            // list partly filled and every later list null.
            if (null!=arr && arr.length()>0) {
                Matches = new DPMatchHeader[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject matchJSON = arr.getJSONObject(i);
                    Matches[i] = new DPMatchHeader(matchJSON);
                }
            }

            arr = oData.has("invitations")?
                    oData.getJSONArray("invitations"):
                    null;

            if (null!=arr && arr.length()>0) {
                Invitations = new DPInvitation[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject oData2 = arr.getJSONObject(i);
                    Invitations[i] = new DPInvitation( oData2 );
                }
            }

            arr = oData.has("automatches")?
                  oData.getJSONArray("automatches"):
                  null;

            if (null!=arr && arr.length()>0) {
                Automatches = new DPAutomatch[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject oData2 = arr.getJSONObject(i);
                    Automatches[i] = new DPAutomatch( oData2 );
                }
            }

            // Each challenge entry is handed whole to DPMyChallenge, which builds both its
            // challenge and its run from that same object.
            arr = oData.has("challenges")?
                  oData.getJSONArray("challenges"):
                  null;

            if (null!=arr && arr.length()>0) {
                Challenges = new DPMyChallenge[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject oData2 = arr.getJSONObject(i);
                    Challenges[i] = new DPMyChallenge( oData2 );
                }
            }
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
        dest.writeParcelableArray(Matches, 1);
        dest.writeParcelableArray(Invitations, 1);
        dest.writeParcelableArray(Automatches, 1);
        dest.writeParcelableArray(Challenges, 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPMatches createFromParcel(Parcel in) {
            return new DPMatches(in);
        }

        public DPMatches[] newArray(int size) {
            return new DPMatches[size];
        }
    };

    /**
     * Unlike the JSON path, an empty array that was written comes back as an empty typed array
     * rather than null.
     */
    public DPMatches( Parcel in ) {
        // readParcelableArray returns a plain Parcelable[], so copy into typed arrays
        Parcelable[] tmpMatches = in.readParcelableArray(getClass().getClassLoader());
        // Arrays.copyOf with a target class throws ArrayStoreException if an element is not of
        // that type.
        Matches             = null!=tmpMatches ? Arrays.copyOf(tmpMatches, tmpMatches.length, DPMatchHeader[].class) : null;
        Parcelable[] tmpInvitations = in.readParcelableArray(getClass().getClassLoader());
        Invitations         = null!=tmpInvitations ? Arrays.copyOf(tmpInvitations, tmpInvitations.length, DPInvitation[].class) : null;
        Parcelable[] tmpAutomatches = in.readParcelableArray(getClass().getClassLoader());
        Automatches         = null!=tmpAutomatches ? Arrays.copyOf(tmpAutomatches, tmpAutomatches.length, DPAutomatch[].class) : null;
        Parcelable[] tmpChallenges = in.readParcelableArray(getClass().getClassLoader());
        Challenges          = null!=tmpChallenges ? Arrays.copyOf(tmpChallenges, tmpChallenges.length, DPMyChallenge[].class) : null;
    }
}
