/*
 * Stand-in for the game's server, which is not rebuilt. One small program that runs on this
 * machine only: the HTTP API over HTTPS on 127.0.0.1:port and the websocket over WSS on
 * 127.0.0.1:(port+1)/endpoint, with the self-signed localhost certificate in
 * stubs/server/localhost.p12, and the stock avatars as plain images in stubs/server/avatar.
 * Players, matches, challenges, chats and the rest live in memory only. Each answer is computed
 * from the request and that state, in the shape the app reads. It also answers the ad server's
 * zone requests (adx/getmobile.ashx) for the ad stand-ins.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.SSLParametersWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The player, match, challenge and chat collections below are guarded by this object's monitor.
 * command, tick, the public helpers and onClose synchronize on it, and http enters it around route
 * and the avatar lookup. HTTP handlers, websocket callbacks and the timer thread therefore never
 * see a half-made change, but a slow handler delays the others.
 */
public class GameServer {

    /**
     * Seconds until an unanswered invitation, a waiting quick match request and a quick match
     * turn run out, and how long a challenge runs once its second runner joins. Tests may
     * shorten them.
     */
    public long invitationTimeout = 86400, quickmatchWait = 60, quickTurn = 300, challengeDuration = 3600;

    /** The ad zones that the app asked the ad server for, in order. */
    public final List<String> adZones = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What the version check answers: "ok", or "update" when the app must be updated. */
    public String versionStatus = "ok";

    /** The target score of new zero challenges; random while 0 (tests may fix it). */
    public long zeroTarget;

    /**
     * MOVES is the number of moves in each duel turn, GIFT the coins per gift, PAGE the page size
     * of profile lists and of ended matches in load_my_games. A duel has maxRound(variant) rounds
     * of two turns each, so a 100-coin duel runs 3 × 2 × 10 = 60 moves.
     */
    static final int MOVES = 10, GIFT = 100, START_COINS = 1000, START_SPINS = 1, PAGE = 20;
    /**
     * A path relative to the working directory unless the gameserver.keystore property is set. It
     * is made absolute once, because avatar() also looks for the stock images in an avatar folder
     * next to this file.
     */
    static final File KEYSTORE = new File(System.getProperty("gameserver.keystore", "stubs/server/localhost.p12")).getAbsoluteFile();
    /**
     * A room's index here picks its entry fee in FEES and its move limit in ROOM_MOVES, so the
     * three arrays must stay in the same order: room "m" is index 2, with fee 10000 and 12 moves
     * per run.
     */
    static final String[] ROOMS = {"b", "s", "m", "l"};
    /** The stakes, and the games won that unlock each: the highest unlocked is max_variant (the app's Statics.CoinArr, TotalWonArr). */
    static final long[] STAKES = {100, 200, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000};
    /**
     * Parallel to STAKES: stats() keeps the last stake whose win count is reached. With 7 duels
     * won, indexes 0 to 3 qualify (0, 2, 4, 7), so max_variant is 1000; with 1 win only index 0
     * does, so it is 100.
     */
    static final int[] STAKE_WINS = {0, 2, 4, 7, 12, 22, 42, 62, 82, 102};
    /**
     * Entry fee of each room in ROOMS order; a challenge's prize pool is this fee times its runner
     * count.
     */
    static final long[] FEES = {100, 1000, 10000, 100000};
    /**
     * Moves a runner may make in each room before the run is over.
     */
    static final int[] ROOM_MOVES = {10, 10, 12, 15};
    /**
     * The boards that rankings() reports. value() reads the three ending in "xp" from the xp
     * fields or xpLog and the rest from Stats; any other name falls to the best match score.
     */
    static final String[] BOARDS = {"xp", "match_xp", "challenge_xp", "total_won", "coins_won", "coins_net", "path_length", "path_score", "match_score"};
    /**
     * Spin hands from rarest to most common. A hand's index picks its prize in HAND_COINS, and
     * parameters() publishes both in this order.
     */
    static final String[] HANDS = {"five_of_a_kind", "four_of_a_kind", "all_different", "fullhouse", "three_of_a_kind", "two_pairs", "pair"};
    static final long[] HAND_COINS = {10000, 1000, 750, 500, 200, 100, 50};

    /** The shop's packs: id, coins, spins, no-ads type (i forever, m months, w weeks) and count. */
    static final Object[][] PACKS = {
            {"coins_1", 5000, 1, "", 0}, {"coins_2", 15000, 3, "w", 1}, {"coins_3", 50000, 10, "m", 1},
            {"coins_4", 150000, 30, "m", 3}, {"coins_5", 500000, 100, "i", 0}};

    /**
     * A player account. id comes from the shared id counter. accessCode (six digits) is the login
     * secret for the guest and email methods, fbToken and googleToken for fb and googlep. Most
     * fields map one to one onto keys of info() and myProfile().
     */
    public static class Player {
        public String id, name, country = "", gender = "not_known", about = "", accessCode, guestId, email,
                fbId, fbToken, googleId, googleToken, avatarUrl = "", pendingBatch, regId;
        /**
         * verified turns true at the first email login, which also pays 2000 coins. Hidden players
         * are left out of search and community, unreferenced ones out of community.
         */
        public boolean verified, hidden, priv, unreferenced;
        /**
         * Times are epoch seconds from now(). For lastLogout, adsUntil and lastBannerViewAt, 0
         * means never and is sent as a missing key rather than as 0.
         */
        public long coins = START_COINS, xp, duelXp, challengeXp, lastSeen, lastLogout,
                dailyBonusAt, lastBannerViewAt, bannerUntil, adsUntil, snoozeUntil;
        /**
         * minInv and maxInv of 0 put no bound on invitation stakes. A chatConfig of 0 makes
         * cannotChat refuse messages to or from this player.
         */
        public int spins = START_SPINS, theme = 1, chatConfig = 1, minInv, maxInv;
        /**
         * following, blocked and reported hold player ids; fbInvited holds fb ids already rewarded
         * by fb_invite. bannerCodes holds "entityId*code" strings handed out at a turn or run end.
         * view_banner2 removes one when it pays, so each code pays once.
         */
        public final Set<String> following = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(),
                reported = new LinkedHashSet<>(), fbInvited = new LinkedHashSet<>(), bannerCodes = new LinkedHashSet<>();
        /**
         * Best solo results under keys such as solo_max_best_path_score. best() keeps them and
         * info() merges them into the profile.
         */
        public final JSONObject solo = new JSONObject();
        /**
         * Newest first: announce() inserts at index 0.
         */
        public final List<JSONObject> announcements = new ArrayList<>();
        /**
         * Unclaimed gifts, keyed by the sender's batch id and worth GIFT each. claim_gift or
         * reject_gift removes the entry.
         */
        public final Map<String, Long> gifts = new LinkedHashMap<>();
        /**
         * One {time, duel delta, challenge delta} entry per addXp call, so monthly xp boards can
         * sum the deltas of one month.
         */
        final List<long[]> xpLog = new ArrayList<>();
        /**
         * Uploaded image bytes and their MIME type, served by avatar() under the URL that
         * update_avatar built.
         */
        byte[] avatar;
        String avatarType;
    }

    /**
     * A duel. p1 is the player who waited or invited, p2 the one who matched or accepted, and turn
     * 1 belongs to p1. result is "1" or "2" for the winning side, "0" for a draw and empty while
     * in play.
     */
    static class Match {
        String id;
        Player p1, p2;
        /**
         * s1 and s2 are the running scores of the two sides. dxp1 and dxp2 hold the xp change set
         * by settle. timesOutAt is the deadline of the current turn in quick matches and 0
         * otherwise.
         */
        long variant, s1, s2, dxp1, dxp2, created, updated, ended, timesOutAt;
        boolean quick;
        /**
         * status stays inplay until settle sets "ended" or "timeout".
         */
        String status = "inplay", result = "";
        /**
         * All three counters start at 1. play advances move and, after MOVES moves, hands the turn
         * over or ends the match.
         */
        int round = 1, turn = 1, move = 1;
        /**
         * 64 colours from 1 to 5, with cell (i, j) at index i * 8 + j and row 7 at the bottom.
         * initialWall keeps the starting layout for replays.
         */
        int[] wall, initialWall;
        /**
         * One {draw_path, spawn} object per move, in play order.
         */
        JSONArray history = new JSONArray();
        /**
         * One {round, turn, score} entry per turn played; the moves of one turn are summed into
         * the same entry.
         */
        List<long[]> roundScores = new ArrayList<>();
        /**
         * Set by settle. A null txn1 tells the matches report route that the match has not been
         * settled.
         */
        JSONObject txn1, txn2;
    }

    /**
     * A waiting automatch or quickmatch request. Its stake was taken when it was made, and a match
     * made from it reuses its id.
     */
    static class Auto {
        String id;
        Player player;
        long variant, created;
        boolean quick;
    }

    /**
     * A pending duel invitation. The sender's stake stays held until accept, decline or timeout.
     */
    static class Invitation {
        String id;
        Player from, to;
        long variant, created;
    }

    /**
     * A challenge session in one room. type is "max" or "zero", room is one of ROOMS, and endsAt
     * stays 0 until a second runner joins. runs is keyed by player, so each player has at most one
     * run, and every run starts from a copy of initialWall.
     */
    static class Challenge {
        String id, type, room, status = "inplay";
        long fee, target, created, endsAt;
        int maxMoves;
        int[] initialWall;
        Map<Player, Run> runs = new LinkedHashMap<>();
    }

    /**
     * One player's run in a challenge. rank is rewritten each time ranking() sorts the challenge,
     * and prize and dxp are set when it ends. watchers are the connections subscribed to this
     * run's moves.
     */
    static class Run {
        Player p;
        Challenge c;
        int moves, rank;
        long score, started, updated, prize, dxp;
        boolean over;
        int[] wall;
        JSONArray history = new JSONArray();
        Set<WebSocket> watchers = new LinkedHashSet<>();
    }

    /**
     * A conversation between two players, stored once for the pair under the key built by chat().
     * lastRead keeps each side's last read message id; hiddenUpTo keeps the count of leading
     * messages that side deleted.
     */
    static class Chat {
        Player a, b;
        List<JSONObject> msgs = new ArrayList<>();
        Map<Player, String> lastRead = new HashMap<>();
        Map<Player, Integer> hiddenUpTo = new HashMap<>();
    }

    /**
     * The HTTPS port; the websocket listens on port + 1.
     */
    private final int port;
    /**
     * Prefix of each URL this server hands out, such as avatar and shop image URLs.
     */
    private final String base;
    private final Random rnd = new SecureRandom();
    /**
     * One counter for every id the server makes (players, matches, invitations, requests,
     * messages, announcements, gift batches), so ids never clash across kinds. The first id is
     * "101".
     */
    private long seq = 100;
    /**
     * Insertion-ordered maps, so lists built from them come out in creation order unless sorted.
     */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Match> matches = new LinkedHashMap<>();
    private final List<Auto> autos = new ArrayList<>();
    private final Map<String, Invitation> invitations = new LinkedHashMap<>();
    private final Map<String, Challenge> challenges = new LinkedHashMap<>();
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    /**
     * Every receipt that purchase accepted. Sending the same receipt again answers existing_txn.
     */
    private final Set<String> receipts = new LinkedHashSet<>();
    private HttpsServer https;
    private Socket socket;
    private ScheduledExecutorService timer;

    /**
     * Only start() builds an instance, because the servers and the timer must be set up as well.
     */
    private GameServer(int port) {
        this.port = port;
        this.base = "https://localhost:" + port + "/";
    }

