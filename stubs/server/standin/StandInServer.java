// Stand-in for the game's servers (not the real service): one in-process HTTPS server for the SDK/pay API,
// the check service and the link API, plus the push server over TLS, all answering from in-memory state.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** One received HTTP request: route is "ct/ac" for the SDK/pay hosts, else the path (e.g. "/api/check_token"). */
    public record Request(String host, String route, Map<String, String> params) {
        public String get(String key) { return params.get(key); }
    }

    public static final class Account {
        public final String uid;
        public volatile String username, password, phone = "", realName = "", idCard = "";
        public volatile boolean auth;
        final Map<Integer, String> gifts = new LinkedHashMap<>(); // gift id -> code received
        Account(String uid, String username, String password) { this.uid = uid; this.username = username; this.password = password; }
    }

    public static final class Order {
        public final String orderId, uid, money, productName, ext, cpOrderNum, serverId, roleId, uuid;
        public final long time = System.currentTimeMillis() / 1000;
        public volatile boolean paid, reported;
        Order(String orderId, String uid, Map<String, String> p) {
            this.orderId = orderId; this.uid = uid; money = p.get("total_fee"); productName = p.get("product_name");
            ext = p.get("ext"); cpOrderNum = p.get("cp_order_num"); serverId = p.get("server_id"); roleId = p.get("role_id"); uuid = p.get("uuid");
        }
    }

    record Code(String code, String type) {}

    static final String APP_ID = "10001", APP_SECRET = "nano-client-secret";
    static final Map<String, String> GAMES = Map.of("101", "hs-game-key"); // known game_id -> game_key
    private static final SecureRandom RND = new SecureRandom();
    private static StandInServer instance;

    // State; all mutation happens under synchronized (this).
    final Map<String, Account> accounts = new LinkedHashMap<>();  // uid -> account
    final Map<String, String> tokens = new HashMap<>();           // uid -> token
    final Map<String, String> verifyTokens = new HashMap<>();     // verify token -> uid (accepted once)
    final Map<String, Code> codes = new HashMap<>();              // mobile -> last SMS code
    final Map<String, Order> orders = new LinkedHashMap<>();      // order id -> order
    final Map<String, String> servers = new TreeMap<>();          // game server id -> name (from reports)
    final List<Request> requests = new CopyOnWriteArrayList<>();
    int nextUid = 100001, nextOrder = 1, nextDeviceId = 1;
    volatile boolean failInit, linkDown, emptyAnswers;

    private final SdkApi sdk = new SdkApi(this);
    private final PushServer pushServer;

    private StandInServer() throws Exception {
        pushServer = new PushServer(this);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("sdk.api.gamesdk.example"), 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-https"); t.setDaemon(true); return t; }));
        https.start();
        reset();
    }

    /** Starts the servers once per JVM; later calls return the running instance. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try { instance = new StandInServer(); } catch (Exception e) { throw new IllegalStateException("stand-in servers failed to start", e); }
        }
        return instance;
    }

    /** Clears every account, token, code, order, report and push message; the listeners keep running. */
    public synchronized void reset() {
        accounts.clear(); tokens.clear(); verifyTokens.clear(); codes.clear(); orders.clear(); requests.clear();
        servers.clear(); servers.put("1", "S1");
        nextUid = 100001; nextOrder = 1; nextDeviceId = 1; failInit = false; linkDown = false; emptyAnswers = false;
        pushServer.reset();
    }

    // ---- accessors for tests and the start host ----
    public synchronized String lastCode(String mobile) { Code c = codes.get(mobile); return c == null ? null : c.code(); }
    public int push(String uid, String json) { return pushServer.push(uid, json); }
    public int pushPort() { return pushServer.port(); }
    public synchronized boolean markPaid(String orderId) { Order o = orders.get(orderId); if (o != null) o.paid = true; return o != null; }
    public List<Request> requests() { return List.copyOf(requests); }
    public List<Request> requests(String route) { return requests.stream().filter(r -> r.route().equals(route)).collect(Collectors.toList()); }
    public synchronized List<Order> orders() { return new ArrayList<>(orders.values()); }
    public List<String> socketMessages() { return pushServer.messages(); }
    public List<String> postbacks() { return pushServer.postbacks(); }
    public String deviceData(String uid) { return pushServer.deviceData(uid); }
    public synchronized String tokenOf(String uid) { return tokens.get(uid); }
    public void failInit(boolean fail) { failInit = fail; }
    /** While on, the SDK hosts answer 200 with an empty body. */
    public void emptyAnswers(boolean empty) { emptyAnswers = empty; }
    /** While down, the link API answers 404. */
    public void linkDown(boolean down) { linkDown = down; }
    /** Drops every stored login token, so autoLogin (and other auth'd calls) answer "登录已失效". */
    public synchronized void refuseTokens() { tokens.clear(); }
    public synchronized Account accountByName(String name) {
        return accounts.values().stream().filter(a -> a.username.equals(name)).findFirst().orElse(null);
    }

    // ---- HTTP plumbing ----
    private void handle(HttpExchange ex) {
        try (ex) {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) { p.putAll(parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8))); }
            boolean sdkHost = host.equals("sdk.api.gamesdk.example") || host.equals("pay.api.gamesdk.example");
            String route = sdkHost && !path.equals("/cashier") ? p.get("ct") + "/" + p.get("ac") : path;
            requests.add(new Request(host, route, Collections.unmodifiableMap(p)));
            String body, type = "application/json; charset=utf-8";
            int status = 200;
            // The cashier page only shows the order and has no way to pay it, so an order becomes
            // paid only through markPaid.
            if (sdkHost && route.equals("/cashier")) {
                Order o; synchronized (this) { o = orders.get(p.get("order_id")); }
                type = "text/html; charset=utf-8";
                body = o == null ? "<html><body>订单不存在</body></html>" : "<html><body><h3>收银台</h3><p>订单 " + o.orderId + "</p><p>金额 "
                        + o.money + "</p><p>" + (o.paid ? "已支付" : "未支付") + "</p></body></html>";
            } else if (sdkHost) {
                body = emptyAnswers ? "" : sdk.handle(route, p).toJSONString();
            } else if (host.equals("check.example") && path.equals("/api/check_token")) {
                body = checkToken(p).toJSONString();
            } else if (host.equals("check.example") && path.equals("/api/check_dev")) {
                body = checkDev(p).toJSONString();
            } else if (host.equals("link.gamesdk.example") && path.equals("/api/link") && !linkDown) {
                body = link(p).toJSONString();
            } else { status = 404; body = "{\"error\":\"not found\"}"; }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static SSLContext sslContext() throws Exception {
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- check.example ----
    /** sign = md5(sorted "k=v" pairs without "sign", joined by "&", then the secret appended). */
    static String sign(Map<String, String> p, String secret) {
        return md5(new TreeMap<>(p).entrySet().stream().filter(e -> !e.getKey().equals("sign"))
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + secret);
    }

    private static boolean signed(Map<String, String> p) {
        return APP_ID.equals(p.get("app_id")) && sign(p, APP_SECRET).equals(p.get("sign"));
    }

    private JSONObject checkToken(Map<String, String> p) {
        if (!signed(p)) return obj("success", false, "msg", "签名错误");
        String uid;
        Account a;
        synchronized (this) { uid = verifyTokens.remove(String.valueOf(p.get("access_token"))); a = uid == null ? null : accounts.get(uid); }
        if (a == null) return obj("success", false, "msg", "token无效");
        return obj("success", true, "data", obj("user_id", a.uid, "username", a.username,
                "login_sign", md5(a.uid + p.get("access_token") + APP_SECRET)));
    }

    private JSONObject checkDev(Map<String, String> p) {
        if (!signed(p)) return obj("success", false, "msg", "签名错误");
        String hw = lc(p, "hardware"), flavor = lc(p, "flavor"), model = lc(p, "model"), board = lc(p, "board"),
                platform = lc(p, "platform"), maker = lc(p, "manufacturer"), band = lc(p, "base_band");
        int rule = 0;
        String fact = null;
        if (Set.of("ttvm", "nox", "vbox", "vbox86", "android_x86", "goldfish", "ranchu").contains(hw)) { rule = 1; fact = "hardware=" + hw; }
        else if (has(flavor, "sdk_gphone", "emulator", "google_sdk", "vbox")) { rule = 2; fact = "flavor=" + flavor; }
        else if (has(model, "sdk_gphone", "emulator", "google_sdk", "android sdk built for x86")) { rule = 3; fact = "model=" + model; }
        else if (has(board, "goldfish")) { rule = 4; fact = "board=" + board; }
        else if (has(platform, "goldfish", "ranchu", "vbox86", "android_x86")) { rule = 5; fact = "platform=" + platform; }
        else if (has(maker, "genymotion", "netease")) { rule = 6; fact = "manufacturer=" + maker; }
        else if (band.contains("1.0.0.0")) { rule = 7; fact = "base_band=" + band; }
        else if (parseInt(p.get("suspect_count"), 0) >= 6) { rule = 8; fact = "suspect_count=" + p.get("suspect_count"); }
        if (rule == 0) return obj("success", true, "data", obj("need_verify", true, "is_emulator", false, "rule_code", 0, "d_id", 0, "tips", ""));
        int did;
        synchronized (this) { did = nextDeviceId++; }
        return obj("success", true, "data", obj("need_verify", true, "is_emulator", true, "rule_code", rule, "d_id", did,
                "tips", "检测到模拟器环境(" + fact + ")，请使用真机进行游戏"));
    }

    private static String lc(Map<String, String> p, String k) { return String.valueOf(p.getOrDefault(k, "")).toLowerCase(); }
    private static boolean has(String v, String... markers) { return Arrays.stream(markers).anyMatch(v::contains); }

    // ---- link.gamesdk.example ----
    private synchronized JSONObject link(Map<String, String> p) {
        List<JSONObject> list = servers.entrySet().stream().map(e -> obj("id", e.getKey(), "name", e.getValue())).collect(Collectors.toList());
        return obj("res", "https://game.example/h5/index.html?spid=" + p.getOrDefault("spid", ""),
                "server", com.alibaba.fastjson.JSON.toJSONString(list));
    }

    // ---- small helpers shared by the package ----
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static int randomInt(int bound) { return RND.nextInt(bound); }
    static int parseInt(String s, int dflt) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return dflt; } }
}
