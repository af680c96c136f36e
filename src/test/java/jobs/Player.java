package jobs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLSocketFactory;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/** Another player: a plain websocket client that signs up as a guest through the server's API. */
public class Player extends WebSocketClient {
    public final String id, accessCode;
    public final List<JSONObject> received = new ArrayList<>();

    private Player(String server, String id, String accessCode) throws Exception {
        super(new URI("wss://" + server.substring(0, server.indexOf(':') + 1) + (Integer.parseInt(server.substring(server.indexOf(':') + 1)) + 1) + "/endpoint"));
        this.id = id;
        this.accessCode = accessCode;
        setSocketFactory(SSLSocketFactory.getDefault());
    }

    /** A new guest with this nickname, connected and logged in. */
    public static Player guest(String name) throws Exception {
        String server = System.getProperty("drawpath.server");
        String token = post(server, "pre_guest_register", "").getString("id");
        JSONObject data = post(server, "guest_register/", "token=" + token + "&platform=android&device_id=&id=" + token
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&country=US&locale=en_US").getJSONObject("data");
        return login(token, data.getString("id"), data.getString("access_code"));
    }

    /** Another connection, logged in as the guest with this guest token, user id and access code. */
    public static Player login(String token, String id, String accessCode) throws Exception {
        Player p = new Player(System.getProperty("drawpath.server"), id, accessCode);
        p.connectBlocking();
        p.send("login2", new JSONObject().put("method", "guest").put("credential1", token).put("credential2", p.accessCode)
                .put("platform", "android").put("version", "test"));
        p.await("login2", 10000);
        return p;
    }

    static JSONObject post(String server, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + server + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    public void send(String name, JSONObject data) throws Exception {
        send(new JSONObject().put("name", name).put("data", data).toString());
    }

    /** The first message received with this reply or name, or null. */
    public synchronized JSONObject find(String name) {
        for (JSONObject m : received)
            if (name.equals(m.optString("reply")) || name.equals(m.optString("name"))) return m;
        return null;
    }

    public JSONObject await(String name, long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1000000;
        JSONObject m;
        while ((m = find(name)) == null && System.nanoTime() < end) Thread.sleep(20);
        if (m == null) throw new AssertionError("no " + name + " for player " + id + ": " + received);
        return m;
    }

    @Override
    public synchronized void onMessage(String message) {
        try {
            received.add(new JSONObject(message));
        } catch (Exception e) {
            throw new IllegalStateException(message, e);
        }
    }

    @Override
    public void onOpen(ServerHandshake h) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception e) {
    }
}
