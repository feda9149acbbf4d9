/*
 * A plain stand-in of the game server, not the real one. It answers, on 127.0.0.1, the requests that
 * brinetec.net.RequestQueue posts (m=module&a=action&p=params... as multipart form data, p masked by
 * brinetec.crypto.Crypto unless sent plain), in the shape the game's handlers read. It holds the
 * accounts, their players and the chat in memory; a new player starts with plain starting values.
 * Game content (seed tables, building and pet types) is not held here. What it does not know it
 * answers with code 0 and the server time.
 */
package brinetec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import brinetec.crypto.Crypto;
import brinetec.http.HttpFactory;
import brinetec.util.Crc16;
import brinetec.util.TextString;

public final class GameServer implements HttpHandler {
    /** The port main() listens on when no argument names one; 0 takes any free port. */
    public static final String PORT_PROPERTY = "brinetec.stubserver.port";
    /** The folder whose .pak files are served as the resource server's. */
    public static final String ASSETS_PROPERTY = "brinetec.stubserver.assets";
    /** The hosts the code names for its account, game, notice and resource servers. */
    public static final String[] HOSTS = {"account.example", "api.example", "news.example", "notice.example",
        "203.0.113.10", "10.0.0.172"};
    private static final String BOUNDARY = "-----------7d4a6d158c9";
    private static final int SERVER_ID = 1;

    /**
     * The module groups' answers beside these, one file a group: brinetec.stubserver.NAMERequests,
     * a Part. A group whose file is not there yet answers nothing.
     */
    private static final String[] PARTS = {"Start", "Village", "Home", "World", "Fight", "Arena", "Pet", "Item",
        "Shop", "Guild", "Social", "Quest"};

    /** The answers of one module group; null when a request is not its own. */
    interface Part {
        JSONObject answer(GameServer server, String m, String a, String op, Account player, JSONObject p)
            throws JSONException;
    }

    private HttpServer server;
    private final List<Part> parts = new ArrayList<Part>();
    public final Map<String, Account> accounts = new HashMap<String, Account>();
    public final Map<Integer, Account> byUid = new HashMap<Integer, Account>();
    /** Tokens handed out by login (account) and syncLoginInsId (game), each naming its account. */
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final List<JSONObject> chat = new ArrayList<JSONObject>();
    /** The notices the notice server hands out at login (cNotice, as NoticeLoader's handler reads them); none at first. */
    public final List<JSONObject> notices = new ArrayList<JSONObject>();
    /** The game server's status as the server list gives it: 2 open, other values closed for upkeep. */
    public int serverStatus = 2;
    /** Whether the server asks a player's first sign-in for the invitation code that brought him in (off: the example signs in straight). */
    public boolean askInviCode;
    /** The missions (Mission seed ids) a new account starts with finished: none; a test may name them, for a player who has played that far. */
    public final List<String> played = new ArrayList<String>();
    /** What a new account has besides (money, pets...): nothing; a test may give it, for a player who has played that far. */
    public Starting starting;

    /** Gives a new account, once its parts have started it, what a test names. */
    public interface Starting {
        void give(Account account) throws JSONException;
    }
    /** The gacha's draws, seeded so that a run repeats; a test may seed it for the draw it plays. */
    public final Random draws = new Random(1);
    private int nextId = 10001;

    /** A player as this stand-in keeps it; the tests read it too. */
    public static final class Account {
        public String password;
        public int uid;
        public JSONObject user;
        public JSONArray buildings = new JSONArray();
        public JSONArray pets = new JSONArray();
        int nextBuildingId = 1;
        public Set<Integer> friends = new LinkedHashSet<Integer>();
        /** The uids that asked to become this player's friends. */
        public Set<Integer> invites = new LinkedHashSet<Integer>();
        /** The recharge orders made (Alipay order strings); none is ever paid. */
        public List<String> orders = new ArrayList<String>();
    }

