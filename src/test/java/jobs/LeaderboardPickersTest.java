package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Api.DPWSApi;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.LeaderboardViewController;
import content.settings.CountrySelectorViewController;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The user's own rank, the month and the country: a user who has won a duel this month sees
 * their rank in the header and their row; the month before has no data; the country tab leaves
 * out the other country's player, and the country picker shows that country's board.
 */
public class LeaderboardPickersTest extends PlayersTest {
    @Test
    public void theHeaderAndThePickersFollowTheUser() throws Exception {
        Player ben = Player.guest("Ben"), cat = Player.guest("Cat");
        server.player(cat.id).country = "DE";
        duel(ben, cat, 100);
        signUp("Me");
        ben.send("quickmatch", new JSONObject().put("variant", 100));
        ben.await("automatch_result", 10000);
        DPWSApi.getInstance(device.top()).quickmatch(100);
        ben.await("game_over", 10000); // Ben's turn runs out: the user wins

        device.click(R.id.imageButton4);
        LeaderboardViewController board = device.waitFor(LeaderboardViewController.class, 10000);
        TextView header = board.findViewById(R.id.textView24);
        device.until(() -> device.texts().containsAll(List.of("Me, your rank: 1st", "1.", "Me")), 10000);
        assertEquals("2", ((TextView) board.findViewById(R.id.textView25)).getText().toString());

        ((View) board.findViewById(R.id.textView17).getParent()).performClick();
        device.until(() -> device.texts().contains(board.getString(R.string.no_leaderboard_data_found)), 10000);
        assertFalse(header.isShown());
        ((View) board.findViewById(R.id.textView19).getParent()).performClick();
        device.until(() -> header.isShown(), 10000);
        device.click(R.id.textView16);
        device.until(() -> header.isShown() && device.texts().contains("Cat"), 10000);

        View country = (View) board.findViewById(R.id.textView15).getParent();
        country.performClick();
        device.until(() -> header.isShown() && !device.texts().contains("Cat"), 10000);
        country.performClick();
        device.step();
        ((EditText) device.waitFor(CountrySelectorViewController.class, 10000).findViewById(R.id.editText1)).setText("Germany");
        tapRow(R.id.listView1, 0);
        device.waitFor(LeaderboardViewController.class, 10000);
        device.until(() -> device.texts().containsAll(List.of("DE", "1.", "Cat")), 10000);
        assertFalse(header.isShown());
    }
}
