/*
 * Builds a shared history between two other players: 18 unfinished quick matches and three played
 * duels. A third user then opens Ann's profile and the head-to-head screen. The test checks the
 * two win labels, the paging of the match list and that a row opens that match's history.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import DataModel.DPMatchHeader;
import android.widget.ListView;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.GameHistory;
import content.HeadToHeadController;
import org.json.JSONObject;
import org.junit.Test;

/**
 * From a profile's opponents, head to head shows both players with their wins against each
 * other and their matches, a page at a time as the user scrolls; a match opens its history.
 */
public class HeadToHeadTest extends PlayersTest {
    @Test
    public void headToHeadShowsTheWinsAndOpensAMatch() throws Exception {
        Player ann = Player.guest("Ann"), ben = Player.guest("Ben");
        for (int i = 0; i < 18; i++) { // matches still in play
            // Clearing received after each await keeps the next await from matching an older
            // automatch_result.
            ann.send("quickmatch", new JSONObject().put("variant", 10));
            ann.await("automatch_result", 10000);
            ann.received.clear();
            ben.send("quickmatch", new JSONObject().put("variant", 10));
            ben.await("automatch_result", 10000);
            ben.received.clear();
        }
        duel(ann, ben, 100);
        duel(ann, ben, 100);
        duel(ben, ann, 200);
        signUp("Me");
        openProfile("Ann");
        device.click(R.id.button5);
        device.until(() -> device.texts().contains("Head to head"), 10000);
        device.click(R.id.playBtn);
        device.waitFor(HeadToHeadController.class, 10000);
        device.until(() -> device.texts().contains("Matches"), 10000);
        assertEquals("1", ((TextView) device.top().findViewById(R.id.textView19)).getText().toString());
        assertEquals("2", ((TextView) device.top().findViewById(R.id.textView20)).getText().toString());
        ListView list = device.top().findViewById(R.id.listView1);
        // Three duels plus the 18 quick matches make 21 in all. The first page shows 20, and
        // scrolling must load the next page with the 21st.
        assertEquals(20, rows(list, DPMatchHeader.class));
        scrollDown(list, () -> rows(list, DPMatchHeader.class) == 21);
        assertEquals(21, rows(list, DPMatchHeader.class));

        // Row 3 must be the duel played at 200, as the check on the MATCH extra's Variant
        // confirms.
        tapRow(R.id.listView1, 3);
        device.waitFor(GameHistory.class, 10000);
        DPMatchHeader match = device.startedOf(GameHistory.class).getParcelableExtra("MATCH");
        assertEquals(200, match.Variant);
    }
}
