/*
 * Copies the four arrays of a DPMatches into growable lists, keeping their order. A null DPMatches
 * or a null array leaves the matching list empty rather than null.
 */
package DataModel;

import java.util.ArrayList;

public class DPMatchesList {

    /**
     * These are raw ArrayLists, so callers cast elements back to DPMatchHeader, DPInvitation,
     * DPAutomatch or DPMyChallenge.
     */
    public ArrayList	    Matches             = new ArrayList();
    public ArrayList        Invitations         = new ArrayList();
    public ArrayList        Automatches         = new ArrayList();
    public ArrayList        Challenges          = new ArrayList();


    public DPMatchesList( DPMatches data ) {
        // The lists are initialised at declaration, so returning early still leaves four empty
        // lists.
        if (null==data) {
            return;
        }
        if (null!=data.Matches) {
            for (DPMatchHeader match: data.Matches) {
                Matches.add( match );
            }
        }
        if (null!=data.Invitations) {
            for (DPInvitation invitation: data.Invitations) {
                Invitations.add( invitation );
            }
        }
        if (null!=data.Automatches) {
            for (DPAutomatch automatch: data.Automatches) {
                Automatches.add( automatch );
            }
        }
        if (null!=data.Challenges) {
            for (DPMyChallenge packedChallenge: data.Challenges) {
                Challenges.add( packedChallenge );
            }
        }
    }

}
