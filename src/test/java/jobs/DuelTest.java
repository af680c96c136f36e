package jobs;

import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.onboarding.OnboardingLoginViewController;
import content.settings.SelectAvatarViewController;
import drawpath.DPPreferences;
import drawpath.Statics;
import game.GameBase;
import org.robolectric.RuntimeEnvironment;

/**
 * A duel job: the app's user signs up as a guest and reaches MyMatches with the profile loaded. The
 * device keeps the marks of a user who has seen the tutorial and its tips, so none covers the screens.
 */
public abstract class DuelTest extends AppTest {
    protected String me;

    protected MyMatches signUp(String name) {
        DPPreferences prefs = DPPreferences.getInstance(RuntimeEnvironment.getApplication());
        for (String seen : new String[] {"KEY_HOW_TO", "KEY_ONBOARD_MATCHES_DUEL_SEEN", "KEY_ONBOARD_QUICK_SEEN", "KEY_ONBOARD_MATCHES_MORE_SEEN",
                "KEY_ONBOARD_COMMUNITY", "KEY_ONBOARD_CHALLENGE_STARTED", "KEY_HISTORY_SEEN", "KEY_HINTS_QUICK_SEEN"})
            prefs.set(seen, 1);
        prefs.set("KEY_HINTS_LAST_INDEX", 12);
        Steps.playAsGuest(device, name, 20000);
        // the avatar screen closes itself if the profile arrives after it opened: the user is home either way
        device.until(() -> device.startedOf(SelectAvatarViewController.class) != null && !device.screens().contains("OnboardingLoginViewController"), 20000);
        if (device.top() instanceof SelectAvatarViewController) device.click(R.id.skipThisStep);
        MyMatches home = device.waitFor(MyMatches.class, 20000);
        device.until(() -> Statics.MyProfileViewModel.ProfileLoaded && Statics.MyMatchesViewModel.Loaded, 20000);
        me = Statics.MyProfileViewModel.mDPPlayerInfo.Id;
        return home;
    }

    /** The opponent plays moves at a person's pace: each reaches the app before the next is drawn. */
    protected void opponentPlays(Player opponent, String matchId, int moves) throws Exception {
        for (int i = 0; i < moves; i++) {
            opponent.play(matchId, 27);
            device.run(300);
        }
    }

    /** The user plays a move in the game on screen, once the wall is still and it is their turn, and sees it applied; returns its cells. */
    protected int[] playMove(GameBase game) {
        device.until(() -> !Statics.AnimationStarted && game.gameState.Turn == game.myTurn && !"ended".equals(game.gameState.Status), 30000);
        long before = game.gameState.Move + 100 * game.gameState.Round;
        int[] cells = drawPath(game);
        device.click(R.id.sendMoveBtn);
        device.until(() -> game.gameState.Move + 100 * game.gameState.Round != before || "ended".equals(game.gameState.Status), 10000);
        return cells;
    }

    /** The user draws, by touch, the first path of three bricks of one colour on the game's wall, once it stands still; returns its cells. */
    protected int[] drawPath(GameBase game) {
        int[] colours = new int[64];
        for (int k = 0; k < 64; k++) colours[k] = game.gameState.Wall[k].color;
        int[] cells = Player.path(colours);
        Solo.draw(device, game, cells);
        return cells;
    }
}
