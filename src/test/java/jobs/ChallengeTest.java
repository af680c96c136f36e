package jobs;

import Api.DPWSApi;
import DataModel.DPBrick;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.challenge.ChallengeGameViewController;
import content.challenge.LobbyViewController;
import content.settings.SelectAvatarViewController;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Challenges as a player reaches them: a guest ("Ada") whose three duels have opened the
 * challenges and who holds 5,000 coins; other runners are plain websocket clients.
 */
public abstract class ChallengeTest extends AppTest {
    protected static final long WAIT = 60000;
    protected GameServer.Player me;

    /** Signs up and comes back to the app after three duels began elsewhere. */
    protected void signUpWithThreeDuels() throws Exception {
        // This device's user has seen the tips that follow a sign-up: they come at times that vary.
        Steps.tipsSeen();
        Steps.playAsGuest(device, "Ada", WAIT);
        device.waitFor(SelectAvatarViewController.class, WAIT);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, WAIT);
        me = server.player(DPUser.getInstance().FbId);
        me.coins = 5000;
        for (int k = 0; k < 3; k++)
            server.startMatch(server.player(Player.guest("P" + k).id), me, 100);
        DPWSApi api = DPWSApi.getInstance(device.top());
        device.toBackground();
        device.until(() -> !api.isWebSocketOpen(), WAIT);
        device.toForeground();
        device.until(() -> {
            View lock = device.top().findViewById(R.id.lockImage); // the games row, once the list is laid out again
            return lock != null && lock.getVisibility() == View.GONE;
        }, WAIT);
    }

    /** From the games row of MyMatches to the lobby's rooms. */
    protected LobbyViewController openLobby() {
        device.click(R.id.challengeBtn);
        LobbyViewController lobby = device.waitFor(LobbyViewController.class, WAIT);
        device.run(1000);
        return lobby;
    }

    /** Taps a room's play button, confirms the fee and waits for the run's board. */
    protected ChallengeGameViewController join(int playButton) {
        device.until(() -> device.top().findViewById(playButton) != null, WAIT);
        device.click(playButton);
        device.until(() -> !device.popups().isEmpty(), WAIT);
        device.clickPopup(device.top().getString(R.string.solo_game_Lets_go));
        ChallengeGameViewController game = device.waitFor(ChallengeGameViewController.class, WAIT);
        device.until(() -> game.gameState != null && !device.popups().isEmpty(), WAIT);
        device.clickPopup(device.top().getString(R.string.solo_game_Lets_go));
        return game;
    }

    /** Draws a path of three bricks of one colour (jokers fit any) and sends it; returns its score. */
    protected int play(ChallengeGameViewController game) {
        device.until(() -> !Statics.AnimationStarted, WAIT); // the wall ignores touches while its bricks fall
        DPBrick[] path = path(game.gameState.Wall);
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k <= 3; k++) {
            DPBrick b = path[Math.min(k, 2)];
            float x = (b.j + 0.5f) * game.brickSize.Width, y = (b.i + 3.5f) * game.brickSize.Height;
            game.wallView.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? 0 : k == 3 ? 1 : 2, x, y, 0));
        }
        int score = game.pathScore;
        device.click(R.id.sendMoveBtn);
        return score;
    }

    /** Waits until the run's move counter has moved on from this move, or the run is over. */
    protected void moved(ChallengeGameViewController game, long move) {
        device.until(() -> game.gameState.Move > move || game.gameState.Status.equals("ended"), WAIT);
    }

    private static DPBrick[] path(DPBrick[] wall) {
        for (DPBrick a : wall)
            for (DPBrick b : wall)
                for (DPBrick c : wall)
                    if (a != b && b != c && a != c && a.IsAdjacentTo(b) && b.IsAdjacentTo(c) && oneColour(a, b, c))
                        return new DPBrick[]{a, b, c};
        throw new AssertionError("no path of three on the wall");
    }

    private static boolean oneColour(DPBrick... bricks) {
        int colour = 6;
        for (DPBrick b : bricks) {
            if (b.color != 6 && colour != 6 && b.color != colour) return false;
            if (b.color != 6) colour = b.color;
        }
        return true;
    }

    /** Another runner joins a room and returns the challenge's id. */
    protected static String join(Player p, String type, String room) throws Exception {
        p.send("join_challenge", new JSONObject().put("game_type", type).put("room_type", room));
        return p.await("join_challenge", WAIT).getJSONObject("data").getString("challenge_id");
    }

    /** Another runner plays a path along the bottom row for the given score. */
    protected static void play(Player p, String challenge, long score) throws Exception {
        JSONArray bricks = new JSONArray();
        for (int j = 0; j < 3; j++) bricks.put(new JSONObject().put("i", 7).put("j", j));
        p.send("challenge_play", new JSONObject().put("challenge_id", challenge).put("cmd", new JSONObject()
                .put("name", "draw_path").put("data", new JSONObject().put("score", score).put("bricks", bricks))));
    }
}
