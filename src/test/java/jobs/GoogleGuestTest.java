/*
 * Checks the guest-to-Google upgrade by counting DPLoggedInNotification events, which confirms
 * that the app logs in again after the account is transformed. The sign-in result is handed to the
 * join screen through Robolectric's shadow, answering the last intent the app sent outside itself.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ixvivex.drawpath.R;
import content.MyMenuViewController;
import content.login.JoinTheCommunityViewController;
import drawpath.DPUser;
import gameserver.GameServer;
import java.util.concurrent.atomic.AtomicInteger;
import observer.DPSubscription;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A guest joins the community with Google from the menu: a cancelled sign-in gets the app's
 * message; with a Google account the guest becomes that account (guest_can_transform,
 * transform_guest_googlep) and logs in with it.
 */
public class GoogleGuestTest extends AppTest {
    @Test
    public void aGuestBecomesAGoogleAccount() {
        AtomicInteger logins = new AtomicInteger();
        // The observer is added before the guest sign-up, so the final wait for two logins covers
        // the guest login plus the one after the transform.
        DPSubscription.getInstance().addObserver("DPLoggedInNotification", (name, params) -> logins.incrementAndGet());
        GameServer.Player guest = Steps.signUp(device, server, "Gus");
        JoinTheCommunityViewController join = Steps.join(device);

        device.click(R.id.googleBtn);
        // The newest outgoing intent is the sign-in request. Answering it with RESULT_CANCELED and
        // no data must produce the google_login_error toast.
        shadowOf(join).receiveResult(device.outside.get(device.outside.size() - 1), Activity.RESULT_CANCELED, null);
        device.run(500);
        assertEquals(join.getString(R.string.google_login_error), ShadowToast.getTextOfLatestToast());

        // The account set here is what the next sign-in returns. Its id g1 is what the guest's
        // server record must hold afterwards.
        Auth.setTestAccount(new GoogleSignInAccount("g1", "g-token-1", "gus@example.com", "Gus Gee", null));
        device.click(R.id.googleBtn);
        shadowOf(join).receiveResult(device.outside.get(device.outside.size() - 1), Activity.RESULT_OK, new Intent());
        device.waitFor(MyMenuViewController.class, 10000);
        assertEquals("g1", guest.googleId);
        // A cleared guestId shows that the existing record was converted rather than a new player
        // created.
        assertNull(guest.guestId);
        device.until(() -> logins.get() == 2, 10000);
        assertEquals("googlep", DPUser.getInstance().LoginType);
    }
}
