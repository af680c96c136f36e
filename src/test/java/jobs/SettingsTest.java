/*
 * Changes device settings (image quality, vibration, sounds) and server settings (invitation
 * limit, snooze), picks a theme and flips three privacy switches, waiting on the server's record
 * of the guest after each server-side change. It then sends the app to the background until the
 * socket closes and brings it back. It waits for a second profile notification, so the screens
 * reload from the server, before reopening settings and privacy to check the shown values.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import com.ixvivex.drawpath.R;
import content.settings.SettingsPrivacyViewController;
import content.settings.SettingsThemeViewController;
import content.settings.SettingsViewController;
import drawpath.DPHelper;
import drawpath.DPUser;
import game.GameImageUtils;
import gameserver.GameServer;
import java.util.concurrent.atomic.AtomicInteger;
import observer.DPSubscription;
import org.junit.Test;

/**
 * The settings (image quality, vibration and sounds on the device; invitation limit and
 * snooze on the server), the theme and the privacy switches (the ad-consent one stays hidden: the
 * ad stand-in asks for no consent); after the app comes back from the background and loads its
 * profile again, the screens show them.
 */
public class SettingsTest extends GuestAppTest {
    @Test
    public void theSettingsAreKeptAndShownAgain() {
        AtomicInteger profiles = new AtomicInteger();
        // The observer is registered before sign-up, so the first profile load is counted and the
        // reload after the return from the background makes the count two.
        DPSubscription.getInstance().addObserver("DPMyProfileNotification", (name, params) -> profiles.incrementAndGet());
        menu("Ada");
        GameServer.Player me = server.player(DPUser.getInstance().UserId);
        device.click(R.id.settingsBtn);
        device.waitFor(SettingsViewController.class, 5000);
        select(R.id.spinner_imagequality, 0);
        device.click(R.id.btnVibration);
        device.click(R.id.btnSoundEffects);
        select(R.id.spinner_min, 1);
        select(R.id.spinner_snooze, 3);
        // Spinner position 1 gives an invitation limit of 100 on the server, and snooze position 3
        // sets an end time.
        device.until(() -> me.minInv == 100 && me.snoozeUntil > 0, 10000);
        // snoozeUntil is in seconds, so the clock is divided by 1000; the end must lie within 60 s
        // of 4 × 3600 = 14400 s ahead.
        assertEquals(4 * 3600, me.snoozeUntil - System.currentTimeMillis() / 1000, 60);
        String snoozed = device.top().getString(R.string.settings_snooze_until, DPHelper.getSnoozeDate(me.snoozeUntil));
        device.until(() -> device.texts().contains(snoozed), 5000);

        device.click(R.id.btnEditTheme);
        ListView themes = device.waitFor(SettingsThemeViewController.class, 5000).findViewById(R.id.listView1);
        // Theme row 1 is stored as theme 2 on the server, after which brick colour 1 maps to the
        // brick_1_2 image.
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        device.until(() -> device.texts().contains(device.top().getString(R.string.settings_theme_updated)), 10000);
        assertEquals(2, me.theme);
        device.until(() -> GameImageUtils.getInstance(device.top()).GetBrickResourceId(1) == R.drawable.brick_1_2, 5000);
        device.back();
        device.click(R.id.btnEditPrivacy);
        device.waitFor(SettingsPrivacyViewController.class, 5000);
        device.click(R.id.btnPrivateProfile);
        device.click(R.id.btnDiscoverable);
        device.click(R.id.btnChatWith);
        device.until(() -> me.priv && me.hidden && me.chatConfig == 0, 10000);
        View consent = (View) device.top().findViewById(R.id.btnGDPR).getParent();
        // It is the switch's parent row that is hidden, not only the switch.
        assertEquals(View.GONE, consent.getVisibility());

        Api.DPWSApi api = Api.DPWSApi.getInstance(device.top());
        device.toBackground();
        device.until(() -> !api.isWebSocketOpen(), 20000);
        device.toForeground();
        device.until(() -> profiles.get() >= 2, 30000);
        device.back();
        device.back();
        device.run(500);
        device.click(R.id.settingsBtn);
        device.waitFor(SettingsViewController.class, 5000);
        device.run(500);
        assertTrue(device.texts().containsAll(java.util.List.of("High", "200", snoozed)));
        assertFalse(((CheckBox) device.top().findViewById(R.id.btnVibration)).isChecked());
        assertFalse(((CheckBox) device.top().findViewById(R.id.btnSoundEffects)).isChecked());
        device.click(R.id.btnEditPrivacy);
        device.waitFor(SettingsPrivacyViewController.class, 5000);
        assertTrue(((CheckBox) device.top().findViewById(R.id.btnPrivateProfile)).isChecked());
        assertFalse(((CheckBox) device.top().findViewById(R.id.btnDiscoverable)).isChecked());
        assertFalse(((CheckBox) device.top().findViewById(R.id.btnChatWith)).isChecked());
    }

    /**
     * Sets a spinner's position and runs the device for 300 ms, so the selection is handled before
     * the next step.
     */
    private void select(int spinner, int position) {
        ((Spinner) device.top().findViewById(spinner)).setSelection(position);
        device.run(300);
    }
}
