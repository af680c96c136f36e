/*
 * Walks the menu's buttons one after another, returning to the menu between them. Pages inside the
 * app are checked by the activity on top, or by the URL their WebView last loaded. Links that
 * leave the app are checked through device.outside, which records outgoing intents in order. That
 * is why the video intent is index 0 and the mail intent is index 1.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.ixvivex.drawpath.R;
import content.About;
import content.Feedback;
import content.HintsViewController;
import content.MyMenuViewController;
import content.PurchaseCoinsViewController;
import content.WebViewActivity;
import content.community.CommunityProfileViewController;
import content.login.JoinTheCommunityViewController;
import content.settings.SettingsViewController;
import host.Device;
import java.util.List;
import org.junit.Test;

/**
 * The menu opens the profile, shop, settings, about (privacy and terms pages), invite (a
 * guest is asked to join), hints, the how-to video and the contact mail; Feedback, which no
 * screen starts, shows the player's name when opened.
 */
public class MenuTest extends GuestAppTest {
    @Test
    public void theMenuOpensItsPages() {
        // menu comes from GuestAppTest and returns the menu screen for a guest named Ada.
        MyMenuViewController menu = menu("Ada");
        opens(R.id.profileBtn, CommunityProfileViewController.class);
        opens(R.id.purchaseBtn, PurchaseCoinsViewController.class);
        opens(R.id.settingsBtn, SettingsViewController.class);
        opens(R.id.ButtonInvite, JoinTheCommunityViewController.class);
        device.click(R.id.aboutBtn);
        device.waitFor(About.class, 5000);
        assertTrue(device.texts().contains("v.unspecified"));
        device.click(R.id.privacyBtn);
        // Only the prefix is compared, because the query after "?v=" is appended by the app.
        assertTrue(page(WebViewActivity.class).startsWith("https://www.company.example/dpv2/PrivacyPolicies/dp/privacy_policy.html?v="));
        device.back();
        device.click(R.id.termsBtn);
        assertTrue(page(WebViewActivity.class).endsWith("/terms_and_contitions.html"));
        // Two backs are needed: the first leaves the terms page and the second leaves About.
        device.back();
        device.back();
        device.tap(menu.getString(R.string.hints));
        assertEquals("http://game.example/faq/faq_en.html", page(HintsViewController.class));
        device.back();

        device.tap("How to play");
        // The tutorial video is not shown in the app; it is the first intent sent outside the app.
        assertEquals("vnd.youtube:oFidiyIbmho", device.outside.get(0).getDataString());
        device.tap(menu.getString(R.string.contact));
        // The contact popup's text is the contact_text string formatted with the support address.
        assertTrue(Device.texts(device.popup()).contains(menu.getString(R.string.contact_text, "help@studio.example")));
        device.tap(menu.getString(R.string.alert_button_send_message));
        Intent mail = device.outside.get(1);
        assertEquals("mailto:help@studio.example", mail.getDataString());
        // The mail body carries the user's id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ID: " + drawpath.DPUser.getInstance().UserId));

        // No menu button reaches Feedback, so it is started directly.
        device.start(new Intent(menu, Feedback.class));
        assertTrue(device.texts().containsAll(List.of(menu.getString(R.string.contact), "Ada")));
    }

    /**
     * Each call ends with the menu back on top, so the next click finds the menu's buttons.
     */
    private void opens(int button, Class<?> screen) {
        device.click(button);
        device.until(() -> screen.isInstance(device.top()), 5000);
        device.back();
        device.waitFor(MyMenuViewController.class, 5000);
    }

    /**
     * Reads the URL through Robolectric's WebView shadow, so the test works even though nothing is
     * fetched.
     */
    private String page(Class<? extends android.app.Activity> screen) {
        return shadowOf((WebView) device.waitFor(screen, 5000).findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
