/*
 * Checks the lobby from a runner's seat to the games tab. Bob, on his own socket, is put into a
 * challenge first. The user then signs up and opens the lobby, and the test reads the room's seat
 * images by drawable resource id. After the user joins, Bob's socket, the user's coins and the
 * games list are all checked.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DataModel.DPMyChallenge;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.ixvivex.drawpath.R;
import content.challenge.LobbyViewController;
import org.junit.Test;

/**
 * The lobby shows the small room with the runner already in it; Ada pays its fee, joins that
 * runner's challenge and finds it in the games tab.
 */
public class LobbyTest extends ChallengeTest {
    @Test
    public void aPlayerJoinsTheSmallRoomAndSeesItInTheGamesTab() throws Exception {
        Player bob = Player.guest("Bob");
        String challenge = join(bob, "max", "s");
        signUpWithThreeDuels();
        LobbyViewController lobby = openLobby();
        LinearLayout strip = lobby.findViewById(R.id.linearLayout1);
        // The seat images are found by the drawable resource each was built from, read through the
        // Robolectric shadow. The first seat is polled because the lobby fills it only after it
        // loads.
        device.until(() -> shadowOf(((ImageView) strip.getChildAt(0)).getDrawable()).getCreatedFromResId() == R.drawable.newgame_small_user_img, WAIT);
        // The third seat still holds the default image, so only Bob's seat is filled before the
        // user joins.
        assertEquals(R.drawable.newgame_defualt_user, shadowOf(((ImageView) strip.getChildAt(2)).getDrawable()).getCreatedFromResId());

        join(R.id.smallPlayBtn);
        assertEquals("Ada", bob.await("challenge_player_joined", WAIT).getJSONObject("data").getJSONObject("player_info").getString("username"));
        // me.coins is the server's balance, so this confirms the room's fee was charged on the
        // server.
        assertEquals(4000, me.coins);
        device.top().onBackPressed();
        device.waitFor(LobbyViewController.class, WAIT);
        // After going back, the tab view may not exist yet, so the test waits for it before
        // clicking.
        device.until(() -> device.top().findViewById(R.id.tabGames) != null, WAIT);
        device.click(R.id.tabGames);
        ListView list = lobby.findViewById(R.id.listView1);
        // The list can hold rows of other types, so only DPMyChallenge items are compared with the
        // joined challenge's id.
        device.until(() -> {
            for (int i = 0; i < list.getCount(); i++)
                if (list.getItemAtPosition(i) instanceof DPMyChallenge && ((DPMyChallenge) list.getItemAtPosition(i)).Challenge.Id.equals(challenge)) return true;
            return false;
        }, WAIT);
        assertTrue(device.texts().contains("4,000"));
    }
}