    /** Starts both servers and returns once they listen. */
    public static GameServer start(int port) throws Exception {
        GameServer g = new GameServer(port);
        // Both listeners share one SSLContext built from the PKCS12 keystore, opened with a fixed
        // password. The null arguments to init leave the default trust managers and random source.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Bound to the loopback address only. A backlog of 0 leaves the queue length to the system
        // default.
        g.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        g.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // One context for every path; http() does its own routing.
        g.https.createContext("/", g::http);
        // Daemon threads do not keep the JVM alive on their own, which is why main() joins its own
        // thread.
        g.https.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "gameserver-http"); t.setDaemon(true); return t; }));
        g.https.start();

        // An inner class, so it reaches this server's state and lock.
        g.socket = g.new Socket(port + 1);
        // TLS 1.2: the library's non-blocking TLS channel can drop the records that a TLS 1.3
        // client sends right behind its handshake, and the first command then gets no reply.
        SSLParameters tls12 = ssl.getDefaultSSLParameters();
        tls12.setProtocols(new String[] {"TLSv1.2"});
        g.socket.setWebSocketFactory(new SSLParametersWebSocketServerFactory(ssl, tls12));
        g.socket.start();
        // onStart or a server-level onError releases the latch. The wait is bounded at ten
        // seconds, after which start() goes on whether or not either came.
        g.socket.started.await(10, TimeUnit.SECONDS);
        // A bind or start failure also stops the HTTPS listener, freeing its port, and is thrown
        // to the caller.
        if (g.socket.failure != null) {
            g.https.stop(0);
            throw g.socket.failure;
        }
        // A single timer thread runs tick once a second, with the delay measured from the end of
        // the previous run.
        g.timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "gameserver-timer"); t.setDaemon(true); return t; });
        g.timer.scheduleWithFixedDelay(g::tick, 1, 1, TimeUnit.SECONDS);
        return g;
    }

    /**
     * The timer is shut down first so that tick cannot touch the websocket after it stops.
     * socket.stop waits up to one second for connections to close.
     */
    public void stop() {
        timer.shutdownNow();
        https.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        // With no argument the API is on 18443 and the websocket on 18444.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        start(port);
        System.out.println("game server stand-in: https://localhost:" + port + "/ and wss://localhost:" + (port + 1) + "/endpoint");
        // Blocks forever: the HTTP and timer threads are daemons, so returning from main would not
        // keep them running.
        Thread.currentThread().join();
    }

    /** A stored player by id, e-mail or guest id (for tests: its access code, its balance...). */
    public synchronized Player player(String key) {
        // Returns the first player, in creation order, whose id or guest id equals key, or whose
        // e-mail equals it ignoring case.
        for (Player p : players.values())
            if (key.equals(p.id) || key.equalsIgnoreCase(String.valueOf(p.email)) || key.equals(p.guestId))
                return p;
        return null;
    }

    /** Adds an announcement to a player's list, as the service's operators and events do. */
    public synchronized JSONObject announce(Player to, String action, String icon, Object params, String title, String text) {
        // o() leaves out a null params or title. The entry starts unacted and goes to the front of
        // the list.
        JSONObject a = o("id", id(), "created_at", now(), "is_acted", false, "is_sticky", false, "title", title, "text", text,
                "type", 1, "action", action, "icon", icon, "action_params", params);
        to.announcements.add(0, a);
        return a;
    }

    /** Starts a duel between two stored players, as an accepted invitation starts it (for tests). */
    public synchronized void startMatch(Player p1, Player p2, long variant) {
        // Takes no stake from either player and uses a fresh id, but settle still pays the winner
        // twice the variant.
        newMatch(p1, p2, variant, false, id());
    }

    // ---------------------------------------------------------------- helpers

    /** Wall-clock seconds, also inside a Robolectric sandbox (which redirects System.currentTimeMillis). */
    static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    private String id() {
        // Pre-increment, so the first id is "101". Callers hold the lock, which keeps ids unique.
        return String.valueOf(++seq);
    }

    /**
     * Draws len characters uniformly from chars with the secure generator. It makes access codes,
     * session keys, device ids and banner codes.
     */
    private String code(int len, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            // Walks the arguments in pairs, so a trailing key without a value is ignored. A null
            // value skips its pair, which is how callers leave optional keys out, such as
            // last_logout_at while it is 0.
            for (int i = 0; i + 1 < kv.length; i += 2)
                if (kv[i + 1] != null)
                    j.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            // Rethrows whatever put throws as an unchecked exception, so builders can be nested
            // inside expressions.
            throw new IllegalStateException(e);
        }
        return j;
    }

    /**
     * Copies a list into a JSONArray in list order.
     */
    static JSONArray a(List<?> items) {
        JSONArray r = new JSONArray();
        for (Object x : items)
            r.put(x);
        return r;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        // A negative page is read as page 0. With 45 items and size 20, page 2 starts at 40 and
        // returns items 40 to 44. Page 3 starts at 60, past the end, and returns an empty list.
        // The result is a copy, not a view.
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * Creates and stores a player with a new id and access code. dailyBonusAt starts at now, so
     * claim_daily_bonus refuses for the first 24 hours. Each new player gets a welcome
     * announcement.
     */
    private Player newPlayer(String name, String country) {
        Player p = new Player();
        p.id = id();
        p.name = name;
        p.country = country == null ? "" : country;
        p.accessCode = code(6, "0123456789");
        p.lastSeen = p.dailyBonusAt = now();
        players.put(p.id, p);
        announce(p, "new_game", "info", null, "Welcome", "Pick a bet and start your first duel.");
        return p;
    }

    /**
     * field "guest", "email" or "fb" selects that id, and any other value searches googleId.
     * Comparison ignores case, and a null or empty value never matches, so players without such an
     * id are not found by accident.
     */
    private Player find(String field, String value) {
        if (value == null || value.isEmpty())
            return null;
        for (Player p : players.values()) {
            String v = field.equals("guest") ? p.guestId : field.equals("email") ? p.email : field.equals("fb") ? p.fbId : p.googleId;
            if (value.equalsIgnoreCase(v))
                return p;
        }
        return null;
    }

    /**
     * True while any websocket connection is bound to p by login; a player may have several.
     */
    private boolean online(Player p) {
        for (WebSocket c : socket.getConnections())
            if (c.getAttachment() == p)
                return true;
        return false;
    }

    /**
     * Sends a {name, data} event to each open connection of p. Nothing is queued, so a player who
     * is offline never receives the event.
     */
    private void push(Player p, String name, Object data) {
        String text = o("name", name, "data", data).toString();
        for (WebSocket c : socket.getConnections())
            if (c.getAttachment() == p && c.isOpen())
                c.send(text);
    }

    /**
     * Each xp component is clamped at 0 and xp is their sum, while xpLog records the raw deltas.
     * With duelXp 3, a delta of -1 leaves 2.
     */
    private void addXp(Player p, long duel, long challenge) {
        p.duelXp = Math.max(0, p.duelXp + duel);
        p.challengeXp = Math.max(0, p.challengeXp + challenge);
        p.xp = p.duelXp + p.challengeXp;
        p.xpLog.add(new long[]{now(), duel, challenge});
    }

    static String month(long time) {
        // Uses the JVM's default time zone, so the month is the local month of this machine. time
        // is in seconds, while Date takes milliseconds.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(time * 1000));
    }

    // ---------------------------------------------------------------- player data

    /** What a player did in duels (and in the given month, "yyyy-MM", unless null). */
    static class Stats {
        /**
         * maxVariant starts at the lowest stake, 100, and stats() raises it. The best*Id fields
         * name the match where each best was set.
         */
        long won, lost, coinsWon, coinsLost, maxVariant = 100, bestMatch, bestLength, bestPath;
        String bestMatchId, bestLengthId, bestPathId;
        Set<String> opponents = new LinkedHashSet<>();
        int count;
        /**
         * Up to five digits, newest first: 1 for a win, 0 for a loss or a draw.
         */
        StringBuilder form = new StringBuilder();
    }

    /**
     * Collects p's matches, limited to one month when month is given. A finished match counts by
     * its end time, one still in play by its last update.
     */
    private Stats stats(Player p, String month) {
        Stats s = new Stats();
        List<Match> mine = new ArrayList<>();
        for (Match m : matches.values())
            if ((m.p1 == p || m.p2 == p) && (month == null || month.equals(month(m.ended == 0 ? m.updated : m.ended))))
                mine.add(m);
        for (Match m : mine) {
            int side = m.p1 == p ? 1 : 2;
            s.count++;
            s.opponents.add((side == 1 ? m.p2 : m.p1).id);
            // Path records come from every move p made, including moves in matches still in play.
            // They are found by the turn that play wrote into each draw_path.
            for (int i = 0; i < m.history.length(); i++) {
                JSONObject dp = m.history.optJSONObject(i).optJSONObject("draw_path");
                if (dp.optInt("turn") != side)
                    continue;
                int len = dp.optJSONArray("bricks").length();
                if (len > s.bestLength) { s.bestLength = len; s.bestLengthId = m.id; }
                if (dp.optLong("score") > s.bestPath) { s.bestPath = dp.optLong("score"); s.bestPathId = m.id; }
            }
            // Scores, wins and losses count only finished matches. A draw (result "0") adds to
            // neither side's record.
            if (m.status.equals("inplay"))
                continue;
            long mineScore = side == 1 ? m.s1 : m.s2;
            if (mineScore > s.bestMatch) { s.bestMatch = mineScore; s.bestMatchId = m.id; }
            if (m.result.equals(String.valueOf(side))) { s.won++; s.coinsWon += m.variant; }
            else if (!m.result.equals("0")) { s.lost++; s.coinsLost += m.variant; }
        }
        // The whole stake table is scanned, so maxVariant ends at the highest stake whose win
        // count is met.
        for (int k = 0; k < STAKES.length; k++)
            if (s.won >= STAKE_WINS[k]) s.maxVariant = STAKES[k];
        // Newest ended first. Matches still in play have ended 0 and sort last, and the loop skips
        // them anyway.
        mine.sort(Comparator.comparingLong(m -> -m.ended));
        for (Match m : mine)
            if (!m.status.equals("inplay") && s.form.length() < 5)
                s.form.append(m.result.equals(m.p1 == p ? "1" : "2") ? 1 : 0);
        return s;
    }

    /**
     * p's runs in challenge creation order, across ended and running challenges.
     */
    private List<Run> runsOf(Player p) {
        List<Run> r = new ArrayList<>();
        for (Challenge c : challenges.values())
            if (c.runs.containsKey(p))
                r.add(c.runs.get(p));
        return r;
    }

    /**
     * Public profile of p. It scans every player to count followers and blockers, and every match
     * through stats(), so its cost grows with all the server's data. binded_account reflects only
     * an fb binding.
     */
    JSONObject info(Player p) {
        Stats s = stats(p, null);
        int followers = 0, blockedBy = 0, chCount = 0, chWon = 0;
        for (Player q : players.values()) {
            if (q.following.contains(p.id)) followers++;
            if (q.blocked.contains(p.id)) blockedBy++;
        }
        // Only ended challenges count, and a challenge counts as won when the run ended at rank 1.
        for (Run r : runsOf(p))
            if (r.c.status.equals("ended")) { chCount++; if (r.rank == 1) chWon++; }
        JSONArray form = new JSONArray();
        for (char ch : s.form.toString().toCharArray())
            form.put(ch - '0');
        JSONObject j = o("id", p.id, "username", p.name, "avatar_url", p.avatarUrl, "country", p.country, "online", online(p),
                "platform", "android", "coins", p.coins, "xp", p.xp, "duel_xp", p.duelXp, "challenge_xp", p.challengeXp,
                "spins", p.spins, "total_won", s.won, "total_lost", s.lost, "max_variant", s.maxVariant,
                "best_match_score", s.bestMatch, "best_path_length", s.bestLength, "best_path_score", s.bestPath,
                "best_match_score_match_id", s.bestMatchId, "best_path_length_match_id", s.bestLengthId,
                "best_path_score_match_id", s.bestPathId, "followed_count", p.following.size(), "followed_by_count", followers,
                "blocked_count", p.blocked.size(), "blocked_by_count", blockedBy, "match_count", s.count,
                "opponent_count", s.opponents.size(), "chat_config", p.chatConfig, "is_hidden", p.hidden,
                "is_private", p.priv, "min_invitation_amount", p.minInv, "max_invitation_amount", p.maxInv,
                "binded_account", p.fbId != null, "challenge_count", chCount, "challenge_total_won", chWon,
                "is_challenge_beginner", chCount == 0, "form", form, "last_seen_at", p.lastSeen,
                "last_logout_at", p.lastLogout == 0 ? null : p.lastLogout, "gender", p.gender, "about", p.about);
        // Solo bests go in last under their own keys, so they add to the profile rather than
        // replace its fields.
        for (Iterator<String> it = p.solo.keys(); it.hasNext(); ) {
            String k = it.next();
            o(j, k, p.solo.opt(k));
        }
        return j;
    }

    /**
     * Like o(k, v...), but on an existing object. Under org.json, a null value removes the key
     * instead of storing null.
     */
    static JSONObject o(JSONObject j, String k, Object v) {
        try {
            j.put(k, v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    /**
     * Own profile: the public info plus settings, account fields and the extra block.
     * new_announcements counts the entries whose is_acted is still false.
     */
    private JSONObject myProfile(Player p) {
        JSONArray following = a(new ArrayList<>(p.following)), blocked = a(new ArrayList<>(p.blocked));
        int unacted = 0;
        for (JSONObject an : p.announcements)
            if (!an.optBoolean("is_acted")) unacted++;
        return o("profile", info(p), "new_announcements", unacted, "following", following, "blocked", blocked,
                "settings", o("chat_config", p.chatConfig, "is_hidden", p.hidden, "is_private", p.priv,
                        "max_invitation_amount", p.maxInv, "min_invitation_amount", p.minInv, "snooze_pn_until", p.snoozeUntil),
                "account", o("about", p.about, "country", p.country, "gender", p.gender, "username", p.name),
                "extra", o("ads", p.adsUntil == 0 ? null : p.adsUntil, "pending_gift_batch_id", p.pendingBatch,
                        "last_banner_view_at", p.lastBannerViewAt == 0 ? null : p.lastBannerViewAt, "theme", p.theme,
                        "daily_bonus_claimed_at", p.dailyBonusAt));
    }

    // ---------------------------------------------------------------- walls and matches

    private int[] newWall() {
        // A fresh 8 × 8 wall of random colours 1 to 5, indexed i * 8 + j.
        int[] w = new int[64];
        for (int i = 0; i < 64; i++)
            w[i] = 1 + rnd.nextInt(5);
        return w;
    }

    static JSONArray wall(int[] w) {
        // Cell k becomes row k / 8 and column k % 8, so k = 10 is i 1, j 2. bonus and new_color
        // are always 0 here.
        JSONArray r = new JSONArray();
        for (int k = 0; k < 64; k++)
            r.put(o("i", k / 8, "j", k % 8, "color", w[k], "bonus", 0, "new_color", 0));
        return r;
    }

    /**
     * Takes the path's cells out of the wall, lets the bricks above them fall and fills the
     * emptied top cells of each column with random colours; returns those spawned bricks.
     */
    private JSONArray applyPath(int[] w, JSONArray bricks) {
        // A brick listed twice is removed once, since it only sets the same flag.
        boolean[] gone = new boolean[64];
        for (int k = 0; k < bricks.length(); k++) {
            JSONObject b = bricks.optJSONObject(k);
            gone[b.optInt("i") * 8 + b.optInt("j")] = true;
        }
        JSONArray spawn = new JSONArray();
        // For each column, surviving bricks are copied down from the bottom (row 7) to the lowest
        // free row, and rows 0 to row are refilled. If a path removes rows 7 and 5 of a column,
        // rows 6 and 4 to 0 move to rows 7 to 2, and rows 1 and 0 get new bricks.
        for (int j = 0; j < 8; j++) {
            int row = 7;
            for (int i = 7; i >= 0; i--)
                if (!gone[i * 8 + j])
                    w[row-- * 8 + j] = w[i * 8 + j];
            // Spawned bricks are reported column by column, lowest first, with their new colours.
            for (int i = row; i >= 0; i--) {
                w[i * 8 + j] = 1 + rnd.nextInt(5);
                spawn.put(o("i", i, "j", j, "color", w[i * 8 + j], "bonus", 0, "new_color", 0));
            }
        }
        return spawn;
    }

    static boolean validPath(JSONArray bricks) {
        // Checks only that the path has bricks and that each lies on the board. Neither adjacency
        // nor colours are checked, and the score is taken from the client as sent.
        if (bricks == null || bricks.length() == 0)
            return false;
        for (int k = 0; k < bricks.length(); k++) {
            JSONObject b = bricks.optJSONObject(k);
            if (b == null || b.optInt("i", -1) < 0 || b.optInt("i") > 7 || b.optInt("j", -1) < 0 || b.optInt("j") > 7)
                return false;
        }
        return true;
    }

    static int maxRound(long variant) {
        // Stakes up to 200 play 3 rounds, higher stakes 5.
        return variant <= 200 ? 3 : 5;
    }

    /** A match takes the id of the invitation or waiting automatch that it comes from: the app drops that entry by the match's id. */
    private Match newMatch(Player p1, Player p2, long variant, boolean quick, String id) {
        // A quick match gets the deadline of its first turn at once; other matches never time out.
        Match m = new Match();
        m.id = id;
        m.p1 = p1;
        m.p2 = p2;
        m.variant = variant;
        m.quick = quick;
        m.wall = newWall();
        m.initialWall = m.wall.clone();
        m.created = m.updated = now();
        m.timesOutAt = quick ? now() + quickTurn : 0;
        matches.put(m.id, m);
        return m;
    }

    JSONObject header(Match m) {
        // Match summary without walls or history. round_scores lists the turn totals, and
        // times_out_at is 0 unless a quick match is still in play.
        JSONArray rs = new JSONArray();
        for (long[] r : m.roundScores)
            rs.put(o("round", r[0], "turn", r[1], "score", r[2]));
        return o("id", m.id, "p1_info", info(m.p1), "p2_info", info(m.p2), "variant", m.variant, "status", m.status,
                "updated_at", m.updated, "result", m.result, "p1_score", m.s1, "p2_score", m.s2,
                "p1_delta_xp", m.dxp1, "p2_delta_xp", m.dxp2, "round", m.round, "turn", m.turn, "move", m.move,
                "is_quick", m.quick, "times_out_at", m.quick && m.status.equals("inplay") ? m.timesOutAt : 0,
                "round_scores", rs, "created_at", m.created);
    }

    private JSONObject history(Match m) {
        // Header plus the starting wall and every move, which is enough to replay the match.
        return o(o(header(m), "initial_wall", wall(m.initialWall)), "history", m.history);
    }

    private JSONObject txn(Player p, String entity, String reason, long amount) {
        // A coin transaction record. Its source is "match" even for invitation refunds.
        return o("player_id", p.id, "source", "match", "entity_id", entity, "reason", reason, "amount", amount);
    }

    private JSONObject gameInfo(Player p, Match m, long deltaXp) {
        // Balance and record of p. With a match given, it also holds p's best path score and
        // length in that match; with null (bets and refunds) those two are 0.
        Stats s = stats(p, null);
        long pathScore = 0, pathLength = 0;
        int active = 0;
        for (Match x : matches.values())
            if ((x.p1 == p || x.p2 == p) && x.status.equals("inplay")) active++;
        if (m != null)
            for (int i = 0; i < m.history.length(); i++) {
                JSONObject dp = m.history.optJSONObject(i).optJSONObject("draw_path");
                if (dp.optInt("turn") == (m.p1 == p ? 1 : 2)) {
                    pathScore = Math.max(pathScore, dp.optLong("score"));
                    pathLength = Math.max(pathLength, dp.optJSONArray("bricks").length());
                }
            }
        return o("balance", p.coins, "active_match_count", active, "max_variant", s.maxVariant, "total_won", s.won,
                "total_lost", s.lost, "match_path_score", pathScore, "match_path_length", pathLength,
                "best_path_score", s.bestPath, "best_path_length", s.bestLength, "xp", p.xp, "delta_xp", deltaXp);
    }

    private long wins(Player p, Player o) {
        // Counts the finished matches that p won against o, from either side.
        long n = 0;
        for (Match m : matches.values())
            if (m.p1 == p && m.p2 == o && m.result.equals("1") || m.p2 == p && m.p1 == o && m.result.equals("2"))
                n++;
        return n;
    }

    /** Ends a match: pays the stakes, moves the experience and returns the game-over data. */
    private JSONObject settle(Match m, String status, JSONObject data) {
        m.status = status;
        m.ended = m.updated = now();
        // On timeout the side whose turn it was loses, so turn 1 gives result "2". Otherwise the
        // higher score wins and equal scores draw.
        if (status.equals("timeout"))
            m.result = m.turn == 1 ? "2" : "1";
        else
            m.result = m.s1 > m.s2 ? "1" : m.s2 > m.s1 ? "2" : "0";
        Player[] side = {m.p1, m.p2};
        long[] dxp = new long[2];
        JSONObject[] txn = new JSONObject[2];
        for (int k = 0; k < 2; k++) {
            boolean won = m.result.equals(String.valueOf(k + 1)), draw = m.result.equals("0");
            // Both stakes were taken at the start, so a win pays 2 × variant, a draw returns the
            // stake and a loss pays nothing. For variant 500 and scores 1200 to 900, p1 gets 1000
            // coins and 2 xp. p2 gets no coins and loses 1 xp if it has any.
            long pay = won ? 2 * m.variant : draw ? m.variant : 0;
            side[k].coins += pay;
            dxp[k] = won ? 2 : draw ? 1 : -Math.min(1, side[k].duelXp);
            addXp(side[k], dxp[k], 0);
            txn[k] = txn(side[k], m.id, won ? "won" : draw ? "draw" : "lost", pay);
        }
        m.dxp1 = dxp[0];
        m.dxp2 = dxp[1];
        m.txn1 = txn[0];
        m.txn2 = txn[1];
        // A draw sends no rematch announcement. Otherwise the loser gets one that carries the
        // winner's profile.
        if (!m.result.equals("0")) {
            Player winner = m.result.equals("1") ? m.p1 : m.p2, loser = winner == m.p1 ? m.p2 : m.p1;
            announce(loser, "rematch", "avatar", info(winner), winner.name, "won your duel. Ask for a rematch!");
        }
        // The game-over event: the settled report plus the last move's data, which is null for a
        // timeout.
        return o(report(m), "data", data);
    }

    private JSONObject report(Match m) {
        // Both sides' transactions, game info and head-to-head win counts. game_over and the
        // matches/{id}/report route both use it.
        return o("match", header(m), "p1_match_txn", m.txn1, "p2_match_txn", m.txn2,
                "p1_game_info", gameInfo(m.p1, m, m.dxp1), "p2_game_info", gameInfo(m.p2, m, m.dxp2),
                "head_to_head_info", o("p1_score", wins(m.p1, m.p2), "p2_score", wins(m.p2, m.p1)));
    }

    // ---------------------------------------------------------------- challenges

    private Challenge openChallenge(String type, String room) {
        // Returns the first running challenge of this type and room. join_challenge only creates
        // one when none is found, so there is at most one.
        for (Challenge c : challenges.values())
            if (c.type.equals(type) && c.room.equals(room) && c.status.equals("inplay"))
                return c;
        return null;
    }

    private List<Run> ranking(Challenge c) {
        // Ranks a copy of the runs and writes each rank into its Run. In zero challenges, runs
        // past the target go last. Then finished runs come before running ones. Then zero runs
        // sort by distance to the target and max runs by higher score, with ties going to the
        // shorter time from start to last move.
        List<Run> runs = new ArrayList<>(c.runs.values());
        boolean zero = c.type.equals("zero");
        // With target 5000 and finished runs of 4800, 5000 and 5200: the 5200 run overshot and
        // ranks 3, 5000 (distance 0) ranks 1, and 4800 ranks 2.
        runs.sort(Comparator.<Run>comparingInt(r -> zero && c.target - r.score < 0 ? 1 : 0)
                .thenComparingInt(r -> r.over ? 0 : 1)
                .thenComparingLong(r -> zero ? Math.abs(c.target - r.score) : -r.score)
                .thenComparingLong(r -> r.updated - r.started));
        for (int k = 0; k < runs.size(); k++)
            runs.get(k).rank = k + 1;
        return runs;
    }

    JSONObject challenge(Challenge c) {
        // prize is the whole pool, fee × runners. avg_xps is the integer mean of the runners'
        // current xp, and best_score is the score of the top-ranked run.
        List<Run> r = ranking(c);
        long xp = 0;
        for (Run x : r)
            xp += x.p.xp;
        return o("id", c.id, "ends_at", c.endsAt, "game_type", c.type, "room_type", c.room, "status", c.status,
                "variant", c.fee, "prize", c.fee * c.runs.size(), "zero_target_score", c.target, "max_moves", c.maxMoves,
                "runner_count", c.runs.size(), "best_score", r.isEmpty() ? 0 : r.get(0).score,
                "avg_xps", r.isEmpty() ? 0 : xp / r.size(), "created_at", c.created);
    }

    JSONObject run(Run r, boolean walls) {
        // Re-ranks first so that r.rank is current. walls adds the run's current wall, the shared
        // initial wall and its history. delta_xps appears only once the challenge has ended.
        ranking(r.c);
        JSONObject c = challenge(r.c);
        return o("challenge_id", r.c.id, "moves_played", r.moves, "score", r.score, "rank", r.rank, "prize", r.prize,
                "updated_at", r.updated, "started_at", r.started, "player_info", info(r.p), "best_score", c.opt("best_score"),
                "avg_xps", c.opt("avg_xps"), "delta_xps", r.c.status.equals("ended") ? r.dxp : null,
                "wall", walls ? wall(r.wall) : null, "initial_wall", walls ? wall(r.c.initialWall) : null,
                "history", walls ? r.history : null);
    }

    /** A challenge and the player's run in one object, as the app's DPMyChallenge reads it. */
    private JSONObject myChallenge(Run r) {
        // The run's keys are copied over the challenge's, except prize. prize is copied only when
        // the run won one, so the pool prize stays shown otherwise.
        JSONObject j = challenge(r.c), run = run(r, true);
        for (Iterator<String> it = run.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("prize") || r.prize > 0)
                o(j, k, run.opt(k));
        }
        return j;
    }

    /**
     * Marks the challenge ended, pays the podium and tells every runner. Ranks 1 to 3 get 3, 2 and
     * 1 challenge xp; others get nothing.
     */
    private void endChallenge(Challenge c) {
        c.status = "ended";
        List<Run> r = ranking(c);
        long pool = c.fee * r.size();
        // Half, three tenths and a fifth of the pool, with integer division. Fee 1000 with 7
        // runners gives a pool of 7000 and prizes of 3500, 2100 and 1400. With 2 runners the third
        // share goes to nobody.
        long[] share = {pool / 2, pool * 3 / 10, pool / 5};
        JSONArray winners = new JSONArray();
        for (Run x : r) {
            x.prize = x.rank <= 3 ? share[x.rank - 1] : 0;
            x.dxp = x.rank <= 3 ? 4 - x.rank : 0;
            x.p.coins += x.prize;
            addXp(x.p, 0, x.dxp);
        }
        // Winners are gathered after every prize is set, so each entry shows its final prize.
        for (Run x : r)
            if (x.prize > 0)
                winners.put(run(x, false));
        // Each runner gets its own xp change and the same winners list; offline runners get
        // nothing.
        for (Run x : r)
            push(x.p, "challenge_over", o("challenge_id", c.id, "delta_xps", x.dxp, "winners", winners));
    }

    // ---------------------------------------------------------------- timer

    private synchronized void tick() {
        // Once a second: quick requests that waited quickmatchWait seconds are refunded and
        // dropped, while plain automatch requests wait on. Invitations older than
        // invitationTimeout are refunded. Quick matches past their turn deadline are settled as
        // timeouts. Challenges past endsAt are ended.
        try {
            long t = now();
            for (Iterator<Auto> it = autos.iterator(); it.hasNext(); ) {
                Auto a = it.next();
                if (a.quick && t - a.created >= quickmatchWait) {
                    it.remove();
                    a.player.coins += a.variant;
                    // This event's data is the JSON text of the object, not the object itself.
                    push(a.player, "quickmatch_request_timeout", o("request_id", a.id, "variant", a.variant).toString());
                }
            }
            for (Iterator<Invitation> it = invitations.values().iterator(); it.hasNext(); ) {
                Invitation i = it.next();
                if (t - i.created >= invitationTimeout) {
                    it.remove();
                    i.from.coins += i.variant;
                    // The recipient gets only the invitation id; the sender gets the refund and
                    // its new game info.
                    push(i.to, "received_invitation_timeout", i.id);
                    push(i.from, "sent_invitation_timeout", o("invitation_id", i.id,
                            "coin_txn", txn(i.from, i.id, "refund", i.variant), "player_game_info", gameInfo(i.from, null, 0)));
                }
            }
            // Iterates over a copy of the values.
            for (Match m : new ArrayList<>(matches.values()))
                if (m.quick && m.status.equals("inplay") && t >= m.timesOutAt) {
                    JSONObject over = settle(m, "timeout", null);
                    push(m.p1, "game_over", over);
                    push(m.p2, "game_over", over);
                }
            // A challenge with one runner has endsAt 0 and is not ended here.
            for (Challenge c : new ArrayList<>(challenges.values()))
                if (c.status.equals("inplay") && c.endsAt > 0 && t >= c.endsAt)
                    endChallenge(c);
            // Java-WebSocket's selector can drop a connection's write interest when a message is
            // queued as it flushes the one before, and that message would wait for the next one.
            for (WebSocket c : socket.getConnections())
                if (c.hasBufferedData())
                    socket.onWriteDemand(c);
        } catch (Exception e) {
            // Catching everything keeps the timer alive, as a scheduled task that throws is not
            // run again.
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- websocket

    private class Socket extends WebSocketServer {
        /**
         * started is released by onStart or by a server-level error. failure holds that error for
         * start() to throw.
         */
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Socket(int port) {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            // Lets the port be bound again right after an earlier run closed it.
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket c, ClientHandshake h) {
            // The handshake is accepted first. A connection to any other path is then closed with
            // code 1008.
            if (!h.getResourceDescriptor().startsWith("/endpoint"))
                c.close(1008, "unknown path");
        }

        @Override
        public void onClose(WebSocket c, int code, String reason, boolean remote) {
            // Takes the server lock as commands do. It stamps the logout time of the bound player,
            // if any, and drops this connection from every run it was watching.
            synchronized (GameServer.this) {
                Player p = c.getAttachment();
                if (p != null)
                    p.lastLogout = p.lastSeen = now();
                for (Challenge ch : challenges.values())
                    for (Run r : ch.runs.values())
                        r.watchers.remove(c);
            }
        }

        @Override
        public void onMessage(WebSocket c, String message) {
            // Runs on the library's thread; command() takes the server lock.
            command(c, message);
        }

        @Override
        public void onError(WebSocket c, Exception e) {
            // A null connection marks a server-level error such as a failed bind. It ends the wait
            // in start().
            if (c == null) {
                failure = e;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    private static void reply(WebSocket c, String cmd, String name, Object data) {
        // Answer frame: reply holds the command name and name the result type. error() sends an
        // error key in place of name.
        c.send(o("reply", cmd, "name", name, "data", data).toString());
    }

    private static void error(WebSocket c, String cmd, String error, Object data) {
        c.send(o("reply", cmd, "error", error, "data", data).toString());
    }

    private synchronized void command(WebSocket c, String message) {
        // Stays empty if the frame does not parse, so the error reply then names no command.
        String cmd = "";
        try {
            JSONObject frame = new JSONObject(message);
            cmd = frame.optString("name");
            JSONObject d = frame.optJSONObject("data") != null ? frame.optJSONObject("data") : new JSONObject();
            // Only login works on a connection not yet bound to a player.
            if (cmd.equals("login2") || cmd.equals("login")) {
                login(c, cmd, d);
                return;
            }
            Player p = c.getAttachment();
            if (p == null) {
                error(c, cmd, "not_logged_in", null);
                return;
            }
            p.lastSeen = now();
            // Each handler returns true when it owns the command, and the first that does answers
            // it.
            if (!session(c, p, cmd, d) && !games(c, p, cmd, d) && !challenges(c, p, cmd, d) && !social(c, p, cmd, d) && !economy(c, p, cmd, d))
                error(c, cmd, "unknown_command", null);
        } catch (Exception e) {
            // Any exception, including a malformed frame or a bad number, answers invalid_request
            // and leaves the server running.
            e.printStackTrace();
            error(c, cmd, "invalid_request", null);
        }
    }

    private void login(WebSocket c, String cmd, JSONObject d) {
        // credential1 names the account (guest id, e-mail, fb id or googleId) and credential2 is
        // its secret. An unknown method finds no player and answers not_found.
        String method = d.optString("method"), c1 = d.optString("credential1"), c2 = d.optString("credential2");
        Player p = method.equals("guest") ? find("guest", c1) : method.equals("email") ? find("email", c1)
                : method.equals("fb") ? find("fb", c1) : method.equals("googlep") ? find("google", c1) : null;
        // fb and googlep check the stored token; guest and email check the six-digit access code.
        String secret = p == null ? null : method.equals("fb") ? p.fbToken : method.equals("googlep") ? p.googleToken : p.accessCode;
        if (p == null || !c2.equals(secret)) {
            error(c, cmd, "not_found", null);
            return;
        }
        // The first e-mail login verifies the account and pays 2000 coins, once.
        if (method.equals("email") && !p.verified) {
            p.verified = true;
            p.coins += 2000;
        }
        // Binds this connection to p. online(), push() and every later command find the player
        // this way.
        c.setAttachment(p);
        p.lastSeen = now();
        // The session key is random and is not stored; later websocket commands are not checked
        // against it.
        reply(c, cmd, "login_info", o("user_id", p.id, "sk", code(32, "0123456789abcdef"), "timestamp", now()));
    }

    /** Profile, settings and account commands. */
    private boolean session(WebSocket c, Player p, String cmd, JSONObject d) throws Exception {
        switch (cmd) {
            case "my_profile":
                reply(c, cmd, "my_profile", myProfile(p));
                return true;
            case "register_gcm":
                p.regId = d.optString("reg_id");
                reply(c, cmd, "register_gcm", "ok");
                return true;
            case "set_avatar":
                // Only the stock names a1 to a12 are accepted, the same names the avatars route
                // lists.
                if (!d.optString("name").matches("a([1-9]|1[0-2])")) {
                    error(c, cmd, "not_found", null);
                    return true;
                }
                p.avatarUrl = base + "avatar/4/" + d.optString("name") + ".png";
                reply(c, cmd, "avatar_updated", o("name", d.optString("name"), "url", p.avatarUrl));
                return true;
            case "set_pn_snooze":
                // The value is in hours, and 0 or less clears the snooze. A value of 8 sets
                // snoozeUntil to now + 28800.
                p.snoozeUntil = d.optLong("value") > 0 ? now() + d.optLong("value") * 3600 : 0;
                reply(c, cmd, "pn_snooze", p.snoozeUntil);
                return true;
            case "set_invitation_limits":
                long min = d.optLong("min"), max = d.optLong("max");
                // 0 means no bound, so min 500 with max 0 is allowed, while min 500 with max 200
                // is refused.
                if (min < 0 || max < 0 || max > 0 && min > max) {
                    error(c, cmd, "invalid_value", null);
                    return true;
                }
                p.minInv = (int) min;
                p.maxInv = (int) max;
                reply(c, cmd, "invitation_limits", o("min", min, "max", max));
                return true;
            case "set_private_status":
                p.priv = d.optBoolean("value");
                reply(c, cmd, "private_status", p.priv);
                return true;
            case "set_hidden_status":
                p.hidden = d.optBoolean("value");
                reply(c, cmd, "hidden_status", p.hidden);
                return true;
            case "set_chat_config":
                // A missing or negative value is refused. Any value from 0 up is stored, and 0
                // turns chat off in cannotChat.
                if (d.optInt("value", -1) < 0) {
                    error(c, cmd, "invalid_value", null);
                    return true;
                }
                p.chatConfig = d.optInt("value");
                reply(c, cmd, "chat_config", p.chatConfig);
                return true;
            case "set_theme":
                // Values below 1 become 1.
                p.theme = Math.max(1, d.optInt("value", 1));
                reply(c, cmd, "theme", p.theme);
                return true;
            case "update_profile":
                String name = d.optString("username").trim(), gender = d.optString("gender"), country = d.optString("country");
                // Checked in this order, and the first failure is the answer. An empty gender or
                // country passes and keeps the stored value, and a country code is stored in upper
                // case.
                String err = name.isEmpty() ? "username_empty" : name.length() > 50 ? "username_too_long"
                        : !gender.matches("|male|female|not_known") ? "unknown_gender"
                        : !country.matches("|[A-Za-z]{2}") ? "unknown_country" : d.optString("about").length() > 200 ? "about_too_long" : null;
                if (err != null) {
                    error(c, cmd, err, null);
                    return true;
                }
                p.name = name;
                p.gender = gender.isEmpty() ? p.gender : gender;
                p.country = country.isEmpty() ? p.country : country.toUpperCase();
                p.about = d.optString("about");
                reply(c, cmd, "profile_update", o("about", p.about, "country", p.country, "gender", p.gender, "username", p.name));
                return true;
            case "update_solo_stats2":
                // In max and time modes, higher is better for all three numbers. Zero mode keeps
                // the lowest match score, and only when one is sent. Mode 64 keeps the longest
                // path and the fewest moves.
                JSONArray stats = d.optJSONArray("stats");
                for (int i = 0; stats != null && i < stats.length(); i++) {
                    JSONObject s = stats.optJSONObject(i);
                    String t = s.optString("type");
                    if (t.equals("max") || t.equals("time")) {
                        best(p, "solo_" + t + "_best_match_score", s.optLong("match_score"), true);
                        best(p, "solo_" + t + "_best_path_score", s.optLong("path_score"), true);
                        best(p, "solo_" + t + "_best_path_length", s.optLong("path_length"), true);
                    } else if (t.equals("zero")) {
                        if (s.optLong("match_score", -1) >= 0)
                            best(p, "solo_zero_best_match_score", s.optLong("match_score"), false);
                    } else if (t.equals("64")) {
                        best(p, "solo_64_best_path_length", s.optLong("path_length"), true);
                        if (s.optLong("move_count") > 0)
                            best(p, "solo_64_best_move_count", s.optLong("move_count"), false);
                    }
                }
                reply(c, cmd, cmd, "ok");
                return true;
            case "add_fb_login":
                // fb_profile is JSON text. Binding fails if it has no id, if this player already
                // has an fb id, or if another player owns that id. A binding pays 5000 coins.
                JSONObject profile = new JSONObject(d.optString("fb_profile", "{}"));
                Player other = find("fb", profile.optString("id"));
                err = profile.optString("id").isEmpty() ? "invalid_fb_profile" : p.fbId != null ? "already_binded"
                        : other != null ? "account_exist" : null;
                if (err != null) {
                    error(c, cmd, err, null);
                    return true;
                }
                p.fbId = profile.optString("id");
                p.fbToken = d.optString("access_token");
                p.coins += 5000;
                reply(c, cmd, cmd, "ok");
                return true;
            case "guest_can_transform":
                // Answers account_exist when a player already owns that fb id or googleId.
                if (find(d.optString("type").equals("fb") ? "fb" : "google", d.optString("credential")) != null)
                    error(c, cmd, "account_exist", null);
                else
                    reply(c, cmd, cmd, "ok");
                return true;
            case "transform_guest_fb":
            case "transform_guest_googlep":
                boolean fb = cmd.equals("transform_guest_fb");
                String id = fb ? d.optString("fb_id") : d.optString("google_id");
                // Only a guest account can be transformed, and only to an unused id.
                if (p.guestId == null || id.isEmpty() || find(fb ? "fb" : "google", id) != null) {
                    error(c, cmd, p.guestId == null ? "not_guest" : "account_exist", null);
                    return true;
                }
                if (fb) { p.fbId = id; p.fbToken = d.optString("access_token"); }
                else { p.googleId = id; p.googleToken = d.optString("access_token"); }
                // Clearing the guest id ends guest logins for this account; the transform pays
                // 5000 coins.
                p.guestId = null;
                p.coins += 5000;
                reply(c, cmd, cmd, "ok");
                return true;
            case "flag_guest_unreferenced":
                p.unreferenced = true;
                reply(c, cmd, cmd, "ok");
                return true;
        }
        return false;
    }

    private static void best(Player p, String key, long value, boolean higher) {
        // -1 marks a missing key, and negative values never count. With higher false and 300
        // stored, 250 replaces it and 320 does not.
        long old = p.solo.optLong(key, -1);
        if (value >= 0 && (old < 0 || (higher ? value > old : value < old)))
            o(p.solo, key, value);
    }

    /** Duels: matching, invitations, the match itself. */
    private boolean games(WebSocket c, Player p, String cmd, JSONObject d) throws Exception {
        switch (cmd) {
            case "automatch":
            case "quickmatch": {
                // Both kinds share one list of Auto requests, and a player may have one pending
                // request across both kinds.
                boolean quick = cmd.equals("quickmatch");
                long v = d.optLong("variant");
                for (Auto a : autos)
                    if (a.player == p) {
                        error(c, cmd, "pending_automatch_request", null);
                        return true;
                    }
                // A stake must be positive and covered by the balance. It is taken at once and
                // held by the request or the match.
                if (v <= 0 || p.coins < v) {
                    error(c, cmd, "insufficient_balance", null);
                    return true;
                }
                p.coins -= v;
                Auto other = null;
                // Keeps the last waiting request with the same stake and kind where neither player
                // blocked the other; requests are never matched across kinds.
                for (Auto a : autos)
                    if (a.variant == v && a.quick == quick && !a.player.blocked.contains(p.id) && !p.blocked.contains(a.player.id))
                        other = a;
                if (other != null) {
                    autos.remove(other);
                    // The waiting player becomes p1 and the newcomer p2.
                    Match m = newMatch(other.player, p, v, quick, other.id);
                    reply(c, cmd, "automatch_result", o("matched", new JSONArray().put(o("match", header(m),
                            "coin_txn", txn(p, m.id, "bet", -v), "player_game_info", gameInfo(p, null, 0)))));
                    // The waiting player learns of the match only through this push.
                    push(other.player, "automatch_matched", header(m));
                } else {
                    Auto a = new Auto();
                    a.id = id();
                    a.player = p;
                    a.variant = v;
                    a.quick = quick;
                    a.created = now();
                    autos.add(a);
                    reply(c, cmd, "automatch_result", o("unmatched", new JSONArray().put(o("automatch", auto(a),
                            "coin_txn", txn(p, a.id, "bet", -v), "player_game_info", gameInfo(p, null, 0)))));
                }
                return true;
            }
            case "invite": {
                Player to = players.get(d.optString("player_id"));
                long v = d.optLong("variant");
                // Checked in this order. A pending invitation in either direction, or a match in
                // play between the two, also refuses, but only when nothing failed before.
                String err = to == p ? "cannot_invite_self" : to == null ? "recipient_not_found"
                        : to.blocked.contains(p.id) || p.blocked.contains(to.id) ? "blocked"
                        : to.minInv > 0 && v < to.minInv || to.maxInv > 0 && v > to.maxInv ? "recipient_out_of_range"
                        : v <= 0 || p.coins < v ? "insufficient_balance" : null;
                for (Invitation i : invitations.values())
                    if (err == null && (i.from == p && i.to == to || i.from == to && i.to == p))
                        err = "pending_invitation_found";
                for (Match m : matches.values())
                    if (err == null && m.status.equals("inplay") && (m.p1 == p && m.p2 == to || m.p1 == to && m.p2 == p))
                        err = "active_match_found";
                if (err != null) {
                    error(c, cmd, err, null);
                    return true;
                }
                Invitation i = new Invitation();
                i.id = id();
                i.from = p;
                i.to = to;
                i.variant = v;
                i.created = now();
                invitations.put(i.id, i);
                // The sender's stake is held until the invitation is answered or times out.
                p.coins -= v;
                reply(c, cmd, "invite_response", o("invitation", invitation(i), "coin_txn", txn(p, i.id, "bet", -v),
                        "player_game_info", gameInfo(p, null, 0)));
                push(to, "invitation_received", invitation(i));
                return true;
            }
            case "accept":
            case "decline": {
                Invitation i = invitations.get(d.optString("invitation_id"));
                // Only the recipient may answer.
                if (i == null || i.to != p) {
                    error(c, cmd, i == null ? "not_found" : "not_authentic_recipient", null);
                    return true;
                }
                // Declining refunds the sender's stake in full.
                if (cmd.equals("decline")) {
                    invitations.remove(i.id);
                    i.from.coins += i.variant;
                    reply(c, cmd, "decline_response", i.id);
                    push(i.from, "invitation_declined", o("invitation_id", i.id, "coin_txn", txn(i.from, i.id, "refund", i.variant),
                            "player_game_info", gameInfo(i.from, null, 0)));
                    return true;
                }
                // The recipient must cover the same stake; if not, the invitation stays pending.
                if (p.coins < i.variant) {
                    error(c, cmd, "insufficient_balance", null);
                    return true;
                }
                invitations.remove(i.id);
                p.coins -= i.variant;
                // The sender becomes p1 and moves first.
                Match m = newMatch(i.from, p, i.variant, false, i.id);
                reply(c, cmd, "accept_response", o("match", header(m), "coin_txn", txn(p, m.id, "bet", -i.variant),
                        "player_game_info", gameInfo(p, null, 0)));
                push(i.from, "invitation_accepted", header(m));
                return true;
            }
            case "load_my_games": {
                // Lists all matches in play, then the 20 most recently ended, plus pending
                // invitations, waiting requests and every challenge run.
                List<Match> ended = new ArrayList<>();
                JSONArray list = new JSONArray(), inv = new JSONArray(), au = new JSONArray(), ch = new JSONArray();
                for (Match m : matches.values())
                    if (m.p1 == p || m.p2 == p) {
                        if (m.status.equals("inplay")) list.put(header(m));
                        else ended.add(m);
                    }
                ended.sort(Comparator.comparingLong(m -> -m.ended));
                for (Match m : page(ended, 0, PAGE))
                    list.put(header(m));
                for (Invitation i : invitations.values())
                    if (i.from == p || i.to == p) inv.put(invitation(i));
                for (Auto a : autos)
                    if (a.player == p) au.put(auto(a));
                for (Run r : runsOf(p))
                    ch.put(myChallenge(r));
                reply(c, cmd, "my_games", o("matches", list, "invitations", inv, "automatches", au, "challenges", ch));
                return true;
            }
            case "load_match_data":
            case "load_match_history": {
                Match m = matches.get(d.optString("match_id"));
                if (m == null)
                    error(c, cmd, "not_found", null);
                else if (cmd.equals("load_match_data"))
                    reply(c, cmd, "match_data", o(header(m), "wall", wall(m.wall)));
                else
                    reply(c, cmd, "match_history", history(m));
                return true;
            }
            case "disconnect_from_match":
                // Always answers ok and changes nothing.
                reply(c, cmd, cmd, "ok");
                return true;
            case "play": {
                Match m = matches.get(d.optString("match_id"));
                // Only the two players of the match may play in it.
                if (m == null || m.p1 != p && m.p2 != p) {
                    error(c, cmd, "not_authentic_participant", null);
                    return true;
                }
                JSONObject dp = d.optJSONObject("cmd") == null ? null : d.optJSONObject("cmd").optJSONObject("data");
                int side = m.p1 == p ? 1 : 2;
                // Moves are refused after the match ends, out of turn, or without a cmd.data
                // object.
                if (!m.status.equals("inplay") || m.turn != side || dp == null) {
                    error(c, cmd, "invalid_state", null);
                    return true;
                }
                JSONArray bricks = dp.optJSONArray("bricks");
                if (!validPath(bricks)) {
                    error(c, cmd, "invalid_path", null);
                    return true;
                }
                long score = dp.optLong("score");
                // Stamps the move's round, turn, move and brick count into the client's draw_path
                // before it is stored and echoed.
                o(o(o(o(dp, "round", m.round), "turn", m.turn), "move", m.move), "length", bricks.length());
                // The wall changes before the score is added, and the score is taken as sent.
                JSONArray spawned = applyPath(m.wall, bricks);
                if (side == 1) m.s1 += score; else m.s2 += score;
                // A move in the same round and turn as the last entry adds to it; the first move
                // of a turn starts a new entry.
                long[] last = m.roundScores.isEmpty() ? null : m.roundScores.get(m.roundScores.size() - 1);
                if (last != null && last[0] == m.round && last[1] == m.turn) last[2] += score;
                else m.roundScores.add(new long[]{m.round, m.turn, score});
                String event = "next_move";
                // After the 10th move of a turn, turn 2 of the last round ends the match.
                // Otherwise turn 1 passes to turn 2 in the same round, and turn 2 passes to turn 1
                // of the next round. A 100-coin match ends after round 3, turn 2, move 10.
                if (++m.move > MOVES) {
                    if (m.turn == 2 && m.round == maxRound(m.variant)) {
                        event = "game_over";
                    } else {
                        event = "next_turn";
                        m.move = 1;
                        m.round += m.turn == 2 ? 1 : 0;
                        m.turn = 3 - m.turn;
                        // A quick match gets a fresh deadline for the new turn.
                        m.timesOutAt = m.quick ? now() + quickTurn : 0;
                    }
                }
                m.updated = now();
                // The spawn carries the counters after this move, that is, where the next move
                // starts.
                JSONObject data = o("draw_path", dp, "spawn", o("round", m.round, "turn", m.turn, "move", m.move, "bricks", spawned));
                m.history.put(data);
                Player opp = side == 1 ? m.p2 : m.p1;
                JSONObject mine, theirs;
                // next_move sends the same small event to both players. next_turn sends the header
                // so both see the turn change. game_over settles and sends the report to both.
                if (event.equals("next_move")) {
                    mine = theirs = o("match_id", m.id, "data", data);
                } else if (event.equals("next_turn")) {
                    theirs = o("match", header(m), "data", data);
                    String banner = code(8, "abcdefghijklmnopqrstuvwxyz0123456789");
                    // The code lets the mover claim an after_match reward once, through
                    // view_banner2.
                    p.bannerCodes.add(m.id + "*" + banner);
                    // The mover's copy is made from text so that the banner code is not added to
                    // the opponent's event.
                    mine = o(new JSONObject(theirs.toString()), "banner_code", banner);
                } else {
                    mine = theirs = settle(m, "ended", data);
                }
                reply(c, cmd, event, mine);
                push(opp, event, theirs);
                return true;
            }
        }
        return false;
    }

    private JSONObject auto(Auto a) {
        return o("id", a.id, "player_id", a.player.id, "variant", a.variant, "created_at", a.created, "status", "pending", "is_quick", a.quick);
    }

    private JSONObject invitation(Invitation i) {
        return o("id", i.id, "status", "pending", "sender_info", info(i.from), "recipient_info", info(i.to),
                "variant", i.variant, "created_at", i.created);
    }

    /** Challenge rooms, runs, rankings and watching. */
    private boolean challenges(WebSocket c, Player p, String cmd, JSONObject d) throws Exception {
        // Looked up before the switch for the commands that name a challenge; null when
        // challenge_id is missing or unknown.
        Challenge ch = challenges.get(d.optString("challenge_id"));
        switch (cmd) {
            case "join_challenge": {
                String type = d.optString("game_type"), room = d.optString("room_type");
                // k indexes FEES and ROOM_MOVES. An unknown room, or a type other than max and
                // zero, is refused.
                int k = List.of(ROOMS).indexOf(room);
                if (k < 0 || !type.equals("max") && !type.equals("zero")) {
                    error(c, cmd, "invalid_room", null);
                    return true;
                }
                Challenge open = openChallenge(type, room);
                // Joining a running challenge again reports the existing run instead of charging
                // twice.
                if (open != null && open.runs.containsKey(p)) {
                    reply(c, cmd, "join_challenge_result", o("run_status", open.runs.get(p).over ? "run_ended" : "run_inplay",
                            "challenge_id", open.id, "variant", open.fee));
                    return true;
                }
                // Room "b" takes only players with less than 25 xp, as the xp_ranges in
                // parameters() state.
                String err = p.coins < FEES[k] ? "insufficient_balance" : room.equals("b") && p.xp >= 25 ? "above_xp_range" : null;
                if (err != null) {
                    error(c, cmd, err, null);
                    return true;
                }
                if (open == null) {
                    open = new Challenge();
                    open.id = id();
                    open.type = type;
                    open.room = room;
                    open.fee = FEES[k];
                    open.maxMoves = ROOM_MOVES[k];
                    // A zero challenge's target is zeroTarget when set. Otherwise it is 5000 to
                    // 50000 in steps of 1000, since nextInt(46) gives 0 to 45.
                    open.target = type.equals("zero") ? zeroTarget > 0 ? zeroTarget : 1000L * (5 + rnd.nextInt(46)) : 0;
                    open.created = now();
                    open.initialWall = newWall();
                    challenges.put(open.id, open);
                }
                // The fee is paid on joining and goes into the pool that endChallenge splits.
                p.coins -= open.fee;
                Run r = new Run();
                r.p = p;
                r.c = open;
                r.wall = open.initialWall.clone();
                r.started = r.updated = now();
                // Runners already in are told before the new run is added, so the joiner gets no
                // push about itself.
                for (Run x : open.runs.values())
                    push(x.p, "challenge_player_joined", run(r, false));
                open.runs.put(p, r);
                // The clock starts with the second runner, and later joins do not move it.
                if (open.runs.size() == 2 && open.endsAt == 0) {
                    open.endsAt = now() + challengeDuration;
                    for (Run x : open.runs.values())
                        push(x.p, "challenge_ends_at", o("challenge_id", open.id, "ends_at", open.endsAt));
                }
                reply(c, cmd, "join_challenge_result", o("run_status", "run_created", "challenge_id", open.id, "variant", open.fee));
                return true;
            }
            case "my_challenges": {
                JSONArray list = new JSONArray();
                for (Run r : runsOf(p))
                    list.put(myChallenge(r));
                reply(c, cmd, cmd, list);
                return true;
            }
            case "challenge_lobby":
                reply(c, cmd, "room_stats", lobby(d.optString("game_type")));
                return true;
        }
        // The remaining commands need the player's own run (mine) or the run of runner_id
        // (watched), either of which may be null.
        if (!List.of("load_challenge_run_data", "load_challenge_ranking", "challenge_play", "disconnect_from_challenge",
                "subscribe", "can_subscribe", "end_subscription", "load_challenge_replay_data").contains(cmd))
            return false;
        Run mine = ch == null ? null : ch.runs.get(p);
        Run watched = ch == null ? null : ch.runs.get(players.get(d.optString("runner_id")));
        switch (cmd) {
            case "load_challenge_run_data":
                if (mine == null)
                    error(c, cmd, "not_found", null);
                else
                    reply(c, cmd, "challenge_run_data", o("challenge_run", run(mine, true), "challenge", challenge(ch)));
                return true;
            case "load_challenge_ranking":
                if (ch == null)
                    error(c, cmd, "not_found", null);
                else
                    reply(c, cmd, "challenge_ranking", ranking(ch, false));
                return true;
            case "disconnect_from_challenge":
            case "end_subscription":
                // Stops this connection watching the given runner. It answers ok even if nothing
                // was watched.
                if (watched != null)
                    watched.watchers.remove(c);
                reply(c, cmd, cmd, "ok");
                return true;
            case "load_challenge_replay_data":
                if (watched == null)
                    error(c, cmd, "not_found", null);
                else
                    reply(c, cmd, "challenge_replay_data", o("challenge_run", run(watched, true), "challenge", challenge(ch)));
                return true;
            case "can_subscribe":
            case "subscribe":
                // Both players must have runs in this challenge, the runs must differ, each must
                // have made a move, and the watched run must still be going. can_subscribe checks
                // without subscribing.
                if (mine == null || watched == null || watched == mine || watched.over || mine.moves < 1 || watched.moves < 1) {
                    error(c, cmd, "cannot_subscribe", o("min_moves_for_observed", 1, "min_moves_for_observing", 1));
                } else if (cmd.equals("can_subscribe")) {
                    reply(c, cmd, cmd, "ok");
                } else {
                    watched.watchers.add(c);
                    reply(c, cmd, cmd, o("challenge_run", run(watched, true), "challenge", challenge(ch), "min_moves_for_observed", watched.moves));
                }
                return true;
            case "challenge_play": {
                JSONObject dp = d.optJSONObject("cmd") == null ? null : d.optJSONObject("cmd").optJSONObject("data");
                // Moves are refused once the run is over, the challenge has ended, or the frame
                // has no cmd.data.
                if (mine == null || mine.over || !ch.status.equals("inplay") || dp == null) {
                    error(c, cmd, "invalid_state", null);
                    return true;
                }
                JSONArray bricks = dp.optJSONArray("bricks");
                if (!validPath(bricks)) {
                    error(c, cmd, "invalid_path", null);
                    return true;
                }
                // move is the number of this move, 1 for the first.
                o(o(dp, "move", mine.moves + 1), "length", bricks.length());
                JSONArray spawned = applyPath(mine.wall, bricks);
                mine.moves++;
                mine.score += dp.optLong("score");
                mine.updated = now();
                // A run ends at the room's move limit or, in a zero challenge, once its score
                // reaches the target; a run that hits the target exactly ends too.
                mine.over = mine.moves >= ch.maxMoves || ch.type.equals("zero") && ch.target - mine.score <= 0;
                // Challenge spawns always name round 1 and turn 1; move is the number of the next
                // move.
                JSONObject data = o("draw_path", dp, "spawn", o("round", 1, "turn", 1, "move", mine.moves + 1, "bricks", spawned));
                mine.history.put(data);
                JSONObject event = o("challenge_id", ch.id, "runner_id", p.id, "data", data);
                String banner = null;
                // The code lets the runner claim an after_challenge reward once.
                if (mine.over) {
                    banner = code(8, "abcdefghijklmnopqrstuvwxyz0123456789");
                    p.bannerCodes.add(ch.id + "*" + banner);
                }
                // The reply is a copy, so banner_code stays out of what watchers and the other
                // runners receive. When banner is null the key is omitted.
                reply(c, cmd, mine.over ? "challenge_run_over" : "challenge_next_move", o(new JSONObject(event.toString()), "banner_code", banner));
                String watch = o("name", mine.over ? "ch_watch_run_over" : "ch_watch_next_move", "data", event).toString();
                for (WebSocket w : mine.watchers)
                    if (w.isOpen()) w.send(watch);
                // Watchers of a finished run are dropped, as there is nothing more to watch.
                if (mine.over)
                    mine.watchers.clear();
                // The other runners get the updated run, without walls.
                for (Run x : ch.runs.values())
                    if (x != mine)
                        push(x.p, "challenge_player_played", run(mine, false));
                return true;
            }
        }
        return false;
    }

    /**
     * Runs in rank order beside the challenge summary; walls adds each run's walls and history.
     */
    private JSONObject ranking(Challenge ch, boolean walls) {
        JSONArray list = new JSONArray();
        for (Run r : ranking(ch))
            list.put(run(r, walls));
        return o("challenge", challenge(ch), "ranking", list);
    }

    /**
     * Runner count of the running challenge in each room for one type, 0 where none runs. An
     * unknown type gives all zeros.
     */
    private JSONObject lobby(String type) {
        JSONObject j = new JSONObject();
        for (String room : ROOMS) {
            Challenge open = openChallenge(type, room);
            o(j, room, open == null ? 0 : open.runs.size());
        }
        return j;
    }

    /** Chats, follows, blocks, reports, friends and announcements. */
    private boolean social(WebSocket c, Player p, String cmd, JSONObject d) throws Exception {
        // The other party is participant_id when present, else user_id; null if no such player
        // exists.
        Player other = players.get(d.has("participant_id") ? d.optString("participant_id") : d.optString("user_id"));
        switch (cmd) {
            case "get_chat_sessions": {
                // Only sessions whose last visible message is older than before_timestamp are
                // listed; without it, all sessions are.
                long before = d.optLong("before_timestamp", Long.MAX_VALUE);
                List<JSONObject> sessions = new ArrayList<>();
                for (Chat ch : chats.values()) {
                    if (ch.a != p && ch.b != p)
                        continue;
                    List<JSONObject> msgs = visible(ch, p);
                    // A chat that p emptied with delete_chat_session is skipped until a new
                    // message arrives.
                    if (msgs.isEmpty() || msgs.get(msgs.size() - 1).optLong("created_at") >= before)
                        continue;
                    sessions.add(o("participant_info", info(ch.a == p ? ch.b : ch.a), "last_msg", msgs.get(msgs.size() - 1),
                            "last_read_msg_id", ch.lastRead.getOrDefault(p, ""), "first_msg_id", msgs.get(0).optString("id")));
                }
                // Newest last message first, 25 at most.
                sessions.sort(Comparator.comparingLong(s -> -s.optJSONObject("last_msg").optLong("created_at")));
                reply(c, cmd, "chat_sessions", a(page(sessions, 0, 25)));
                return true;
            }
            case "get_chat_session_msgs": {
                // Calling chat() creates an empty conversation for the pair if none exists.
                List<JSONObject> msgs = other == null ? new ArrayList<>() : visible(chat(p, other), p), older = new ArrayList<>();
                // Keeps messages older than before_msg_id, compared as numbers, and reverses them
                // so the newest is first. The first 25 are sent.
                for (JSONObject m : msgs)
                    if (!d.has("before_msg_id") || Long.parseLong(m.optString("id")) < Long.parseLong(d.optString("before_msg_id")))
                        older.add(0, m);
                reply(c, cmd, "chat_session_msgs", a(page(older, 0, 25)));
                return true;
            }
            case "get_chat_session_info": {
                int why = cannotChat(p, other);
                // On error, reason is a cannotChat code. Otherwise it is new_session when p sees
                // no messages yet.
                reply(c, cmd, "chat_session_info", why > 0 ? o("can_chat", "error", "reason", why)
                        : o("can_chat", "ok", "reason", visible(chat(p, other), p).isEmpty() ? "new_session" : "ok"));
                return true;
            }
            case "send_chat_msg": {
                int why = cannotChat(p, other);
                if (why > 0) {
                    error(c, cmd, "cannot_send_chat_msg", why);
                    return true;
                }
                // The message id comes from the shared counter, so ids also order messages by
                // time.
                JSONObject m = o("id", id(), "from_id", p.id, "to_id", other.id, "body", d.optString("body"), "created_at", now());
                chat(p, other).msgs.add(m);
                // The sender's copy also echoes the request's corr_id.
                reply(c, cmd, "chat_msg_sent", o(new JSONObject(m.toString()), "corr_id", d.opt("corr_id")));
                push(other, "chat_msg_received", m);
                return true;
            }
            case "set_last_read_msg_id":
                if (other != null)
                    chat(p, other).lastRead.put(p, d.optString("msg_id"));
                // The reply uses a name that differs from the command.
                reply(c, "set_last_read_chat_msg_id", "set_last_read_chat_msg_id", d.optString("participant_id"));
                return true;
            case "delete_chat_session":
                // Hides the messages present now from p only. The other side keeps them, and later
                // messages show again.
                if (other != null)
                    chat(p, other).hiddenUpTo.put(p, chat(p, other).msgs.size());
                reply(c, cmd, cmd, d.optString("participant_id"));
                return true;
            case "follow":
            case "unfollow":
                if (other == null || other == p) {
                    error(c, cmd, "not_found", null);
                    return true;
                }
                // The followed player gets an announcement only the first time, when the id was
                // not yet in the set.
                if (cmd.equals("follow") && p.following.add(other.id))
                    announce(other, "profile", "avatar", info(p), p.name, "started following you.");
                if (cmd.equals("unfollow"))
                    p.following.remove(other.id);
                reply(c, cmd, cmd, o("user_id", other.id, "followed_count", p.following.size()));
                return true;
            case "block":
            case "unblock":
                if (other == null || other == p) {
                    error(c, cmd, "not_found", null);
                    return true;
                }
                if (cmd.equals("block")) p.blocked.add(other.id);
                else p.blocked.remove(other.id);
                reply(c, cmd, cmd.equals("block") ? "blocked" : "unblocked", o("user_id", other.id, "blocked_count", p.blocked.size()));
                return true;
            case "report": {
                String id = d.optString("reported_id");
                // Checked in order; a player may report another only once.
                String err = id.equals(p.id) ? "cannot_report_self" : !players.containsKey(id) ? "not_found"
                        : d.optInt("type", -1) < 0 ? "invalid_report_type" : p.reported.contains(id) ? "already_reported" : null;
                if (err != null) {
                    error(c, cmd, err, null);
                    return true;
                }
                p.reported.add(id);
                reply(c, cmd, cmd, "ok");
                return true;
            }
            case "my_friends": {
                JSONArray fb = new JSONArray(), follows = new JSONArray(), ids = d.optJSONArray("fb_ids");
                // fb_ids lists the caller's fb friends. Those with accounts come back beside the
                // players the caller follows.
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Player f = find("fb", ids.optString(i));
                    if (f != null && f != p) fb.put(info(f));
                }
                for (String id : p.following)
                    follows.put(info(players.get(id)));
                reply(c, cmd, "friends_for_match_invitation", o("facebook_friends", fb, "following", follows));
                return true;
            }
            case "announcements":
                reply(c, cmd, cmd, a(p.announcements));
                return true;
            case "mark_announcement_acted":
                // Marks every announcement with that id. An unknown id changes nothing but is
                // still echoed.
                for (JSONObject an : p.announcements)
                    if (an.optString("id").equals(d.optString("id")))
                        o(an, "is_acted", true);
                reply(c, cmd, cmd, d.optString("id"));
                return true;
        }
        return false;
    }

    private Chat chat(Player x, Player y) {
        // The key orders the two ids as strings, so chat(x, y) and chat(y, x) reach the same Chat.
        // a and b keep the order of the first call.
        String key = x.id.compareTo(y.id) < 0 ? x.id + "-" + y.id : y.id + "-" + x.id;
        Chat ch = chats.get(key);
        if (ch == null) {
            ch = new Chat();
            ch.a = x;
            ch.b = y;
            chats.put(key, ch);
        }
        return ch;
    }

    private static List<JSONObject> visible(Chat ch, Player p) {
        // Messages after the player's hiddenUpTo index; min keeps that start within the list.
        return new ArrayList<>(ch.msgs.subList(Math.min(ch.hiddenUpTo.getOrDefault(p, 0), ch.msgs.size()), ch.msgs.size()));
    }

    /** 0 when p may write to o, else the app's reason: 1 o does not chat, 2 not found, 3 blocked by o, 5 p does not chat. */
    private static int cannotChat(Player p, Player o) {
        // Checked in this order: missing or self (2), blocked by o (3), o has chat off (1), p has
        // chat off (5). Only o's block list is consulted, so p's own block on o does not stop p
        // writing.
        return o == null || o == p ? 2 : o.blocked.contains(p.id) ? 3 : o.chatConfig == 0 ? 1 : p.chatConfig == 0 ? 5 : 0;
    }

    /** Purchases, spins, bonuses, banner rewards and gifts. */
    private boolean economy(WebSocket c, Player p, String cmd, JSONObject d) throws Exception {
        switch (cmd) {
            case "purchase": {
                Object[] pack = null;
                for (Object[] x : PACKS)
                    if (x[0].equals(d.optString("product_id"))) pack = x;
                String receipt = d.optString("receipt");
                // A reused receipt is refused before the product is looked up. A new receipt is
                // recorded only once both product and receipt are valid.
                if (receipts.contains(receipt)) {
                    error(c, cmd, "existing_txn", null);
                    return true;
                }
                if (pack == null || receipt.isEmpty()) {
                    error(c, cmd, "invalid_receipt", null);
                    return true;
                }
                receipts.add(receipt);
                // The pack literals are boxed as Integer, hence the casts.
                p.coins += (Integer) pack[1];
                p.spins += (Integer) pack[2];
                // Ad-free time runs on from now or from the current end, whichever is later. "m"
                // adds n × 30 days, "w" adds n × 7 days, "i" sets a fixed end, and an empty type
                // leaves it as is. coins_3 adds 50000 coins, 10 spins and 30 days.
                long from = Math.max(now(), p.adsUntil), n = (Integer) pack[4];
                p.adsUntil = pack[3].equals("i") ? 4102444800L : pack[3].equals("m") ? from + n * 30 * 86400
                        : pack[3].equals("w") ? from + n * 7 * 86400 : p.adsUntil;
                // Each purchase opens a new gift batch and replaces any unsent one;
                // get_gift_receivers and send_gift accept only this id.
                p.pendingBatch = id();
                reply(c, cmd, cmd, o("balance", p.coins, "spins", p.spins, "ads", p.adsUntil == 0 ? null : p.adsUntil,
                        "corr_id", d.optString("corr_id")));
                return true;
            }
            case "spin": {
                if (p.spins <= 0) {
                    error(c, cmd, "no_spins", null);
                    return true;
                }
                p.spins--;
                // Counts are indexed by slot value 1 to 5; index 0 stays unused.
                int[] counts = new int[6];
                JSONArray slots = new JSONArray();
                for (int i = 0; i < 5; i++) {
                    int v = 1 + rnd.nextInt(5);
                    counts[v]++;
                    slots.put(v);
                }
                int max = 0, pairs = 0;
                for (int v = 1; v <= 5; v++) {
                    max = Math.max(max, counts[v]);
                    if (counts[v] == 2) pairs++;
                }
                // The hand comes from the largest count and the number of pairs. 3,3,5,5,1 has max
                // 2 and two pairs: two_pairs, 100 coins. 3,3,3,5,5 has max 3 and one pair:
                // fullhouse, 500 coins. all_different needs five distinct values.
                String hand = max == 5 ? HANDS[0] : max == 4 ? HANDS[1] : max == 1 ? HANDS[2] : max == 3 ? (pairs == 1 ? HANDS[3] : HANDS[4])
                        : pairs == 2 ? HANDS[5] : HANDS[6];
                // The hand's index in HANDS picks its prize.
                long coins = HAND_COINS[List.of(HANDS).indexOf(hand)];
                p.coins += coins;
                reply(c, cmd, cmd, o("hand", hand, "slot", slots, "reward", o("type", "coin", "value", coins)));
                return true;
            }
            case "claim_daily_bonus":
                // 24 hours must pass since the last claim, or since the account was created.
                if (now() - p.dailyBonusAt < 86400) {
                    error(c, cmd, "already_claimed", null);
                    return true;
                }
                p.dailyBonusAt = now();
                p.spins += 1;
                reply(c, cmd, cmd, "ok");
                return true;
            case "view_banner":
                // A 300-second cooldown between rewards; the remaining wait is sent back as a
                // string.
                if (now() < p.bannerUntil) {
                    error(c, cmd, "rate_limit", o("timeout", String.valueOf(p.bannerUntil - now()), "corr_id", d.optString("corr_id")));
                    return true;
                }
                p.bannerUntil = now() + 300;
                p.coins += 100;
                reply(c, cmd, cmd, o("balance", p.coins, "timeout", "300", "corr_id", d.optString("corr_id")));
                return true;
            case "view_banner2": {
                String type = d.optString("type"), id = d.optString("id"), key = id + "*" + d.optString("banner_code");
                long reward = 0;
                // Type other pays one spin at most every 1800 seconds. after_match and
                // after_challenge pay once per banner code: by stake (10000 or more gives 3, 1000
                // or more gives 2, else 1) or by room (l gives 3, m gives 2, others 1).
                if (type.equals("other") && now() - p.lastBannerViewAt >= 1800) {
                    reward = 1;
                    p.lastBannerViewAt = now();
                } else if (type.equals("after_match") && p.bannerCodes.remove(key) && matches.containsKey(id)) {
                    long v = matches.get(id).variant;
                    reward = v >= 10000 ? 3 : v >= 1000 ? 2 : 1;
                } else if (type.equals("after_challenge") && p.bannerCodes.remove(key) && challenges.containsKey(id)) {
                    String room = challenges.get(id).room;
                    reward = room.equals("l") ? 3 : room.equals("m") ? 2 : 1;
                }
                if (reward == 0) {
                    error(c, cmd, "rate_limit", null);
                    return true;
                }
                p.spins += reward;
                // An empty id is echoed as "undefined".
                reply(c, cmd, cmd, o("type", type, "id", id.isEmpty() ? "undefined" : id));
                return true;
            }
            case "reward_tj_offer":
                // A non-negative amount is credited as sent; a negative one credits 0.
                p.coins += Math.max(0, d.optLong("amount"));
                reply(c, cmd, cmd, o("amount", Math.max(0, d.optLong("amount")), "corr_id", d.optString("corr_id"), "balance", p.coins));
                return true;
            case "fb_invite": {
                JSONArray ids = d.optJSONArray("fb_ids");
                int fresh = 0;
                // Only new fb ids pay. Ids that belong to players or were invited before are
                // skipped, and at most 100 ids are ever recorded per player. Three new ids pay
                // 1500.
                for (int i = 0; ids != null && i < ids.length(); i++)
                    if (p.fbInvited.size() < 100 && find("fb", ids.optString(i)) == null && p.fbInvited.add(ids.optString(i)))
                        fresh++;
                if (fresh == 0) {
                    error(c, cmd, p.fbInvited.size() >= 100 ? "invite_limit_reached" : "no_valid_invite", null);
                    return true;
                }
                p.coins += 500L * fresh;
                reply(c, cmd, "fb_invite_reward", o("amount", 500L * fresh, "balance", p.coins));
                return true;
            }
            case "get_gift_receivers": {
                // Only the batch opened by the last purchase is accepted.
                if (!d.optString("id").equals(p.pendingBatch)) {
                    error(c, cmd, "not_found", null);
                    return true;
                }
                JSONArray list = new JSONArray();
                for (Player r : giftReceivers(p))
                    list.put(o("user_id", r.id, "first_name", r.name, "avatar_url", r.avatarUrl, "coins", GIFT,
                            "fb_id", r.fbId, "country", r.country));
                reply(c, cmd, "gift_receivers", o("receivers", list));
                return true;
            }
            case "send_gift": {
                String batch = d.optString("id");
                // The batch is used up even if no receiver qualifies.
                if (!batch.equals(p.pendingBatch)) {
                    error(c, cmd, "not_found", null);
                    return true;
                }
                p.pendingBatch = null;
                List<Player> allowed = giftReceivers(p);
                JSONArray ids = d.optJSONArray("receivers");
                long amount = 0;
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Player r = players.get(ids.optString(i));
                    // Receivers must be among giftReceivers and get at most one gift per batch;
                    // unknown ids are skipped.
                    if (r == null || !allowed.contains(r) || r.gifts.containsKey(batch))
                        continue;
                    r.gifts.put(batch, (long) GIFT);
                    amount += GIFT;
                    announce(r, "gift", "gift", o("batch_id", batch, "amount", GIFT, "sender", info(p)), p.name, "sent you a gift.");
                    push(r, "gift_received", o("sender_name", p.name, "amount", GIFT));
                }
                // The sender is also credited GIFT coins for each gift sent.
                p.coins += amount;
                reply(c, cmd, cmd, o("amount", amount));
                return true;
            }
            case "claim_gift":
            case "reject_gift": {
                // Removing the gift first makes a second claim or reject answer not_found.
                Long amount = p.gifts.remove(d.optString("id"));
                if (amount == null) {
                    error(c, cmd, "not_found", null);
                    return true;
                }
                // The matching gift announcement is marked acted.
                for (JSONObject an : p.announcements) {
                    JSONObject params = an.optJSONObject("action_params");
                    if (an.optString("action").equals("gift") && params != null && params.optString("batch_id").equals(d.optString("id")))
                        o(an, "is_acted", true);
                }
                // Rejecting credits nothing, but the gift is still removed.
                long credited = cmd.equals("claim_gift") ? amount : 0;
                p.coins += credited;
                reply(c, cmd, cmd, o("amount", credited));
                return true;
            }
        }
        return false;
    }

    /** Whom a player can send a gift batch to: the players they follow and their past opponents. */
    private List<Player> giftReceivers(Player p) {
        // Followed players first, then past opponents, each listed once; the set keeps that order.
        Set<Player> r = new LinkedHashSet<>();
        for (String id : p.following)
            r.add(players.get(id));
        for (Match m : matches.values())
            if (m.p1 == p || m.p2 == p)
                r.add(m.p1 == p ? m.p2 : m.p1);
        return new ArrayList<>(r);
    }

    // ---------------------------------------------------------------- HTTP

    private void http(HttpExchange ex) {
        try {
            // Leading and trailing slashes are dropped, so "/players/5/" routes as players/5.
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            Map<String, String> q = new HashMap<>();
            // Query fields go in first, then the body's form or multipart fields, which overwrite
            // query fields of the same name.
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = null;
            if (type.startsWith("multipart/form-data"))
                file = multipart(body, type.substring(type.indexOf("boundary=") + 9), q);
            else if (body.length > 0)
                form(new String(body, StandardCharsets.UTF_8), q);
            // Avatar files are served outside route(); avatar() takes the lock only for its
            // lookup.
            if (path.startsWith("avatar/")) {
                avatar(ex, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            Object res;
            synchronized (this) {
                // route() runs under the server lock, as websocket commands do. null means no
                // route matched and becomes a 404.
                res = route(path.split("/"), q, file);
            }
            send(ex, res == null ? 404 : 200, "application/json", (res == null ? o("error", "unknown_path") : res).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If the response had already started, this second send fails too and is ignored.
                send(ex, 500, "application/json", "{\"error\":\"server_error\"}".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpExchange reads -1 as "no body", so an empty answer sends no content.
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null)
            return;
        // A pair without '=' becomes a key with an empty value, empty pairs from "&&" are skipped,
        // and later duplicates replace earlier ones.
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty())
                continue;
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // A malformed escape such as a lone '%' leaves the text undecoded.
            return s;
        }
    }

    /** Reads the text fields of a multipart body into q and returns the file part's bytes. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> q) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes pass through the string
        // handling unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            // The value lies between the blank line and the CRLF before the next boundary. The max
            // keeps the range from going negative on short parts.
            String head = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            // The name is the quoted value after name= in the part's headers.
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            // A part with filename= is the file, and only the last such part is kept. Text fields
            // are re-read as UTF-8.
            if (head.contains("filename="))
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            else
                q.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return file;
    }

    private void avatar(HttpExchange ex, String file) throws Exception {
        // Only the last path segment names the file, so avatar/4/a3.png looks for a3.png.
        byte[] img = null;
        String type = "image/png";
        synchronized (this) {
            // An uploaded avatar whose URL ends in this file name wins. The stock image folder
            // next to the keystore is tried only if none matches.
            for (Player p : players.values())
                if (p.avatar != null && p.avatarUrl.endsWith("/" + file)) {
                    img = p.avatar;
                    type = p.avatarType;
                }
        }
        File stock = new File(KEYSTORE.getParentFile(), "avatar/" + file);
        if (img == null && stock.isFile())
            img = java.nio.file.Files.readAllBytes(stock.toPath());
        if (img == null)
            send(ex, 404, "text/plain", new byte[0]);
        else
            send(ex, 200, type, img);
    }

    private Object route(String[] s, Map<String, String> q, byte[] file) throws Exception {
        String what = s[0];
        // The caller, from user_id or else player_id; search uses it to leave the caller out.
        Player me = players.get(q.getOrDefault("user_id", q.getOrDefault("player_id", "")));
        switch (what) {
            case "v":
                return o("status", versionStatus);
            case "adx": // the ad server (getmobile.ashx): every zone's waterfall is one MAX mediation entry
                // Records the requested zone key k, in order.
                adZones.add(q.get("k"));
                return o("b", new JSONArray().put(o("Type", 101)));
            case "parameters":
                return parameters();
            case "hot_matches": {
                List<Match> live = new ArrayList<>();
                for (Match m : matches.values())
                    if (m.status.equals("inplay")) live.add(m);
                // Live matches with the highest stakes first, 10 at most.
                live.sort(Comparator.comparingLong(m -> -m.variant));
                JSONArray list = new JSONArray();
                for (Match m : page(live, 0, 10))
                    list.put(header(m));
                return o("A", list);
            }
            case "total_users":
                return o("data", o("total_users", players.size()));
            case "pre_guest_register":
                return o("id", code(24, "0123456789abcdef"));
            case "guest_register": {
                String name = q.getOrDefault("name", "").trim(), token = q.getOrDefault("id", q.getOrDefault("token", ""));
                // Needs a name of 2 to 50 characters and an unused guest token. The token becomes
                // the guest id, and the returned access code is the guest's login secret.
                if (name.length() < 2 || name.length() > 50 || token.isEmpty() || find("guest", token) != null)
                    return o("error", "invalid_request");
                Player p = newPlayer(name, q.get("country"));
                p.guestId = token;
                return o("data", o("id", p.guestId, "access_code", p.accessCode));
            }
            case "register_device": {
                String device = q.getOrDefault("device_id", "");
                // A missing or short device id is replaced by a random 16-digit hex one.
                if (device.length() <= 5)
                    device = code(16, "0123456789abcdef");
                return o("device", device);
            }
            case "register": {
                String method = q.getOrDefault("method", ""), token = q.getOrDefault("access_token", "");
                JSONObject profile = new JSONObject(q.getOrDefault("profile", "{}"));
                String id = profile.optString("id");
                // Only fb and googlep, with a profile id and a token. An unknown id creates a
                // player with 5000 extra coins and answers data new; a known one only has its
                // token replaced.
                if (!method.equals("fb") && !method.equals("googlep") || id.isEmpty() || token.isEmpty())
                    return o("error", "invalid_request");
                boolean fb = method.equals("fb");
                Player p = find(fb ? "fb" : "google", id);
                boolean fresh = p == null;
                if (fresh) {
                    // name falls back to first and last name, then to "Player".
                    String name = profile.optString("name", (profile.optString("first_name") + " " + profile.optString("last_name")).trim());
                    p = newPlayer(name.isEmpty() ? "Player" : name, profile.optString("country"));
                    p.avatarUrl = profile.optString("avatar_url");
                    p.coins += 5000;
                }
                if (fb) { p.fbId = id; p.fbToken = token; }
                else { p.googleId = id; p.googleToken = token; }
                return fresh ? o("data", "new") : new JSONObject();
            }
            case "avatars": {
                JSONArray list = new JSONArray();
                for (int i = 1; i <= 12; i++)
                    list.put(o("name", "a" + i, "url", base + "avatar/4/a" + i + ".png"));
                return o("data", list);
            }
            case "check_email": {
                String email = q.getOrDefault("email", "").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                    return o("error", "invalid_email");
                Player p = find("email", email);
                // new_user when the address is unknown, existing_user when it is verified, and
                // pre_user with the access code otherwise.
                return p == null ? o("state", "new_user") : p.verified ? o("state", "existing_user")
                        : o("state", "pre_user", "data", o("access_code", p.accessCode, "email", p.email));
            }
            case "pre_register": {
                String email = q.getOrDefault("email", "").trim(), name = q.getOrDefault("name", "").trim();
                Player p = find("email", email);
                // Refused for a bad address, an empty name or a verified account. An unverified
                // address reuses its player, so repeated pre-registrations keep one access code.
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || name.isEmpty() || p != null && p.verified)
                    return o("error", p != null ? "existing_user" : "invalid_request");
                if (p == null) {
                    // The country is the part of the language tag after its last underscore:
                    // "en_US" gives "US".
                    p = newPlayer(name, q.getOrDefault("language", "").replaceAll(".*_", ""));
                    p.email = email;
                }
                return o("state", "pre_user", "data", o("access_code", p.accessCode, "email", p.email));
            }
            case "check_verify": {
                Player p = find("email", q.getOrDefault("email", ""));
                return p == null ? o("error", "not_found") : p.verified ? new JSONObject() : o("error", "not_verified");
            }
            case "resend_email":
            case "send_access_code":
                return find("email", q.getOrDefault("email", "")) == null ? o("error", "not_found") : new JSONObject();
            case "players":
            case "me": {
                // players/{id}/{tab} and me/{id}/{tab} share playerPath; me only requires an sk
                // parameter to be present.
                Player p = players.get(s.length > 1 ? s[1] : "");
                if (p == null)
                    return o("error", "not_found");
                if (what.equals("me") && !q.containsKey("sk"))
                    return o("error", "invalid_session");
                return playerPath(p, s.length > 2 ? s[2] : "", q);
            }
            case "challenges": {
                Challenge c = challenges.get(s.length > 1 ? s[1] : "");
                if (c == null)
                    return o("error", "not_found");
                // challenges/{id}/ranking gives the ranking; challenges/{id}/{any}/{playerId}
                // gives that player's run with walls.
                if (s.length > 2 && s[2].equals("ranking"))
                    return ranking(c, false);
                Run r = s.length > 3 ? c.runs.get(players.get(s[3])) : null;
                return r == null ? o("error", "not_found") : o("challenge_run", run(r, true), "challenge", challenge(c));
            }
            case "challenge_lobby":
                return lobby(s.length > 1 ? s[1] : "");
            case "leaderboards":
                return leaderboard(q);
            case "search": {
                String text = q.getOrDefault("q", "").toLowerCase();
                List<Object> found = new ArrayList<>();
                // Case-insensitive substring match on names, skipping hidden players and the
                // caller; an empty query finds nobody. Pages hold 50.
                for (Player p : players.values())
                    if (!p.hidden && p != me && !text.isEmpty() && p.name.toLowerCase().contains(text))
                        found.add(info(p));
                return o("A", a(page(found, Integer.parseInt(q.getOrDefault("page", "0")), 50)));
            }
            case "community2":
                return community(q);
            case "iap_products3": {
                JSONArray list = new JSONArray();
                // The shop list mirrors PACKS; ad_free carries the pack's no-ads type and count.
                for (Object[] x : PACKS)
                    list.put(o("id", x[0], "coins", x[1], "spins", x[2], "delta_spins", 0, "subs", 0,
                            "ad_free", o("type", x[3], "value", x[4])));
                return o("products", list, "extra", o("img_url_base", base + "shop", "best_value", "coins_4", "most_popular", "coins_3"));
            }
            case "matches": {
                Match m = matches.get(s.length > 1 ? s[1] : "");
                if (m == null)
                    return o("error", "not_found");
                return s.length > 2 && s[2].equals("report") ? (m.txn1 == null ? o("match", header(m)) : report(m)) : history(m);
            }
            case "update_avatar": {
                Player p = players.get(q.getOrDefault("user_id", ""));
                if (p == null || file == null || file.length == 0)
                    return o("error", "invalid_request");
                p.avatar = file;
                // A first byte of 0xFF is taken as JPEG, anything else as PNG. The URL gets a new
                // id on each upload, so a fresh upload never reuses an old URL.
                p.avatarType = file.length > 3 && file[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
                p.avatarUrl = base + "avatar/4/u" + p.id + "_" + id() + (p.avatarType.equals("image/png") ? ".png" : ".jpg");
                return o("url", p.avatarUrl);
            }
        }
        return null;
    }

    private JSONObject parameters() {
        // The published rewards restate constants used elsewhere: spin prizes from HANDS and
        // HAND_COINS, and after-match spin rewards with the same stake thresholds as view_banner2.
        JSONArray spin = new JSONArray();
        for (int i = 0; i < HANDS.length; i++)
            spin.put(o("hand", HANDS[i], "reward", o("type", "coin", "value", HAND_COINS[i])));
        JSONObject afterMatch = new JSONObject();
        long[] variants = {100, 200, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000};
        // A stake of 500 maps to 1 spin, 5000 to 2 and 50000 to 3.
        for (long v : variants)
            o(afterMatch, String.valueOf(v), v >= 10000 ? 3 : v >= 1000 ? 2 : 1);
        return o("version", "1", "chat_page_size", 25, "community_page_size", 50, "profile_page_size", PAGE,
                "fb_invite_accepted_reward", 5000, "fb_invite_reward", 500, "fb_to_mobile_reward", 0, "ad_interstitial_period", 5,
                "fb_login_reward", 5000, "email_login_reward", 2000, "google_login_reward", 5000, "disable_google_login", 0,
                "challenge_limit", 3, "daily_bonus", o("spin", 1, "coin", 0),
                "banner_view_spin_rewards", o("after_challenge", o("l", 3, "m", 2, "s", 1), "after_match", afterMatch,
                        "video", o("reward", 1, "timeout", 1800)),
                "banner_view_rewards", new JSONArray().put(o("min_variant", 0, "reward", 100)),
                "spin_rewards", spin,
                "xp_ranges", o("b", new JSONArray().put(0).put(25), "s", new JSONArray().put(0).put(-1),
                        "m", new JSONArray().put(0).put(-1), "l", new JSONArray().put(0).put(-1)));
    }

    /** The profile tabs: players/{id}[/stats|rankings|opponents|matches|challenges|following|followers|...]. */
    private Object playerPath(Player p, String tab, Map<String, String> q) throws Exception {
        // page applies to the list tabs. p's matches are ordered by last update, newest first.
        int pg = Integer.parseInt(q.getOrDefault("page", "0"));
        List<Match> mine = new ArrayList<>();
        for (Match m : matches.values())
            if (m.p1 == p || m.p2 == p) mine.add(m);
        mine.sort(Comparator.comparingLong(m -> -m.updated));
        List<Object> list = new ArrayList<>();
        switch (tab) {
            case "":
                return info(p);
            case "stats":
                return playerStats(p);
            case "rankings":
                return rankings(p, q.getOrDefault("time", month(now())));
            case "matches":
                for (Match m : mine) list.add(header(m));
                break;
            case "opponents": {
                // Per opponent: wins, losses, net coins from stakes and p's best own score against
                // them, in order of each opponent's latest match.
                Map<Player, long[]> by = new LinkedHashMap<>();
                for (Match m : mine) {
                    int side = m.p1 == p ? 1 : 2;
                    long[] v = by.computeIfAbsent(side == 1 ? m.p2 : m.p1, k -> new long[4]);
                    boolean won = m.result.equals(String.valueOf(side)), lost = m.result.equals(String.valueOf(3 - side));
                    v[0] += won ? 1 : 0;
                    v[1] += lost ? 1 : 0;
                    v[2] += won ? m.variant : lost ? -m.variant : 0;
                    v[3] = Math.max(v[3], side == 1 ? m.s1 : m.s2);
                }
                for (Map.Entry<Player, long[]> e : by.entrySet())
                    list.add(o("opponent_info", info(e.getKey()), "total_won", e.getValue()[0], "total_lost", e.getValue()[1],
                            "coins", e.getValue()[2], "best_match_score", e.getValue()[3]));
                break;
            }
            case "challenges": {
                List<Object> runs = new ArrayList<>();
                for (Run r : runsOf(p)) runs.add(myChallenge(r));
                return o("player_challenges", a(page(runs, pg, PAGE)));
            }
            case "challenge_stats": {
                // Counts ended challenges under a type_room key such as zero_m, skipping room b,
                // and podium places under keys such as zero_m_1.
                JSONObject j = new JSONObject();
                for (Run r : runsOf(p))
                    if (r.c.status.equals("ended") && !r.c.room.equals("b")) {
                        String key = r.c.type + "_" + r.c.room;
                        o(j, key, j.optInt(key) + 1);
                        if (r.rank <= 3) o(j, key + "_" + r.rank, j.optInt(key + "_" + r.rank) + 1);
                    }
                return j;
            }
            case "following":
                for (String id : p.following) list.add(info(players.get(id)));
                break;
            case "followers":
                for (Player f : players.values())
                    if (f.following.contains(p.id)) list.add(info(f));
                break;
            case "head_to_head":
                return headToHead(p, players.get(q.getOrDefault("opponent_id", "")), pg);
            default:
                return o("error", "unknown_path");
        }
        return o("A", a(page(list, pg, PAGE)));
    }

    private JSONObject playerStats(Player p) {
        // Path stats cover every move p made, matches in play included. Wins and losses per stake
        // and per opponent country count finished, non-drawn matches only.
        Stats s = stats(p, null);
        Map<Integer, Integer> lengths = new java.util.TreeMap<>();
        int[] colour = new int[7], chColour = new int[7];
        Map<Long, long[]> variants = new java.util.TreeMap<>();
        Map<String, long[]> countries = new LinkedHashMap<>();
        for (Match m : matches.values()) {
            if (m.p1 != p && m.p2 != p)
                continue;
            int side = m.p1 == p ? 1 : 2;
            for (int i = 0; i < m.history.length(); i++) {
                JSONObject dp = m.history.optJSONObject(i).optJSONObject("draw_path");
                if (dp.optInt("turn") == side)
                    path(dp.optJSONArray("bricks"), lengths, colour);
            }
            if (m.status.equals("inplay") || m.result.equals("0"))
                continue;
            // Index 0 counts wins and index 1 losses.
            int won = m.result.equals(String.valueOf(side)) ? 0 : 1;
            variants.computeIfAbsent(m.variant, k -> new long[2])[won]++;
            countries.computeIfAbsent((side == 1 ? m.p2 : m.p1).country, k -> new long[2])[won]++;
        }
        // Challenge paths count only toward colours; their lengths go to a throwaway map.
        for (Run r : runsOf(p))
            for (int i = 0; i < r.history.length(); i++)
                path(r.history.optJSONObject(i).optJSONObject("draw_path").optJSONArray("bricks"), new java.util.TreeMap<>(), chColour);
        JSONArray l = new JSONArray(), c = new JSONArray(), cc = new JSONArray(), v = new JSONArray(), k = new JSONArray();
        for (Map.Entry<Integer, Integer> e : lengths.entrySet())
            l.put(o("path_length", e.getKey(), "count", e.getValue()));
        for (int i = 1; i <= 6; i++) {
            if (colour[i] > 0) c.put(o("length", colour[i], "color", i));
            if (chColour[i] > 0) cc.put(o("length", chColour[i], "color", i));
        }
        for (Map.Entry<Long, long[]> e : variants.entrySet())
            v.put(o("variant", e.getKey(), "won", e.getValue()[0], "lost", e.getValue()[1]));
        for (Map.Entry<String, long[]> e : countries.entrySet())
            k.put(o("country", e.getKey(), "won", e.getValue()[0], "lost", e.getValue()[1]));
        return o("coins_won", s.coinsWon, "coins_lost", s.coinsLost, "longest_path_lengths", l, "longest_colors", c,
                "variant_stats", v, "country_stats", k, "longest_challenge_colors", cc);
    }

    /** Counts a path's length and keeps the longest length per colour (its first non-joker colour). */
    private static void path(JSONArray bricks, Map<Integer, Integer> lengths, int[] colour) {
        // 6 stands for a path with no brick coloured 1 to 5. A brick's new_color counts before its
        // color, so a brick with new_color 0 and color 3 gives colour 3.
        int colourOf = 6;
        for (int i = 0; i < bricks.length(); i++) {
            int c = bricks.optJSONObject(i).optInt("new_color") > 0 ? bricks.optJSONObject(i).optInt("new_color") : bricks.optJSONObject(i).optInt("color");
            if (c >= 1 && c <= 5) { colourOf = c; break; }
        }
        lengths.merge(bricks.length(), 1, Integer::sum);
        // Keeps the longest path of that colour seen so far.
        colour[colourOf] = Math.max(colour[colourOf], bricks.length());
    }

    private JSONObject headToHead(Player p, Player o, int pg) {
        // Matches between the two, newest first and paged by 20, with each side's summary from
        // h2h.
        if (o == null)
            return o("error", "not_found");
        List<Match> between = new ArrayList<>();
        for (Match m : matches.values())
            if (m.p1 == p && m.p2 == o || m.p1 == o && m.p2 == p) between.add(m);
        between.sort(Comparator.comparingLong(m -> -m.updated));
        JSONArray list = new JSONArray();
        for (Match m : page(between, pg, PAGE))
            list.put(header(m));
        return o("head_to_head", o("matches", list, "player", h2h(p, between), "opponent", h2h(o, between), "first_player", p.id),
                "player_info", info(p), "opponent_info", info(o));
    }

    private static JSONObject h2h(Player p, List<Match> between) {
        // Net coins (stakes won minus stakes lost), best score, summed xp deltas and best path,
        // from p's side of each match, in play or ended.
        long won = 0, lost = 0, coins = 0, best = 0, xp = 0, length = 0, path = 0;
        for (Match m : between) {
            int side = m.p1 == p ? 1 : 2;
            best = Math.max(best, side == 1 ? m.s1 : m.s2);
            xp += side == 1 ? m.dxp1 : m.dxp2;
            if (m.result.equals(String.valueOf(side))) { won++; coins += m.variant; }
            else if (m.result.equals(String.valueOf(3 - side))) { lost++; coins -= m.variant; }
            for (int i = 0; i < m.history.length(); i++) {
                JSONObject dp = m.history.optJSONObject(i).optJSONObject("draw_path");
                if (dp.optInt("turn") == side) {
                    length = Math.max(length, dp.optJSONArray("bricks").length());
                    path = Math.max(path, dp.optLong("score"));
                }
            }
        }
        return o("balance", coins, "best_match_score", best, "best_path_length", length, "best_path_score", path,
                "total_won", won, "total_lost", lost, "xps", xp);
    }

    /** A player's value on one of the nine boards, all time or in one month ("yyyy-MM"). */
    private long value(Player p, String board, String month) {
        // All-time xp boards read the fields; monthly ones sum that month's xpLog deltas. Two duel
        // wins of +2 and a challenge +3 in one month give xp 7, match_xp 4 and challenge_xp 3.
        if (board.endsWith("xp")) {
            if (month == null)
                return board.equals("xp") ? p.xp : board.equals("match_xp") ? p.duelXp : p.challengeXp;
            long sum = 0;
            for (long[] e : p.xpLog)
                if (month.equals(month(e[0])))
                    sum += board.equals("xp") ? e[1] + e[2] : board.equals("match_xp") ? e[1] : e[2];
            return sum;
        }
        Stats s = stats(p, month);
        switch (board) {
            case "total_won": return s.won;
            case "coins_won": return s.coinsWon;
            case "coins_net": return s.coinsWon - s.coinsLost;
            case "path_length": return s.bestLength;
            case "path_score": return s.bestPath;
            default: return s.bestMatch;
        }
    }

    private JSONObject leaderboard(Map<String, String> q) {
        // type picks the board; country is global, opponents or a country code; time is all or a
        // yyyy-MM month.
        String board = q.getOrDefault("type", "xp"), filter = q.getOrDefault("country", "global");
        String month = q.getOrDefault("time", "all").equals("all") ? null : q.get("time");
        Player me = players.get(q.getOrDefault("player_id", ""));
        Set<Player> opponents = new LinkedHashSet<>();
        if (me != null) {
            opponents.add(me);
            for (Match m : matches.values())
                if (m.p1 == me || m.p2 == me) opponents.add(m.p1 == me ? m.p2 : m.p1);
        }
        List<Player> ranked = new ArrayList<>();
        Map<Player, Long> values = new HashMap<>();
        for (Player p : players.values()) {
            // global takes everyone, opponents takes the caller and the caller's past opponents,
            // and anything else takes players of that country, ignoring case.
            boolean in = filter.equals("global") || filter.equals("opponents") ? !filter.equals("opponents") || opponents.contains(p)
                    : filter.equalsIgnoreCase(p.country);
            long v = value(p, board, month);
            // Players with no positive value are left off.
            if (in && v > 0) {
                ranked.add(p);
                values.put(p, v);
            }
        }
        // A stable sort, so ties keep creation order and get consecutive ranks.
        ranked.sort(Comparator.comparingLong(p -> -values.get(p)));
        JSONArray list = new JSONArray();
        int pg = Integer.parseInt(q.getOrDefault("page", "0"));
        // The caller's own row comes first, with type 1, when the caller is ranked. The page of 25
        // with type 0 follows and may list the caller again.
        if (me != null && ranked.contains(me))
            list.put(entry(me, ranked.indexOf(me) + 1, 1, values.get(me)));
        List<Player> shown = page(ranked, pg, 25);
        for (Player p : shown)
            list.put(entry(p, ranked.indexOf(p) + 1, 0, values.get(p)));
        return o("A", list);
    }

    private JSONObject entry(Player p, long rank, int type, long value) {
        return o("id", p.id, "username", p.name, "avatar_url", p.avatarUrl, "country", p.country, "online", online(p),
                "last_seen_at", p.lastSeen, "rank", rank, "type", type, "value", value);
    }

    /** The player's rank on every board, this month and all time, globally and in their country. */
    private JSONObject rankings(Player p, String month) {
        // A rank is 1 plus the number of players with a strictly higher value, so ties share a
        // rank: values 9, 7, 7, 3 give ranks 1, 2, 2, 4.
        JSONObject country = new JSONObject(), global = new JSONObject();
        long inCountry = 0;
        for (Player x : players.values())
            if (x.country.equals(p.country)) inCountry++;
        for (String board : BOARDS) {
            long[] r = new long[4];
            long all = value(p, board, null), monthly = value(p, board, month);
            for (Player x : players.values()) {
                boolean same = x.country.equals(p.country);
                // Countries are compared exactly here, unlike the leaderboard filter, which
                // ignores case.
                if (value(x, board, null) > all) { r[0]++; if (same) r[2]++; }
                if (value(x, board, month) > monthly) { r[1]++; if (same) r[3]++; }
            }
            o(global, board, o("type", board, "all_time", r[0] + 1, "monthly", r[1] + 1));
            o(country, board, o("type", board, "all_time", r[2] + 1, "monthly", r[3] + 1));
        }
        o(global, "total", o("all_time", players.size()));
        o(country, "total", o("all_time", inCountry));
        return o("country", country, "global", global);
    }

    private JSONObject community(Map<String, String> q) throws Exception {
        // Buckets for the wins, coins and xp filters, picked by a digit from 1 to 5; coins "2"
        // means 101 to 1000.
        long[][] wins = {{0, 5}, {6, 10}, {11, 50}, {51, 100}, {101, Long.MAX_VALUE}};
        long[][] coins = {{0, 100}, {101, 1000}, {1001, 10000}, {10001, 100000}, {100001, Long.MAX_VALUE}};
        long[][] xps = {{0, 20}, {21, 250}, {251, 1000}, {1001, 5000}, {5001, Long.MAX_VALUE}};
        Set<String> friends = new LinkedHashSet<>();
        // friends is a JSON array of fb ids. When it is given, only players with one of those fb
        // ids pass.
        if (q.containsKey("friends")) {
            JSONArray f = new JSONArray(q.get("friends"));
            for (int i = 0; i < f.length(); i++) friends.add(f.optString(i));
        }
        List<JSONObject> found = new ArrayList<>();
        for (Player p : players.values()) {
            JSONObject i = info(p);
            if (p.hidden || p.unreferenced
                    || q.containsKey("friends") && !friends.contains(p.fbId)
                    || "true".equals(q.get("online")) && !online(p)
                    || q.containsKey("gender") && !q.get("gender").equals(p.gender)
                    || q.containsKey("country") && !q.get("country").equalsIgnoreCase(p.country)
                    || !in(q.get("wins"), wins, i.optLong("total_won")) || !in(q.get("coins"), coins, p.coins)
                    || !in(q.get("xp"), xps, p.xp))
                continue;
            found.add(i);
        }
        String sort = q.getOrDefault("sort", "login");
        String key = sort.equals("win") ? "total_won" : sort.equals("coin") ? "coins" : sort.equals("xp") ? "xp" : "last_seen_at";
        // When sorting by login, online players come first. Then rows sort by the key, descending
        // unless order is asc.
        found.sort(Comparator.<JSONObject>comparingInt(i -> i.optBoolean("online") && key.equals("last_seen_at") ? 0 : 1)
                .thenComparingLong(i -> q.getOrDefault("order", "desc").equals("asc") ? i.optLong(key) : -i.optLong(key)));
        return o("A", a(page(found, Integer.parseInt(q.getOrDefault("page", "0")), 50)));
    }

    private static boolean in(String range, long[][] ranges, long v) {
        // No filter, or a value other than 1 to 5, lets every player through.
        if (range == null || !range.matches("[1-5]"))
            return true;
        long[] r = ranges[Integer.parseInt(range) - 1];
        return v >= r[0] && v <= r[1];
    }
}
