/*
 * Edits a guest's name, about text and gender on the profile settings screen and saves. It waits
 * until the server's record holds the new name before checking the other fields, the saved notice
 * and the profile the app has loaded. It then opens the join screen and backs out three screens to
 * the menu, which shows the name in capitals.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import com.ixvivex.drawpath.R;
import content.login.JoinTheCommunityViewController;
import content.settings.SettingsProfileViewController;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;
import org.junit.Test;

/**
 * A guest edits name, about and gender in the profile settings and saves them to the server,
 * which the menu then shows; the guest's way to bind an account is the join button.
 */
public class SettingsProfileTest extends GuestAppTest {
    @Test
    public void aGuestSavesTheProfile() {
        menu("Ada");
        device.click(R.id.settingsBtn);
        device.click(R.id.btnEditProfile);
        SettingsProfileViewController profile = device.waitFor(SettingsProfileViewController.class, 5000);
        ((EditText) profile.findViewById(R.id.edit_name)).setText("Ada Byron");
        ((EditText) profile.findViewById(R.id.edit_about)).setText("Counting engines");
        ((Spinner) profile.findViewById(R.id.spinner_gender)).setSelection(1);
        // The pause lets the spinner's new selection be handled before the save reads the fields.
        device.run(300);
        device.click(R.id.saveButton);
        GameServer.Player me = server.player(DPUser.getInstance().UserId);
        device.until(() -> me.name.equals("Ada Byron"), 10000);
        assertEquals("Counting engines", me.about);
        // Position 1 of the gender spinner is saved as female.
        assertEquals("female", me.gender);
        device.until(() -> device.texts().contains(profile.getString(R.string.settings_profil_updated)), 5000);
        assertEquals("Ada Byron", Statics.MyProfileViewModel.mDPPlayerInfo.Name);

        device.click(R.id.btnJoinCommunity);
        device.waitFor(JoinTheCommunityViewController.class, 5000);
        device.back();
        device.back();
        device.back();
        device.until(() -> device.texts().contains("ADA BYRON"), 5000);
    }
}
