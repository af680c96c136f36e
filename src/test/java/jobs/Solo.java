package jobs;

import DataModel.DPBrick;
import DataModel.DPMatchData;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.settings.SelectAvatarViewController;
import drawpath.DPPreferences;
import drawpath.Statics;
import game.GameBase;
import host.Device;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** What a user does on the game boards: sign up, answer popups, draw paths by touching the shown bricks. */
final class Solo {
    /**
     * Signs up as a guest: one who saw the tutorial skips the avatar and closes the home hints;
     * a new player picks the first avatar, which takes them on to the home screen and the tutorial.
     */
    static void signUp(Device device, boolean tutorialSeen) {
        Steps.playAsGuest(device, "Ada", 20000);
        device.waitFor(SelectAvatarViewController.class, 20000);
        if (!tutorialSeen) {
            AdapterView<?> avatars = device.top().findViewById(R.id.gridView);
            device.until(() -> avatars.getChildCount() > 0, 10000);
            avatars.performItemClick(avatars.getChildAt(0), 0, 0);
            device.click(R.id.rightBtn);
            return;
        }
        DPPreferences.getInstance(device.top()).set("KEY_HOW_TO", 1);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 20000);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null, 20000);
        for (int quiet = 0; quiet < 20; quiet++) {
            device.step();
            if (device.popup() != null) {
                tap(device, R.id.balloonButton);
                quiet = 0;
            }
        }
    }

    /** Taps a button of the popup on the screen, once it shows. */
    static void tap(Device device, int id) {
        device.until(() -> device.popup() != null && device.popup().findViewById(id) != null, 5000);
        device.popup().findViewById(id).performClick();
        device.run(200);
    }

    /** Presses the first cell (i*8+j), drags over the others and lifts the finger on the last. */
    static void draw(Device device, GameBase game, int... cells) {
        device.until(() -> settled(game.wallView), 5000);
        for (int k = 0; k < cells.length; k++) {
            View brick = (View) game.wallView.BrickViews.get(cells[k]);
            long t = SystemClock.uptimeMillis();
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = brick.getLeft() + brick.getWidth() / 2f, y = brick.getTop() + brick.getHeight() / 2f;
            game.wallView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (k == cells.length - 1) game.wallView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        device.step();
    }

    /** The bricks have stopped falling and stand where they are shown. */
    private static boolean settled(ViewGroup wall) {
        for (int k = 0; k < wall.getChildCount(); k++) {
            Animation a = wall.getChildAt(k).getAnimation();
            if (a != null && !a.hasEnded() && a.getRepeatCount() != Animation.INFINITE) return false;
        }
        return !Statics.AnimationStarted && !wall.isLayoutRequested();
    }

    /** Cells of a path of n bricks that the rules allow on the shown wall (jokers fit any colour). */
    static int[] path(GameBase game, int n) {
        for (DPBrick b : game.gameState.Wall) {
            List<DPBrick> p = new ArrayList<>(List.of(b));
            if (extend(game.gameState.Wall, p, b.color == 6 ? 0 : b.color, n)) return p.stream().mapToInt(x -> x.i * 8 + x.j).toArray();
        }
        throw new AssertionError("no path of " + n);
    }

    private static boolean extend(DPBrick[] wall, List<DPBrick> p, int color, int n) {
        if (p.size() == n) return true;
        for (DPBrick b : wall) {
            if (p.contains(b) || !b.IsAdjacentTo(p.get(p.size() - 1)) || (b.color != 6 && color != 0 && b.color != color)) continue;
            p.add(b);
            if (extend(wall, p, color == 0 && b.color != 6 ? b.color : color, n)) return true;
            p.remove(p.size() - 1);
        }
        return false;
    }

    /** A game left earlier in a solo mode: the 64 colours row by row, the move, score, zero cap and seconds left. */
    static void leaveGame(Device device, int mode, String colours, long move, long score, long cap, int seconds) throws Exception {
        JSONArray wall = new JSONArray();
        for (int k = 0; k < 64; k++) wall.put(new JSONObject().put("i", k / 8).put("j", k % 8).put("color", colours.charAt(k) - '0'));
        JSONObject game = new JSONObject().put("wall", wall).put("round", 5).put("turn", 1).put("move", move).put("p1_score", score)
                .put("status", "inplay").put("zerocap", cap).put("time", seconds);
        DPPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).StoreGameState(new DPMatchData(game), mode);
    }
}
