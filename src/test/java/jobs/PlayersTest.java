package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.community.Community;
import content.community.CommunityProfileViewController;
import content.community.DPMyCommunitySearchViewController;
import content.onboarding.OnboardingLoginViewController;
import content.onboarding.OnboardingViewController;
import content.settings.SelectAvatarViewController;
import drawpath.Statics;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Jobs among several players: the app's user signs up as a guest; other players duel through the
 * server. A tall screen shows the long profile and list rows without scrolling.
 */
@Config(qualifiers = "h1600dp")
public abstract class PlayersTest extends AppTest {
    /** The app's user signs up as a guest with this nickname and lands on MyMatches with the profile loaded. */
    protected void signUp(String name) {
        Steps.playAsGuest(device, name, 20000);
        device.waitFor(SelectAvatarViewController.class, 20000);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 20000);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null, 20000);
    }

    /** The user signs in through the Facebook stand-in as Fay, whose Facebook friends are fb+name, and lands on MyMatches. */
    protected void signInWithFacebook(String... friends) throws Exception {
        LoginManager.setTestAccount(new AccessToken("tokFay"));
        GraphRequest.setTestResponse("me", new JSONObject().put("id", "fbFay").put("name", "Fay"));
        JSONArray list = new JSONArray();
        for (String f : friends) list.put(new JSONObject().put("id", "fb" + f).put("name", f));
        GraphRequest.setTestResponse("me/friends", new JSONObject().put("data", list));
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.facebookBtn);
        device.waitFor(OnboardingViewController.class, 20000).finish(); // past the onboarding pages
        device.waitFor(MyMatches.class, 20000);
    }

    /** A quick duel of the given bet between two players that nobody plays: b wins when a's turn runs out. */
    protected static void duel(Player a, Player b, long bet) throws Exception {
        server.quickTurn = 0;
        a.received.clear();
        a.send("quickmatch", new JSONObject().put("variant", bet));
        a.await("quickmatch", 10000);
        b.send("quickmatch", new JSONObject().put("variant", bet));
        a.await("game_over", 10000);
        a.received.clear();
    }

    /** The user taps the row at this position of the list with this id. */
    protected void tapRow(int listId, int position) {
        AdapterView<?> list = device.top().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        device.step();
    }

    /** The view with this id in the shown row at this position of the list with this id. */
    protected View inRow(int listId, int position, int viewId) {
        AdapterView<?> list = device.top().findViewById(listId);
        device.until(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null, 10000); // laid out at the screen's first frame
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId);
    }

    /** The user drags a finger down (dy > 0) or up the view by dy pixels, from its top or its bottom, and lets go. */
    protected void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        device.step();
    }

    /** The user scrolls the list down, half its height at a time, until the condition holds. */
    protected void scrollDown(AdapterView<?> list, BooleanSupplier until) {
        for (int i = 0; i < 20 && !until.getAsBoolean(); i++) {
            drag(list, -list.getHeight() / 2);
            device.run(300);
        }
    }

    /** How many rows of the list hold an item of this class (the others are titles, ads...). */
    protected static int rows(AdapterView<?> list, Class<?> item) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (item.isInstance(list.getAdapter().getItem(i))) n++;
        return n;
    }

    /** The user taps the view with this id in the popup on top, once it shows. */
    protected void popupClick(int id) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        device.until(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()
                && app.getLatestPopupWindow().getContentView().findViewById(id) != null, 10000);
        app.getLatestPopupWindow().getContentView().findViewById(id).performClick();
        device.step();
    }

    /** From MyMatches, the user finds a player by name with the community search and opens their profile. */
    protected CommunityProfileViewController openProfile(String name) {
        device.click(R.id.imageButton2);
        device.waitFor(Community.class, 10000);
        device.click(R.id.communitySearch);
        ((EditText) device.waitFor(DPMyCommunitySearchViewController.class, 10000).findViewById(R.id.editText1)).setText(name);
        device.until(() -> ((ViewGroup) device.top().findViewById(R.id.listView1)).getChildCount() > 0, 10000);
        tapRow(R.id.listView1, 0);
        CommunityProfileViewController profile = device.waitFor(CommunityProfileViewController.class, 10000);
        device.until(() -> device.texts().contains("Duel XP"), 10000);
        return profile;
    }
}
