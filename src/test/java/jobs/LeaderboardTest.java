package jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import com.ixvivex.drawpath.R;
import content.LeaderboardViewController;
import java.util.List;
import org.junit.Test;

/**
 * The leaderboards rank the players by what they did: the opponents board of a new user is
 * empty, the global XP and won-count boards list the winner, also all time and in the country.
 */
public class LeaderboardTest extends PlayersTest {
    @Test
    public void theBoardsRankTheWinner() throws Exception {
        Player ann = Player.guest("Ann"), ben = Player.guest("Ben"), cat = Player.guest("Cat");
        duel(ann, ben, 100);
        duel(cat, ben, 500);
        signUp("Me");
        device.click(R.id.imageButton4);
        LeaderboardViewController board = device.waitFor(LeaderboardViewController.class, 10000);
        String none = board.getString(R.string.no_leaderboard_data_found);
        device.until(() -> device.texts().contains(none), 10000);

        device.click(R.id.textView16);
        device.until(() -> ranks(device.texts(), "Ben", "4"), 10000);
        for (int i = 0; i < 3; i++) {
            ((View) board.findViewById(R.id.textView13).getParent()).performClick();
            device.run(1500);
        }
        device.until(() -> ranks(device.texts(), "Ben", "2"), 10000);
        ((View) board.findViewById(R.id.textView19).getParent()).performClick();
        device.click(R.id.lyt_country_tab);
        device.until(() -> ranks(device.texts(), "Ben", "2"), 10000);
        assertTrue(!device.texts().contains("Ann"));
    }

    /** A shown board (the pager shows the neighbouring pages too) has the player first with this value. */
    private static boolean ranks(List<String> texts, String name, String value) {
        for (int i = 0; i < texts.size(); i++)
            if (texts.get(i).equals("1.") && texts.subList(i, Math.min(texts.size(), i + 4)).containsAll(List.of(name, value)))
                return true;
        return false;
    }
}
