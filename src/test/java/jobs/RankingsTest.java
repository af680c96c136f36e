package jobs;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.challenge.ChallengeGameViewController;
import content.challenge.RankingsViewController;
import java.util.List;
import org.junit.Test;

/**
 * Ada opens the rankings from her run's header; Bob joins and takes the lead while she
 * watches the list, the end time starts its countdown, and at the end the list turns to results.
 */
public class RankingsTest extends ChallengeTest {
    @Test
    public void theRankingsFollowTheOtherRunnerLive() throws Exception {
        signUpWithThreeDuels();
        openLobby();
        ChallengeGameViewController game = join(R.id.smallPlayBtn);
        play(game);
        moved(game, 1);
        device.click(R.id.playersImg);
        RankingsViewController rankings = device.waitFor(RankingsViewController.class, WAIT);
        device.until(() -> device.texts().contains("Ada"), WAIT);

        server.challengeDuration = 20;
        Player bob = Player.guest("Bob");
        String challenge = join(bob, "max", "s");
        device.until(() -> device.texts().contains("Bob"), WAIT);
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Ada") < texts.indexOf("Bob"));
        device.until(() -> ((TextView) rankings.findViewById(R.id.txt_timer)).getText().toString().matches("00:[0-2]\\d"), WAIT);
        play(bob, challenge, 100000);
        device.until(() -> device.texts().contains("100,000"), WAIT);
        device.run(2000);
        texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Bob") < texts.indexOf("Ada"));
        device.until(() -> device.texts().contains(rankings.getString(R.string.result)) && device.texts().contains("Ada"), 2 * WAIT); // the rows show a frame after the title
        texts = device.texts();
        assertTrue(texts.toString(), texts.indexOf("Bob") < texts.indexOf("Ada"));
    }
}
