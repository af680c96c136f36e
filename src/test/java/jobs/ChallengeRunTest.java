package jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.challenge.ChallengeGameViewController;
import content.challenge.RankingsViewController;
import drawpath.DPHelper;
import drawpath.Statics;
import org.junit.Test;

/**
 * Ada joins Bob's small max room and plays its ten moves; the header shows the room, the
 * buy-in, the time left and Bob's best score; the run-over popup takes her to the rankings, and
 * when the challenge ends its first prize is paid into her profile.
 */
public class ChallengeRunTest extends ChallengeTest {
    @Test
    public void aRunOfTenMovesEndsInTheRankingsAndThePrizeIsPaid() throws Exception {
        signUpWithThreeDuels();
        openLobby();
        Player bob = Player.guest("Bob");
        play(bob, join(bob, "max", "s"), 1000);
        server.challengeDuration = 40;
        ChallengeGameViewController game = join(R.id.smallPlayBtn);
        assertEquals("Small Room", text(R.id.gameType));
        assertEquals("10,000", text(R.id.variantTxt));
        assertEquals("1,000", text(R.id.score_txt_1));
        device.until(() -> text(R.id.txt_timer).matches("00:[0-4]\\d"), WAIT);
        long total = 0;
        for (int move = 1; move <= 10; move++) {
            assertEquals(move, game.gameState.Move);
            total += play(game);
            moved(game, move);
        }
        assertEquals(DPHelper.formatNumberWithThousandsSeparator(total), text(R.id.score_txt_2));
        device.until(() -> !device.popups().isEmpty(), WAIT);
        device.clickPopup(game.getString(R.string.challenge_run_over_popup_button));
        RankingsViewController rankings = device.waitFor(RankingsViewController.class, WAIT);

        String score = DPHelper.formatNumberWithThousandsSeparator(total); // the rows show a frame after the title
        device.until(() -> device.texts().contains(rankings.getString(R.string.result)) && device.texts().contains(score), 2 * WAIT);
        assertEquals(5000, me.coins);
        assertEquals(5000, Statics.MyProfileViewModel.mDPPlayerInfo.Balance);
    }

    private String text(int id) {
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }
}
