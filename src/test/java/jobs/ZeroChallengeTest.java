package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.challenge.ChallengeGameViewController;
import content.challenge.LobbyViewController;
import host.Device;
import java.util.List;
import org.junit.Test;

/**
 * In zero mode: the lobby opened for "zero" (as the zero buttons and a lost zero
 * challenge's message open it) shows the rooms; the run counts down from the target score, a path
 * worth more than what is left asks first, and playing it ends the run below zero.
 */
public class ZeroChallengeTest extends ChallengeTest {
    @Test
    public void aPathBelowZeroIsWarnedAboutAndEndsTheRun() throws Exception {
        server.zeroTarget = 50;
        signUpWithThreeDuels();
        device.start(new Intent(device.top(), LobbyViewController.class).putExtra("MODE", "zero"));
        ChallengeGameViewController game = join(R.id.smallPlayBtn);
        assertEquals("zero", game.ChallengeGameType);
        assertEquals("50", ((TextView) game.findViewById(R.id.capscore_txt)).getText().toString());
        int score;
        while ((score = play(game)) <= game.gameState.P1Score)
            moved(game, game.gameState.Move);
        long left = game.gameState.P1Score;
        device.until(() -> !device.popups().isEmpty(), WAIT);
        assertTrue(Device.texts(device.popups().get(0)).contains(game.getString(R.string.challenge_under_zero_warning_header)));
        device.clickPopup(game.getString(R.string.alert_button_play));
        device.until(() -> game.gameState.Status.equals("ended"), WAIT);
        assertEquals(left - score, game.gameState.P1Score);
        device.until(() -> !device.popups().isEmpty(), WAIT);
        List<String> popup = Device.texts(device.popups().get(0));
        assertTrue(popup.toString(), popup.contains(game.getString(R.string.challenge_under_zero_text)));
    }
}
