/*
 * Ada joins a challenge and plays one move, then a guest named Bob joins, plays and is watched
 * from the rankings. The watch screen's score text must follow each of his moves until the
 * run-over popup. Back on the rankings, once the result appears, his ended run is watched again.
 * It must settle at his final total and stay there for three more seconds.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import DataModel.DPChallengeRun;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.challenge.ChallengeGameViewController;
import content.challenge.ChallengeWatchScreen;
import content.challenge.RankingsViewController;
import org.junit.Test;

/**
 * From the rankings Ada watches Bob's live run (the moves so far, then each move as he plays
 * it, then its end), and once the challenge has ended she watches his whole run again.
 */
public class WatchRunTest extends ChallengeTest {
    @Test
    public void aLiveRunAndThenTheEndedRunAreWatched() throws Exception {
        signUpWithThreeDuels();
        openLobby();
        ChallengeGameViewController game = join(R.id.smallPlayBtn);
        play(game);
        moved(game, 1);
        server.challengeDuration = 60;
        Player bob = Player.guest("Bob");
        String challenge = join(bob, "max", "s");
        play(bob, challenge, 1000);
        device.click(R.id.playersImg);
        RankingsViewController rankings = device.waitFor(RankingsViewController.class, WAIT);
        watchBob();
        device.until(() -> score().equals("1,000"), WAIT);
        play(bob, challenge, 2000);
        device.until(() -> score().equals("3,000"), WAIT);
        // Moves 3 to 10 add 10 each to 3,000, so move 3 gives 3,010 and move 10 gives 3,080;
        // building the string this way holds only while move - 2 stays a single digit.
        for (int move = 3; move <= 10; move++) {
            play(bob, challenge, 10);
            String total = "3,0" + (move - 2) + "0";
            device.until(() -> score().equals(total), WAIT);
        }
        device.until(() -> device.texts().contains(rankings.getString(R.string.challenge_watch_run_over_popup_header)), WAIT);

        device.top().onBackPressed();
        device.waitFor(RankingsViewController.class, WAIT);
        device.until(() -> device.texts().contains(rankings.getString(R.string.result)), 2 * WAIT);
        watchBob();
        device.until(() -> score().equals("3,080"), WAIT);
        // The replay gets three more seconds to show that it does not go past Bob's final score.
        device.run(3000);
        assertEquals("3,080", score());
    }

    private void watchBob() {
        device.until(() -> device.texts().contains("Bob"), WAIT);
        device.clickItem(R.id.listView1, o -> o instanceof DPChallengeRun && ((DPChallengeRun) o).ChPlayerInfo.Name.equals("Bob"));
        device.waitFor(ChallengeWatchScreen.class, WAIT);
    }

    private String score() {
        return ((TextView) device.top().findViewById(R.id.score_txt_2)).getText().toString();
    }
}
