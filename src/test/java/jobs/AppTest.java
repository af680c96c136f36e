package jobs;

import gameserver.GameServer;
import host.Device;
import java.net.ServerSocket;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * A job run as a user runs it: the game server stand-in on a free pair of ports (the
 * drawpath.server setting points the app at it before the app starts), then the app on a Device.
 * Each test class runs in its own JVM (pom), so each starts from a fresh install and server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    protected static GameServer server;
    protected Device device;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        do {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        } while (!free(port + 1));
        System.setProperty("drawpath.server", "localhost:" + port);
        server = GameServer.start(port);
    }

    private static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void newDevice() {
        device = new Device();
    }
}
