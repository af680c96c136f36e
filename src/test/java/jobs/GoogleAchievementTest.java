package jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.ixvivex.drawpath.R;
import content.MyMenuViewController;
import content.login.SendGoogleAchievement;
import drawpath.DPPreferences;
import host.Device;
import org.junit.Test;

/**
 * SendGoogleAchievement, which no screen starts, opened with achievements to send: the games
 * stand-in refuses sign-in, the app asks whether to sign in, and "No" ends it for good.
 */
public class GoogleAchievementTest extends GuestAppTest {
    @Test
    public void aRefusedSignInAsksAndNoStopsIt() {
        MyMenuViewController menu = menu("Ada");
        Intent send = new Intent(menu, SendGoogleAchievement.class).putExtra("ACHIEVEMENT", "1,2");
        device.start(send);
        String ask = menu.getString(R.string.alert_text_google_game_service);
        device.until(() -> Device.texts(device.popup()).contains(ask), 20000);
        device.tap(menu.getString(R.string.no));
        device.waitFor(MyMenuViewController.class, 5000);
        assertEquals("-1", DPPreferences.getInstance(menu).getString("KEY_GOOGLE_GAME_SERVICE"));
        device.start(send);
        device.run(1000);
        assertEquals(MyMenuViewController.class, device.top().getClass());
    }
}
