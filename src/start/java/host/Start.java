package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (the README names the command): the game server stand-in on this machine,
 * then the app as a device starts it, until its first screen has settled; prints that screen's
 * texts and writes its screenshot to target/start.png. With -Dguest=name, a new user first plays as
 * a guest of that nickname, skips the avatar, and the screen shown is the one that follows.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String server = System.getProperty("drawpath.server");
        gameserver.GameServer.start(Integer.parseInt(server.substring(server.indexOf(':') + 1)));
        Device device = new Device();
        device.launch();
        device.until(() -> !(device.top() instanceof drawpath.Splash), 30000);
        device.run(5000);
        String guest = System.getProperty("guest");
        if (guest != null && !guest.isEmpty()) {
            device.click(com.ixvivex.drawpath.R.id.btnPlayAsGuest);
            ((android.widget.EditText) device.top().findViewById(com.ixvivex.drawpath.R.id.nickNameEdit)).setText(guest);
            device.click(com.ixvivex.drawpath.R.id.guestBtn);
            device.waitFor(content.settings.SelectAvatarViewController.class, 30000);
            device.click(com.ixvivex.drawpath.R.id.skipThisStep);
            device.waitFor(content.MyMatches.class, 30000);
            device.run(5000);
        }
        System.out.println("Screen: " + device.top().getClass().getName());
        for (String text : device.texts()) System.out.println("  " + text);
        device.screenshot("target/start.png");
    }
}