    /** Starts a server on 127.0.0.1:port (0 takes a free port). */
    public static GameServer start(int port) throws IOException {
        GameServer game = new GameServer();
        for (String name : PARTS) {
            try {
                game.parts.add((Part) Class.forName(GameServer.class.getPackage().getName() + "." + name + "Requests")
                    .getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        game.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        game.server.createContext("/", game);
        game.server.start();
        return game;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for brinetec.http.hosts that points every host of the code at this server. */
    public String hostsSetting() {
        StringBuilder setting = new StringBuilder();
        for (String host : HOSTS) {
            setting.append(setting.length() > 0 ? "," : "").append(host).append("=127.0.0.1:").append(getPort());
        }
        return setting.toString();
    }

    /** Sets brinetec.http.hosts so that the game's requests reach this server. */
    public void redirectHosts() {
        System.setProperty(HttpFactory.HOSTS_PROPERTY, hostsSetting());
    }

    public void stop() {
        server.stop(0);
    }

    /** java brinetec.stubserver.GameServer [port]: runs until killed and prints the hosts setting. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, 8080);
        GameServer game = start(port);
        System.out.println("-D" + HttpFactory.HOSTS_PROPERTY + "=" + game.hostsSetting());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            // Resource files (.pak) are the APK's assets, handed out as the resource server does;
            // payalipay.php makes the Go2Play channel's Alipay order (ShopRequests).
            byte[] file;
            synchronized (this) {
                file = exchange.getRequestURI().getPath().endsWith("/payalipay.php")
                    ? ShopRequests.alipayOrder(this, exchange.getRequestURI().getRawQuery())
                    : resource(exchange.getRequestURI().getPath());
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file);
            out.close();
            return;
        }
        byte[] answer;
        try {
            Map<String, String> fields = parseForm(readAll(exchange.getRequestBody()));
            String host = exchange.getRequestHeaders().getFirst("Host");
            JSONObject reply;
            synchronized (this) {
                JSONObject p = params(fields.get("p"));
                reply = answer(host, fields, p);
                levelUp(player(p, fields));
            }
            answer = reply.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            answer = ("{\"code\":-1,\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * The .pak asset that path names, followed by the CRC16 trailer DownloadQueue checks and
     * strips, or null when the assets (ASSETS_PROPERTY, src/main/assets by default) hold none.
     */
    private static byte[] resource(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(System.getProperty(ASSETS_PROPERTY, "src/main/assets"), name);
        if (!path.endsWith(".pak") || !file.isFile()) {
            return null;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        Crc16 crc = new Crc16();
        crc.update(data, data.length);
        byte[] answer = Arrays.copyOf(data, data.length + 2);
        answer[data.length] = (byte) (crc.crc >> 8);
        answer[data.length + 1] = (byte) crc.crc;
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The form-data parts (as UploadTask writes them) by name; the file part's bytes one char a byte. */
    static Map<String, String> parseForm(byte[] body) {
        Map<String, String> fields = new HashMap<String, String>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("\r\n" + BOUNDARY + "|^" + BOUNDARY)) {
            int name = part.indexOf("name=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name < 0 || start < 0) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(start + 4);
            fields.put(key, key.equals("file") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** p is the params' JSON, plain or masked by Crypto.encrypt. */
    static JSONObject params(String p) throws JSONException {
        if (p == null || p.isEmpty()) {
            return new JSONObject();
        }
        String json = p.startsWith("{") ? p : TextString.decodeUtf8(Crypto.decrypt(new TextString(p))).value;
        return new JSONObject(json);
    }

    private JSONObject answer(String host, Map<String, String> fields, JSONObject p) throws JSONException, IOException {
        String m = fields.get("m");
        String a = fields.get("a");
        String op = p.optString("op");
        if (m == null) {
            // The notice list (NoticeLoader) posts only p.
            return ok().put("cNotice", new JSONArray(notices));
        }
        switch (m + "/" + a) {
            case "user/login":
                return login(p);
            case "user/register":
                return register(p);
            case "user/base": {
                JSONObject reply = userBase(op, host, p, fields);
                if (reply != null) {
                    return reply;
                }
                break;
            }
            case "user/friend":
                return friend(op, player(p, fields), p);
            case "manor/index": {
                // The parts' own player data (an answer of theirs to manor/index) goes with it.
                JSONObject reply = manorIndex(op, player(p, fields), p);
                for (Part part : parts) {
                    JSONObject more = reply.optInt("code") < 0 ? null : part.answer(this, m, a, op, player(p, fields), p);
                    for (java.util.Iterator<String> keys = more != null ? more.keys() : null; keys != null && keys.hasNext(); ) {
                        String key = keys.next();
                        reply.put(key, more.get(key));
                    }
                }
                return reply;
            }
            case "manor/pet":
                if (op.equals("allPet")) {
                    return seeds();
                }
                break;
            case "manorcp/layout":
                return layout(op, player(p, fields), p);
            case "villagecp/chat":
                return chat(op, player(p, fields), p);
            case "user/avatar":
                // The picture (UploadTask's file part) goes to the part that keeps it.
                p.put("file", fields.get("file"));
                break;
            case "villagecp/user":
                if (op.equals("manaFree")) {
                    return villageUser(op, player(p, fields), p);
                }
                break;
            default:
                break;
        }
        for (Part part : parts) {
            JSONObject reply = part.answer(this, m, a, op, player(p, fields), p);
            if (reply != null) {
                return reply;
            }
        }
        return ok();
    }

    /**
     * The seed tables (game content, shipped with the game as src/main/assets/seeds/NAME.json),
     * each under its file's name.
     */
    private static JSONObject seeds() throws JSONException, IOException {
        JSONObject answer = ok();
        File[] files = new File(System.getProperty(ASSETS_PROPERTY, "src/main/assets"), "seeds").listFiles();
        for (File file : files != null ? files : new File[0]) {
            String name = file.getName();
            if (name.endsWith(".json")) {
                answer.put(name.substring(0, name.length() - 5),
                    new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue());
            }
        }
        // The event windows follow the stand-in's clock.
        return answer.put("AllSeed", QuestRequests.scheduled("AllSeed"))
            .put("ShoppingReward", QuestRequests.scheduled("ShoppingReward"));
    }

    /** What a seed's price table (base, unitPrice, step, as the game's CostTable) asks for amount. */
    static int price(JSONObject table, int amount) {
        int step = table.optInt("step");
        return amount <= 0 ? 0 : table.optInt("base") + (step > 0 ? (amount + step - 1) / step : amount) * table.optInt("unitPrice");
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("message", "").put("serverTime", now());
    }

    static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("code", -1).put("message", message);
    }

    /** Seconds the stand-in's clock runs ahead of this machine's: set by tests whose schedules follow the hour. */
    public static volatile int clockShift;

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L) + clockShift;
    }

    /** Sets the stand-in's clock to the given second of today's UTC day; it runs on from there. */
    public static void setDayTime(int second) {
        clockShift = 0;
        clockShift = second - now() % 86400;
    }

    /**
     * Raises the player's level while his experience (levelExp, all that fights, missions, crops
     * and rewards added) reaches the level's Exp in seed UserUpLevel; a level past the table's last
     * stays. The answer carries the user, level and all.
     */
    private static void levelUp(Account player) throws JSONException {
        JSONArray rows = player != null ? (JSONArray) ShopRequests.seed("UserUpLevel") : new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getInt("Level") == player.user.optInt("level") && player.user.optInt("levelExp") >= row.getInt("Exp")) {
                player.user.put("level", row.getInt("Level") + 1);
            }
        }
    }

    /** The player a game request names by its uid, or by the auth token it carries. */
    private Account player(JSONObject p, Map<String, String> fields) {
        Account account = byUid.get(p.optInt("uid", -1));
        return account != null ? account : tokens.get(fields.get("auth"));
    }

    private JSONObject register(JSONObject p) throws JSONException {
        String name = p.optString("account");
        if (name.isEmpty() || p.optString("password").isEmpty()) {
            return error("account and password are needed");
        }
        if (accounts.containsKey(name)) {
            return error("account exists");
        }
        Account account = new Account();
        account.password = p.optString("password");
        account.uid = nextId++;
        account.user = new JSONObject().put("uId", account.uid).put("uName", name).put("sex", p.optInt("sex", 1))
            .put("nation", p.optString("nation")).put("level", 1).put("levelExp", 0).put("money", 1000)
            .put("FBMoney", 0).put("mana", 10).put("manaMax", 10).put("YueLi", 0).put("reputation", 0)
            .put("vipLevel", 0).put("vipExp", 0).put("monBallNum", 0).put("goodsNum", 0).put("stuffNumMax", 8)
            .put("serverId", String.valueOf(SERVER_ID)).put("registerDate", now()).put("lastLogin", now());
        accounts.put(name, account);
        byUid.put(account.uid, account);
        // Each part gives the new player its own starting values.
        for (Part part : parts) {
            part.answer(this, "user", "register", "", account, p);
        }
        if (starting != null) {
            starting.give(account);
        }
        return ok().put("uid", account.uid);
    }

    private JSONObject login(JSONObject p) throws JSONException {
        Account account = accounts.get(p.optString("account"));
        if (account == null || !account.password.equals(p.optString("password"))) {
            return error("wrong account or password");
        }
        account.user.put("lastLogin", now());
        return ok().put("auth", token(account)).put("uid", account.uid).put("userInfo", account.user);
    }

    /**
     * The account of a channel's sign-in (bp, the channel, and bpaccount, its account there), made
     * on the first sign-in when make is set; null when the request names no channel account.
     */
    private Account channelAccount(JSONObject p, boolean make) throws JSONException {
        String name = p.optString("bp") + ":" + p.optString("bpaccount");
        if (make && !p.optString("bpaccount").isEmpty() && !accounts.containsKey(name)) {
            register(new JSONObject().put("account", name).put("password", Long.toHexString(System.nanoTime())));
            // The channel's account is no player name: the new player names himself in the game.
            accounts.get(name).user.put("uName", "");
        }
        return accounts.get(name);
    }

    private String token(Account account) {
        String token = Integer.toHexString(account.uid) + "-" + Long.toHexString(System.nanoTime());
        tokens.put(token, account);
        return token;
    }

    /** The worlds and their servers: one world with one server, both on this machine. */
    private JSONObject serverList(String host) throws JSONException {
        String url = host + "/s" + SERVER_ID;
        return ok().put("world", new JSONArray().put(new JSONObject().put("wId", 1).put("name", "Local")
                .put("url", url).put("status", 2)))
            .put("servers", new JSONObject().put(String.valueOf(SERVER_ID), new JSONObject()
                .put("serverId", SERVER_ID).put("name", "Local " + SERVER_ID).put("url", url)
                .put("status", serverStatus).put("wId", 1)));
    }

    private JSONObject userBase(String op, String host, JSONObject p, Map<String, String> fields) throws JSONException {
        switch (op) {
            case "getallmyroles": {
                // No client version is under review (ReviewVer above this client's 31), so the
                // login asks for the notices.
                JSONObject answer = serverList(host).put("clientVerMin", 0).put("serverVerRec", 0)
                    .put("ReviewVer", new JSONObject().put("AppStore", 0).put("Normal", 32))
                    .put("SCode", new JSONObject().put("isOpen", 1))
                    .put("InviCode", new JSONObject().put("isOpen", 1).put("desc", "the code of the friend who invited you"));
                JSONArray roles = new JSONArray();
                Account account = tokens.get(p.optString("bpauth"));
                if (account == null) {
                    account = channelAccount(p, false);
                }
                if (account != null) {
                    roles.put(new JSONObject().put("uId", account.uid).put("uName", account.user.optString("uName"))
                        .put("uAvatar", account.user.optString("uAvatar")).put("serverId", SERVER_ID)
                        .put("level", account.user.optInt("level")).put("lastLogin", account.user.optInt("lastLogin")));
                }
                return answer.put("myRoles", roles);
            }
            case "getServerList":
                // The list the role page picks a server from.
                return serverList(host);
            case "syncLoginInsId": {
                Account account = tokens.get(p.optString("bpauth"));
                if (account == null) {
                    account = channelAccount(p, true);
                }
                if (account == null) {
                    return error("not logged in");
                }
                JSONObject asked = StartRequests.inviCode(this, account, p);
                if (asked != null) {
                    return asked;
                }
                // The invitation code of the first sign-in names the player who brought this one in.
                if (!account.user.has("invitedBy") && !p.isNull("InviCode") && !p.optString("InviCode").isEmpty()) {
                    account.user.put("invitedBy", p.optString("InviCode"));
                }
                return ok().put("auth", token(account)).put("userBase", new JSONObject().put("uId", account.uid)
                    .put("serverId", String.valueOf(SERVER_ID)));
            }
            case "getMyUserBaseInfo": {
                Account account = player(p, fields);
                if (account == null) {
                    return error("no such player");
                }
                return ok().put("userBase", account.user).put("friends", users(account.friends))
                    .put("FriendsSeed", new JSONObject().put("MaxNum", 50));
            }
            case "updateBaseInfo": {
                Account account = player(p, fields);
                if (account == null) {
                    return error("no such player");
                }
                // A name another player holds is refused (a code the name page shows with its message).
                for (Account other : byUid.values()) {
                    if (other != account && !p.optString("uName").isEmpty()
                        && other.user.optString("uName").equals(p.optString("uName"))) {
                        return ok().put("code", 1).put("message", "name taken");
                    }
                }
                for (String key : new String[] {"uName", "sex", "uAvatar", "isHide", "lat", "lng"}) {
                    if (p.has(key)) {
                        account.user.put(key, p.get(key));
                    }
                }
                return ok().put("user", account.user);
            }
            default:
                return null;
        }
    }

    /**
     * The player's own manor (op none, or refreshByDay, which first clears the day's counters) or,
     * for op friend, the manor of the player named by ownerid.
     */
    private JSONObject manorIndex(String op, Account player, JSONObject p) throws JSONException {
        if (op.equals("friend")) {
            Account owner = byUid.get(p.optInt("ownerid", -1));
            if (owner == null) {
                return error("no such player");
            }
            return ok().put("friendUser", owner.user).put("mypet", owner.pets).put("mybuildings", owner.buildings);
        }
        if (player == null) {
            return error("no such player");
        }
        // The day's counters start again once the player's day (QuestRequests' refreshDay) has changed.
        if (op.equals("refreshByDay") && player.user.has("refreshDay") && player.user.getInt("refreshDay") != now() / 86400) {
            player.user.put("usedGoldTTimes", 0).put("usedManaTTimes", 0).put("usedDayLTimes", 0);
        }
        return ok().put("SeedVersion", "1").put("user", player.user).put("mybuildings", player.buildings)
            .put("mypets", player.pets);
    }

    /** Places, moves, upgrades and removes the player's buildings; a new one is paid for (VillageRequests.buy). */
    private JSONObject layout(String op, Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return error("no such player");
        }
        JSONArray changed = new JSONArray();
        int id = p.optInt("id");
        switch (op) {
            case "create": {
                JSONObject refused = VillageRequests.buy(player, p);
                if (refused != null) {
                    return refused;
                }
                JSONObject building = new JSONObject().put("mybId", player.nextBuildingId++).put("bId", id)
                    .put("coordinate", p.optString("coordinate")).put("landId", p.optInt("landid"))
                    .put("bLevel", 1).put("isConfirm", 0);
                player.buildings.put(building);
                changed.put(new JSONObject(building.toString()).put("tempbuilding", p.optInt("tempbuilding")));
                break;
            }
            case "move":
            case "uplevel":
            case "createconfirm":
            case "uplevelconfirm":
            case "acceleration": {
                JSONObject building = building(player, id);
                if (building == null) {
                    return error("no such building");
                }
                if (p.has("coordinate")) {
                    building.put("coordinate", p.optString("coordinate"));
                }
                if (op.equals("uplevel")) {
                    JSONObject refused = VillageRequests.upgrade(player, building);
                    if (refused != null) {
                        return refused;
                    }
                    building.put("isConfirm", 0);
                }
                if (op.equals("uplevelconfirm")) {
                    building.put("bLevel", building.optInt("bLevel") + 1);
                }
                if (op.endsWith("confirm")) {
                    building.put("isConfirm", 1);
                }
                if (op.equals("acceleration") && building.has("finishDate")) {
                    // Paid in gold at the game's price for the time left (AllSeed's acceleration).
                    int price = price(PetRequests.seed("AllSeed").getJSONObject("acceleration"), building.optInt("finishDate") - now());
                    if (player.user.optInt("FBMoney") < price) {
                        return error("not enough gold");
                    }
                    player.user.put("FBMoney", player.user.optInt("FBMoney") - price);
                    // What was left to wait (remainingtime) is waited no more.
                    building.put("finishDate", building.optInt("finishDate") - p.optInt("remainingtime"));
                }
                changed.put(building);
                break;
            }
            case "dismantle":
            case "dismantleconfirm": {
                for (int i = 0; i < player.buildings.length(); i++) {
                    if (player.buildings.getJSONObject(i).optInt("mybId") == id) {
                        player.buildings.remove(i);
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
        // An upgrade's price is taken here, not by the client: the answer's user carries the coins left.
        if (op.equals("uplevel") || op.equals("acceleration")) {
            return ok().put("mybuildings", changed).put("user", player.user);
        }
        return ok().put("mybuildings", changed);
    }

    /**
     * The client reckons the mana it grants itself (income) and tells the server, which keeps it
     * within manaMax (mana above it, as the mana panel's collection leaves it, stays). Other actions
     * of this controller answer with the server time.
     */
    private JSONObject villageUser(String op, Account player, JSONObject p) throws JSONException {
        if (player == null || !op.equals("manaFree")) {
            return ok();
        }
        int mana = player.user.optInt("mana");
        mana = Math.max(mana, Math.min(player.user.optInt("manaMax"), mana + p.optInt("income")));
        player.user.put("mana", mana).put("manaLastGetDate", p.optInt("opdate"));
        return ok().put("user", player.user);
    }

    /** Friend search, invitations and the friend list, kept on both sides. */
    private JSONObject friend(String op, Account player, JSONObject p) throws JSONException {
        if (player == null) {
            return error("no such player");
        }
        Account other = byUid.get(p.optInt("fuid", -1));
        switch (op) {
            case "search": {
                JSONArray found = new JSONArray();
                for (Account account : accounts.values()) {
                    if (account != player && account.user.optString("uName").contains(p.optString("name"))) {
                        found.put(account.user);
                    }
                }
                return ok().put("matchUser", found);
            }
            case "inviteFriend":
                if (other == null || other == player) {
                    // A refusal the game shows (a positive code with its message).
                    return ok().put("code", 16).put("message", "no such player");
                }
                if (!player.friends.contains(other.uid)) {
                    other.invites.add(player.uid);
                }
                break;
            case "acceptFriend":
                if (other == null || !player.invites.remove(other.uid)) {
                    // The invitation is gone (34): the game drops it from its list.
                    return ok().put("code", 34).put("message", "no such invitation");
                }
                player.friends.add(other.uid);
                other.friends.add(player.uid);
                // Friends now (13): the game drops the invitation and fetches the new friend's info.
                return ok().put("code", 13).put("friends", users(player.friends)).put("myFriendInvite", users(player.invites));
            case "rejectFriend":
                if (other != null) {
                    player.invites.remove(other.uid);
                }
                break;
            case "nearest":
            case "nearestNoMap": {
                // Every other player of this server counts as near.
                JSONArray near = new JSONArray();
                for (Account account : accounts.values()) {
                    if (account != player) {
                        // A player who has chosen no picture shows the client's own ("noavatar").
                        near.put(new JSONObject(account.user.toString()).put("uAvatar", account.user.optString("uAvatar", "noavatar")));
                    }
                }
                return ok().put("nearestUser", near);
            }
            case "baseInfo": {
                // One uid under the plural key.
                Set<Integer> asked = new LinkedHashSet<Integer>();
                if (byUid.containsKey(p.optInt("fuids", -1))) {
                    asked.add(p.optInt("fuids"));
                }
                return ok().put("friends", users(asked));
            }
            case "rejectAllAddFriend":
                player.invites.clear();
                break;
            case "removeFriend":
                if (other != null) {
                    player.friends.remove(other.uid);
                    other.friends.remove(player.uid);
                }
                break;
            default:
                break;
        }
        return ok().put("friends", users(player.friends)).put("myFriendInvite", users(player.invites));
    }

    JSONArray users(Set<Integer> uids) {
        JSONArray users = new JSONArray();
        for (int uid : uids) {
            users.put(byUid.get(uid).user);
        }
        return users;
    }

    private static JSONObject building(Account player, int id) throws JSONException {
        for (int i = 0; i < player.buildings.length(); i++) {
            if (player.buildings.getJSONObject(i).optInt("mybId") == id) {
                return player.buildings.getJSONObject(i);
            }
        }
        return null;
    }

    /** Keeps every message sent; getMsg and sendMsg answer those after the client's lastId. */
    private JSONObject chat(String op, Account player, JSONObject p) throws JSONException {
        if (op.equals("sendMsg")) {
            if (player == null) {
                return error("no such player");
            }
            chat.add(new JSONObject().put("crId", chat.size() + 1).put("time", now()).put("sId", SERVER_ID)
                .put("uId", player.uid).put("uName", player.user.optString("uName"))
                .put("uLv", player.user.optInt("level")).put("uAvatar", player.user.optString("uAvatar"))
                .put("rId", p.optInt("receiverId")).put("rName", p.optString("receiver"))
                .put("channel", p.optString("channel", "world")).put("msg", p.optString("msg")));
        } else if (!op.equals("getMsg")) {
            return ok();
        }
        JSONArray messages = new JSONArray();
        for (int i = Math.max(0, p.optInt("lastId")); i < chat.size(); i++) {
            messages.put(chat.get(i));
        }
        return ok().put("lastId", chat.size()).put("lastCsId", p.optInt("lastCsId")).put("msgs", messages);
    }
}
