package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine with its
 * state in memory, seeded from stubs/seed.json. Every reply is {"code", "text", "data"} computed
 * from the state and the request (sign-in replies carry their fields at the top level).
 * Run: java stubserver.StubServer [port] [seed file]; the app reaches it through server_url.
 */
public class StubServer implements HttpHandler {

    /** One user account; the week fields are its sign-in week. */
    public static class User {
        public String userID, userName, deviceId, accountType, account, password, gender, rank, dress;
        public int crystal, coins, makeUpRights;
        public int today;
        public String status, award, param;
        public boolean weeklyGiftTaken;
        public final List<String> collection = new ArrayList<String>();
        public final List<String> recent = new ArrayList<String>();
        public final Set<String> dresses = new LinkedHashSet<String>();
    }

    public static final int PORT = 8866;

    private final HttpServer server;
    private final JsonObject seed;
    public final Map<String, JsonObject> games = new LinkedHashMap<String, JsonObject>();
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** Each device's accounts, the current one first. */
    public final Map<String, List<String>> devices = new HashMap<String, List<String>>();
    private final String baseUrl;
    private int nextId = 1;
    private int nextUserId = 1;

    public StubServer(int port, File seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        baseUrl = "http://127.0.0.1:" + port + "/";
        for (JsonElement element : seed.getAsJsonArray("games")) {
            JsonObject game = element.getAsJsonObject().deepCopy();
            addToCatalog(game);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
                new File(args.length > 1 ? args[1] : "stubs/seed.json"));
        stub.start();
        System.out.println("stub server on " + stub.baseUrl);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject addToCatalog(JsonObject game) {
        String id = String.valueOf(nextId++);
        game.addProperty("gameID", id);
        if (!game.has("icon")) {
            game.addProperty("icon", baseUrl + "img/game" + id + ".png");
        }
        if (!game.has("url")) {
            game.addProperty("url", "http://h5.gamehub.example/game/" + id + ".html");
        }
        games.put(id, game);
        return game;
    }

    /** A new local account on a device, made as register does. */
    public User newUser(String deviceId) {
        JsonObject template = seed.getAsJsonObject("newUser");
        JsonObject week = template.getAsJsonObject("week");
        User user = new User();
        user.userID = "u" + nextUserId++;
        user.userName = "玩家" + user.userID;
        user.deviceId = deviceId;
        user.accountType = "0";
        user.gender = template.get("gender").getAsString();
        user.rank = template.get("rank").getAsString();
        user.crystal = template.get("crystal").getAsInt();
        user.makeUpRights = template.get("makeUpRights").getAsInt();
        for (JsonElement dress : template.getAsJsonArray("dresses")) {
            user.dresses.add(dress.getAsString());
        }
        user.today = week.get("today").getAsInt();
        user.status = week.get("status").getAsString();
        user.award = week.get("award").getAsString();
        user.param = week.get("param").getAsString();
        users.put(user.userID, user);
        List<String> accounts = devices.get(deviceId);
        if (accounts == null) {
            accounts = new ArrayList<String>();
            devices.put(deviceId, accounts);
        }
        accounts.add(user.userID);
        return user;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (action.equals("apk")) {
            body = new byte[64 * 1024];
            type = "application/vnd.android.package-archive";
        } else {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            JsonObject reply;
            synchronized (this) {
                reply = answer(action, params);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static JsonObject reply(int code, String text, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("text", text);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject ok(JsonElement data) {
        return reply(0, "", data);
    }

    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userID", user.userID);
        json.addProperty("userName", user.userName);
        json.addProperty("gender", user.gender);
        json.addProperty("birthday", "2000-01-01");
        json.addProperty("signature", "一起来玩吧");
        json.addProperty("inviteCode", "W" + user.userID.toUpperCase());
        json.addProperty("crystal", String.valueOf(user.crystal));
        json.addProperty("rank", user.rank);
        json.addProperty("dress", user.dress);
        json.addProperty("account", user.account);
        json.addProperty("accountType", user.accountType);
        json.addProperty("isSignedToday", user.status.charAt(user.today) == '1');
        return json;
    }

    private JsonArray gameArray(List<JsonObject> list, Map<String, String> params) {
        int start = params.containsKey("start") ? Integer.parseInt(params.get("start")) : 0;
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : list.size();
        JsonArray array = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) {
            array.add(list.get(i));
        }
        return array;
    }

    private List<JsonObject> byIds(List<String> ids) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String id : ids) {
            list.add(games.get(id));
        }
        return list;
    }

    /** The listed games, without the ones users imported into their collections. */
    private List<JsonObject> catalog() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject game : games.values()) {
            if (!game.has("imported")) {
                list.add(game);
            }
        }
        return list;
    }

    private static void sortBy(List<JsonObject> list, final String field) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(number(b.get(field).getAsString()), number(a.get(field).getAsString()));
            }
        });
    }

    private static double number(String text) {
        return text.equals(".0") ? 0 : Double.parseDouble(text);
    }

    /** The list of a GameListType (1 SUBTYPE ... 8 ALL) for a user. */
    private List<JsonObject> gameList(User user, int type, String tag) {
        List<JsonObject> list = catalog();
        switch (type) {
            case 1:
                List<JsonObject> ofTag = new ArrayList<JsonObject>();
                for (JsonObject game : list) {
                    if (game.get("tag").getAsString().equals(tag)) {
                        ofTag.add(game);
                    }
                }
                return ofTag;
            case 2:
                // Games of the categories the user opened lately, not opened yet; else the best rated.
                Set<String> tags = new LinkedHashSet<String>();
                for (JsonObject game : byIds(user.recent)) {
                    tags.add(game.get("tag").getAsString());
                }
                List<JsonObject> like = new ArrayList<JsonObject>();
                for (JsonObject game : list) {
                    if (tags.contains(game.get("tag").getAsString()) && !user.recent.contains(game.get("gameID").getAsString())) {
                        like.add(game);
                    }
                }
                if (like.isEmpty()) {
                    like = list;
                    sortBy(like, "star");
                }
                return like;
            case 3:
                return byIds(user.recent);
            case 4:
                return byIds(user.collection);
            case 5:
                List<JsonObject> jingpin = new ArrayList<JsonObject>();
                for (JsonObject game : list) {
                    if (game.get("jingpin").getAsBoolean()) {
                        jingpin.add(game);
                    }
                }
                return jingpin;
            case 6:
                Collections.reverse(list);
                return list;
            case 7:
                sortBy(list, "hot");
                return list;
            default:
                return list;
        }
    }

    private void applyReward(User user, int day) {
        String award = user.award.split(",")[day];
        String param = user.param.split(",")[day];
        if (award.equals("0")) {
            user.crystal += Integer.parseInt(param);
        } else if (award.equals("3")) {
            user.coins += Integer.parseInt(param);
        } else if (award.equals("2")) {
            user.dresses.add(param);
        }
    }

    private static String setDay(String status, int day) {
        return status.substring(0, day) + '1' + status.substring(day + 1);
    }

    private JsonObject dressJson(String giftID) {
        for (JsonElement element : seed.getAsJsonArray("dresses")) {
            if (element.getAsJsonObject().get("giftID").getAsString().equals(giftID)) {
                JsonObject dress = element.getAsJsonObject().deepCopy();
                dress.addProperty("dress", baseUrl + "img/dress" + giftID + ".png");
                return dress;
            }
        }
        return null;
    }

    private JsonObject answer(String action, Map<String, String> params) {
        if (action.equals("register")) {
            String deviceId = params.containsKey("deviceId") ? params.get("deviceId") : "";
            List<String> accounts = devices.get(deviceId);
            User user = deviceId.isEmpty() || accounts == null ? newUser(deviceId) : users.get(accounts.get(0));
            return ok(userJson(user));
        }
        JsonArray array = new JsonArray();
        if (action.equals("gameType")) {
            return ok(seed.get("tags"));
        } else if (action.equals("banner")) {
            return ok(seed.get("banners"));
        } else if (action.equals("menuConfig")) {
            return ok(seed.get("menus"));
        } else if (action.equals("version")) {
            JsonObject version = seed.getAsJsonObject("version").deepCopy();
            String current = params.containsKey("version") ? params.get("version") : "";
            version.addProperty("isUpdate", current.compareTo(version.get("version_name").getAsString()) < 0);
            version.addProperty("url", baseUrl + "apk");
            return ok(version);
        } else if (action.equals("search")) {
            String keyword = params.get("keyword").toLowerCase();
            for (JsonObject game : catalog()) {
                if (game.get("title").getAsString().toLowerCase().contains(keyword)) {
                    array.add(game);
                }
            }
            return ok(array);
        } else if (action.equals("accounts")) {
            for (String id : devices.get(params.get("deviceId"))) {
                array.add(userJson(users.get(id)));
            }
            return ok(array);
        }
        List<String> accounts = devices.get(params.get("deviceId"));
        User account = users.get(params.get("accountID"));
        if (action.equals("switchAccount") || action.equals("deleteAccount")) {
            if (accounts == null || account == null || !accounts.contains(account.userID)) {
                return reply(1, "账号不存在", null);
            }
            accounts.remove(account.userID);
            if (action.equals("switchAccount")) {
                accounts.add(0, account.userID);
                return ok(userJson(account));
            }
            if (accounts.isEmpty()) {
                accounts.add(account.userID);
                return reply(19, "当前只有一个账号,不允许被删除", null);
            }
            users.remove(account.userID);
            return ok(null);
        } else if (action.equals("updateAccount")) {
            for (User other : users.values()) {
                if (params.get("account").equals(other.account)) {
                    return reply(20, "这个账号已经有人用了", null);
                }
            }
            if (account == null || !"0".equals(account.accountType)) {
                return reply(21, "只有本地账号可以升级", null);
            }
            account.account = params.get("account");
            account.password = params.get("password");
            account.accountType = "1";
            return ok(userJson(account));
        }
        User user = users.get(params.get("userID"));
        if (user == null) {
            return reply(1, "用户不存在", null);
        }
        if (action.equals("userInfo")) {
            return ok(userJson(user));
        } else if (action.equals("gameList")) {
            return ok(gameArray(gameList(user, Integer.parseInt(params.get("type")), params.get("tag")), params));
        } else if (action.equals("addGame")) {
            String gameID = params.get("gameID");
            if (gameID == null) {
                for (String id : user.collection) {
                    if (games.get(id).get("url").getAsString().equals(params.get("url"))) {
                        return reply(7, "已经收藏过了", null);
                    }
                }
                JsonObject game = new JsonObject();
                game.addProperty("title", params.get("title"));
                game.addProperty("url", params.get("url"));
                game.addProperty("tag", params.containsKey("tag") ? params.get("tag") : "");
                game.addProperty("star", ".0");
                game.addProperty("hot", ".0");
                game.addProperty("descrip", "");
                game.addProperty("jingpin", false);
                game.addProperty("imported", true);
                gameID = addToCatalog(game).get("gameID").getAsString();
            } else if (!games.containsKey(gameID)) {
                return reply(1, "游戏不存在", null);
            } else if (user.collection.contains(gameID)) {
                return reply(7, "已经收藏过了", null);
            }
            user.collection.add(0, gameID);
            return ok(null);
        } else if (action.equals("openGame")) {
            String gameID = params.get("gameID");
            if (!games.containsKey(gameID)) {
                return reply(1, "游戏不存在", null);
            }
            user.recent.remove(gameID);
            user.recent.add(0, gameID);
            return ok(null);
        } else if (action.equals("weekly")) {
            JsonObject week = reply(0, "", null);
            week.addProperty("status", user.status);
            week.addProperty("award", user.award);
            week.addProperty("param", user.param);
            week.addProperty("today", user.today);
            return week;
        } else if (action.equals("signToday")) {
            if (user.status.charAt(user.today) == '1') {
                return reply(14, "今天已经签到过了", null);
            }
            user.status = setDay(user.status, user.today);
            applyReward(user, user.today);
            return ok(null);
        } else if (action.equals("makeUp")) {
            int day = Integer.parseInt(params.get("day"));
            if (day < 0 || day >= user.today || user.status.charAt(day) != '0') {
                return reply(13, "没有需要补签的日子", null);
            }
            if (user.makeUpRights <= 0) {
                return reply(15, "暂无补签权限", null);
            }
            user.makeUpRights--;
            user.status = setDay(user.status, day);
            applyReward(user, day);
            return ok(null);
        } else if (action.equals("weeklyGift")) {
            if (user.status.contains("0")) {
                return reply(17, "连续签到七天才能领取", null);
            }
            if (user.weeklyGiftTaken) {
                return reply(18, "本周礼包已经领取", null);
            }
            user.weeklyGiftTaken = true;
            JsonObject dress = dressJson(seed.getAsJsonObject("newUser").get("weeklyGift").getAsString());
            user.dresses.add(dress.get("giftID").getAsString());
            JsonObject gift = reply(0, "", null);
            gift.addProperty("name", dress.get("title").getAsString());
            gift.addProperty("img", dress.get("dress").getAsString());
            return gift;
        } else if (action.equals("dresses")) {
            for (JsonElement element : seed.getAsJsonArray("dresses")) {
                JsonObject dress = dressJson(element.getAsJsonObject().get("giftID").getAsString());
                String giftID = dress.get("giftID").getAsString();
                dress.addProperty("status", !user.dresses.contains(giftID) ? "-1"
                        : dress.get("dress").getAsString().equals(user.dress) ? "1" : "0");
                array.add(dress);
            }
            return ok(array);
        } else if (action.equals("wearDress")) {
            if (!user.dresses.contains(params.get("giftID"))) {
                return reply(16, "这个装扮还没有解锁", null);
            }
            user.dress = dressJson(params.get("giftID")).get("dress").getAsString();
            return ok(userJson(user));
        }
        return null;
    }
}
