/*
 * Drives the community screens for a user who signs up after two guests exist: Ann stays connected
 * and Cat's connection is closed first, so Cat is the offline player. The test then goes through
 * the list, the filter and the search in that order. Each step waits for its screen with
 * `device.waitFor` and polls the shown texts with `device.until`, because player lists arrive from
 * the server after the screen opens.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.community.Community;
import content.community.CommunityFilterViewController;
import content.community.DPMyCommunitySearchViewController;
import java.util.List;
import org.junit.Test;

/**
 * The community lists the other players and the user count; the filter's "online only"
 * leaves the offline player out; the search finds a player by name and shows nothing for no match.
 */
public class CommunityTest extends PlayersTest {
    @Test
    public void theCommunityListsFiltersAndSearchesPlayers() throws Exception {
        Player.guest("Ann");
        // Closing Cat's connection before the user signs up is what makes Cat offline for the
        // "online only" filter later.
        Player.guest("Cat").closeBlocking();
        signUp("Me");
        device.click(R.id.imageButton2);
        device.waitFor(Community.class, 10000);
        device.until(() -> device.texts().contains("Cat"), 10000);
        assertTrue(device.texts().contains("Ann"));
        // "3 players" counts Ann, Cat and the user, while the user's own name must not appear as a
        // list entry.
        assertTrue(device.texts().contains("3 players"));
        assertFalse(device.texts().contains("Me"));

        device.click(R.id.communityFilter);
        device.waitFor(CommunityFilterViewController.class, 10000);
        // This presses the button in row 1 of the filter list, then clicks the second child of the
        // list's parent; after that the test waits for Community again.
        inRow(R.id.listView1, 1, R.id.button1).performClick();
        ((ViewGroup) device.top().findViewById(R.id.listView1).getParent()).getChildAt(1).performClick();
        device.waitFor(Community.class, 10000);
        // The filtered list reloads, so the test waits for Ann to appear before checking that the
        // offline Cat is gone.
        device.until(() -> device.texts().contains("Ann"), 10000);
        assertFalse(device.texts().contains("Cat"));

        device.click(R.id.communitySearch);
        DPMyCommunitySearchViewController search = device.waitFor(DPMyCommunitySearchViewController.class, 10000);
        EditText text = search.findViewById(R.id.editText1);
        // A partial, lower-case query is expected to list "Cat".
        text.setText("ca");
        device.until(() -> device.texts().contains("Cat"), 10000);
        text.setText("zzz");
        // Nothing signals an empty result, so the device runs a fixed 1500 ms before the test
        // checks that the list has zero children.
        device.run(1500);
        List<String> none = device.texts();
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.listView1)).getChildCount());
        assertFalse(none.contains("Cat"));
    }
}
