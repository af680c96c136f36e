/*
 * Calls DPHTTPApi.getPlayers directly, without any screen. The data is set up first: Ben beats Ann
 * for 300 and Ann follows Ben. The test acts as Ann by setting DPUser's id and session key. Each
 * tab type is then read for both players, and tab turns the callback into a return value.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import Api.DPHTTPApi;
import Api.HTTPApiListener;
import DataModel.DPMatchHeader;
import DataModel.DPOpponent;
import DataModel.DPPlayerInfo;
import DataModel.DPStats;
import drawpath.DPUser;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The profile tabs of DPHTTPApi.getPlayers: each tab type asks its path (players/{id}/... for
 * another player and for one's own stats, me/{id}/... with the session key for one's own other
 * tabs) and reads the answer as that tab's model.
 */
public class PlayerTabsTest extends AppTest {
    @Test
    public void eachTabReadsItsPath() throws Exception {
        Player ann = Player.guest("Ann"), ben = Player.guest("Ben");
        String a = server.player(ann.id).id, b = server.player(ben.id).id;
        // The assertions show that Ben wins this duel, so Ann's stats show 300 lost and Ben's show
        // 300 won.
        PlayersTest.duel(ann, ben, 300);
        // The follow is not awaited; the polling in tab gives the server time to store it.
        ann.send("follow", new JSONObject().put("user_id", b));
        DPUser.getInstance().UserId = a;
        DPUser.getInstance().SessionKey = "key";

        assertEquals(300, ((DPStats) tab(a, 1)).CoinsLost);
        assertEquals(300, ((DPStats) tab(b, 1)).CoinsWon);
        // Type 3 lists opponents. Ann's list has Ben, and Ben's shows one win.
        assertEquals(b, ((DPOpponent) list(a, 3).get(0)).Opponent.Id);
        assertEquals(1, ((DPOpponent) list(b, 3).get(0)).TotalWon);
        assertEquals(300, ((DPMatchHeader) list(a, 4).get(0)).Variant);
        assertEquals(0, list(b, 5).size());
        // Types 6 and 7 are each side of the follow. Type 6 gives Ann's list with Ben, and type 7
        // gives Ben's list with Ann. Each one's reverse is empty.
        assertEquals(b, ((DPPlayerInfo) list(a, 6).get(0)).Id);
        assertEquals(0, list(a, 7).size());
        assertEquals(a, ((DPPlayerInfo) list(b, 7).get(0)).Id);
        assertEquals(0, list(b, 6).size());
    }

    private Object tab(String player, int type) {
        // A one-slot array lets the callback store its result. On failure the message string is
        // stored, so polling still ends.
        Object[] got = new Object[1];
        DPHTTPApi.getInstance().getPlayers(player, type, 0, new HTTPApiListener() {
            @Override
            public void success(Object result) {
                got[0] = result;
            }

            @Override
            public void failure(String message) {
                got[0] = message;
            }
        });
        // The test polls until either callback has filled the slot, giving up after 10 seconds.
        device.until(() -> got[0] != null, 10000);
        return got[0];
    }

    private List<?> list(String player, int type) {
        // When the call fails, the stored message is a String, so this cast throws and the test
        // fails.
        return (ArrayList<?>) tab(player, type);
    }
}
