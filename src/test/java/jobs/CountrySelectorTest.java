/*
 * Goes from the menu through settings and profile editing to the country selector. It checks how
 * the selector filters, then picks a country, saves the profile and polls the server until the
 * player's stored country code changes.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import com.ixvivex.drawpath.R;
import content.settings.CountrySelectorViewController;
import content.settings.SettingsProfileViewController;
import drawpath.DPUser;
import java.util.List;
import org.junit.Test;

/**
 * The country list comes from the app's assets, typing filters it by name, and the picked
 * country goes back to the profile settings, which save it.
 */
public class CountrySelectorTest extends GuestAppTest {
    @Test
    public void theProfileTakesTheCountryPicked() {
        menu("Ada");
        device.click(R.id.settingsBtn);
        device.click(R.id.btnEditProfile);
        device.click(R.id.lyt_country);
        CountrySelectorViewController selector = device.waitFor(CountrySelectorViewController.class, 5000);
        ListView list = selector.findViewById(R.id.listView1);
        // The unfiltered count is kept so that clearing the query can be checked to restore the
        // whole list.
        int all = list.getAdapter().getCount();
        EditText search = selector.findViewById(R.id.editText1);
        search.setText("GER");
        // Each text change is followed by a 300 ms run so the filter has applied before the texts
        // are read.
        device.run(300);
        // The first two texts on screen are skipped. "GER" must keep exactly these four names, and
        // Algeria and Nigeria contain "ger" in the middle, so the filter matches a substring in
        // any case, not only a prefix.
        assertEquals(List.of("Algeria", "Germany", "Niger", "Nigeria"), device.texts().subList(2, device.texts().size()));
        search.setText("");
        device.run(300);
        assertEquals(all, list.getAdapter().getCount());
        search.setText("germ");
        device.run(300);
        // "germ" leaves Germany in row 0, which is clicked.
        list.performItemClick(list.getChildAt(0), 0, 0);
        device.waitFor(SettingsProfileViewController.class, 5000);
        device.until(() -> device.texts().contains("Germany"), 5000);
        device.click(R.id.saveButton);
        // Saving must reach the server, which stores the country as the code "DE".
        device.until(() -> server.player(DPUser.getInstance().UserId).country.equals("DE"), 10000);
    }
}
