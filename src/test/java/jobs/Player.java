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
import org.json.JSONArray;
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

    /** The player's id on the server, once logged in. */
    public String userId;

    /** A new guest with this nickname, connected and logged in. */
    public static Player guest(String name) throws Exception {
        String server = System.getProperty("drawpath.server");
        String token = post(server, "pre_guest_register", "").getString("id");
        JSONObject data = post(server, "guest_register/", "token=" + token + "&platform=android&device_id=&id=" + token
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&country=US&locale=en_US").getJSONObject("data");
        return login(data.getString("id"), data.getString("access_code"));
    }

    /** Another connection of a guest with these credentials (guest id, access code), logged in. */
    public static Player login(String guestId, String accessCode) throws Exception {
        Player p = new Player(System.getProperty("drawpath.server"), guestId, accessCode);
        p.connectBlocking();
        p.send("login2", new JSONObject().put("method", "guest").put("credential1", guestId).put("credential2", accessCode)
                .put("platform", "android").put("version", "test"));
        p.userId = p.await("login2", 10000).getJSONObject("data").getString("user_id");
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

    /** Sends a command and waits for its reply, after dropping what came before. */
    public JSONObject request(String name, JSONObject data) throws Exception {
        synchronized (this) {
            received.clear();
        }
        send(name, data);
        return await(name, 10000);
    }

    /** Plays a move in the match, of this score: the first three adjacent bricks of one colour on its wall. */
    public JSONObject play(String matchId, int score) throws Exception {
        JSONArray wall = request("load_match_data", new JSONObject().put("match_id", matchId)).getJSONObject("data").getJSONArray("wall");
        JSONArray bricks = new JSONArray();
        for (int k : path(colours(wall))) bricks.put(wall.get(k));
        return request("play", new JSONObject().put("match_id", matchId).put("cmd", new JSONObject().put("name", "draw_path")
                .put("data", new JSONObject().put("score", score).put("bricks", bricks))));
    }

    /** The colours of the match's wall as the server has it, cell by cell (i*8+j). */
    public int[] wall(String matchId) throws Exception {
        return colours(request("load_match_data", new JSONObject().put("match_id", matchId)).getJSONObject("data").getJSONArray("wall"));
    }

    private static int[] colours(JSONArray wall) throws Exception {
        int[] c = new int[64];
        for (int k = 0; k < 64; k++) c[k] = wall.getJSONObject(k).getInt("color");
        return c;
    }

    /** The cells (i*8+j) of the first three adjacent bricks of one colour on a wall. */
    static int[] path(int[] colours) {
        for (int a = 0; a < 64; a++)
            for (int b = 0; b < 64; b++)
                for (int c = 0; c < 64; c++)
                    if (a != c && near(colours, a, b) && near(colours, b, c)) return new int[] {a, b, c};
        throw new AssertionError("no path");
    }

    private static boolean near(int[] colours, int a, int b) {
        return a != b && Math.abs(a / 8 - b / 8) <= 1 && Math.abs(a % 8 - b % 8) <= 1 && colours[a] == colours[b];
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
