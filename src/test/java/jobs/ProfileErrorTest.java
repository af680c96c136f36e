/*
 * Takes a guest to the profile editor, saves a name that is only a space and waits for the
 * empty-name error text, then checks that the server still holds the earlier name.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import drawpath.DPUser;
import org.junit.Test;

/** The server refuses an empty name; the app says why and nothing changes. */
public class ProfileErrorTest extends GuestAppTest {
    @Test
    public void anEmptyNameIsRefused() {
        menu("Ada");
        device.click(R.id.settingsBtn);
        device.click(R.id.btnEditProfile);
        ((EditText) device.top().findViewById(R.id.edit_name)).setText(" ");
        device.click(R.id.saveButton);
        String error = device.top().getString(R.string.settings_profil_error_username_empty);
        device.until(() -> device.texts().contains(error), 10000);
        // The name is read from the server's record, not from the screen, so the check covers what
        // was stored.
        assertEquals("Ada", server.player(DPUser.getInstance().UserId).name);
    }
}
