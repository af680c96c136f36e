package jobs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.MyMenuViewController;
import content.login.JoinTheCommunityViewController;
import content.onboarding.OnboardingLoginViewController;
import content.settings.SelectAvatarViewController;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;
import host.Device;
import org.robolectric.RuntimeEnvironment;

/** Steps that several account jobs share. */
final class Steps {
    /** From the start, signs up as a guest, skips the avatar and reaches MyMatches; the stored player. */
    static GameServer.Player signUp(Device device, GameServer server, String nick) {
        playAsGuest(device, nick, 20000);
        device.waitFor(SelectAvatarViewController.class, 20000);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 20000);
        return server.player(DPUser.getInstance().FbId);
    }

    /** A new user starts the app and, on the sign-in screen, plays as a guest with this nickname. */
    static void playAsGuest(Device device, String nick, long millis) {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, millis);
        device.click(R.id.btnPlayAsGuest);
        ((EditText) device.top().findViewById(R.id.nickNameEdit)).setText(nick);
        device.click(R.id.guestBtn);
    }

    /** This device's user has seen the tips that follow a sign-up. */
    static void tipsSeen() {
        DPPreferences prefs = DPPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.set("KEY_ONBOARD_MATCHES_DUEL_SEEN", 1);
        prefs.set("KEY_ONBOARD_QUICK_SEEN", 1);
    }

    /** From MyMatches, the menu's join button (a guest's log in button) to JoinTheCommunity. */
    static JoinTheCommunityViewController join(Device device) {
        device.click(R.id.imageButton5);
        device.waitFor(MyMenuViewController.class, 5000);
        device.until(() -> Statics.MyProfileViewModel.ProfileLoaded, 10000);
        device.click(R.id.logoutBtn);
        return device.waitFor(JoinTheCommunityViewController.class, 5000);
    }

    /** Waits for the popup that shows this text over the top screen (another may show above it), then taps its first button. */
    static void confirmPopup(Device device, String text) {
        device.until(() -> popup(device, text) != null, 10000);
        popup(device, text).findViewById(R.id.pop_button_1).performClick();
        device.step();
    }

    private static View popup(Device device, String text) {
        for (View p : device.popups()) {
            TextView t = p.findViewById(R.id.pop_text_txt);
            if (t != null && text.contentEquals(t.getText())) return p;
        }
        return null;
    }

    /** The user taps a link in a mail or a browser: the system opens the app's activity for it. */
    static void openLink(Device device, String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        device.start(link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager())));
    }
}
