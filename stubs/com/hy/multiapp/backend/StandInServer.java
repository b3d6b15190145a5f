// Stand-in for the app's backend, which cannot be had here: the API gateway (".../open.html", one
// server method per call, named by the "method" query parameter), the statistics and event-log
// posts, and the file host ("/files/<name>"). It listens on 127.0.0.1 on a free port and answers
// from its own memory: users, tokens, login codes and orders; goods, pay channels, disguise
// packages and the offered version come from backend-data.json beside this file. No SMS goes out
// (4-digit codes stay in state.loginCodes) and no payment happens: an order stays unpaid.
// Start: java ... com.hy.multiapp.backend.StandInServer (prints the address to save with
// PrefStore.saveApiBaseUrl), or new StandInServer().start() from a test.
// files/ holds the cloud config (<package>.dat: an opaque, encrypted stand-in blob the app cannot
// decrypt here), update.apk (a manifest-only APK, the download_url of the offered version) and the
// disguise packages of majia_list (majia_*.apk, manifest-only APKs, and their icons majia_*.png).
package com.hy.multiapp.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class StandInServer {
    public static final Path DATA_DIR = Paths.get("stubs/com/hy/multiapp/backend");
    static final int OK = 200, BAD_REQUEST = 400, TOKEN_INVALID = 401, NOT_FOUND = 404, BANNED = 504,
            NO_DEVICE = 540, WX_BOUND = 10010, MOBILE_BOUND = 10020;
    /** Order states, as Constants.OrderStatus numbers them. */
    public static final int UNPAID = 1, PAID = 3, REFUNDED = 5;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static class User {
        public String id, account, nickname, mobile, wxId, deviceId, token, registerTime;
        public int loginCount;
        public boolean banned;
    }

    public static class Order {
        public String outTradeNo, userId, deviceId, payChannel, createTime;
        public int goodsId;
        public volatile int state = UNPAID;
        /** When it was paid; an order set paid without one counts as paid when the server first sees it. */
        public volatile long payTime;
    }

    public static class State {
        public final Map<String, User> users = new ConcurrentHashMap<>();
        public final Map<String, String> loginCodes = new ConcurrentHashMap<>();
        public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
        public final Map<String, String> statUserIds = new ConcurrentHashMap<>();
        public final List<String> eventLogs = new CopyOnWriteArrayList<>();
        /** Added to this server's clock. */
        public volatile long clockSkewMillis;
    }

    public final State state = new State();
    /** Where /files/<name> is read from; drop a file in to serve it. */
    public volatile Path filesDir = DATA_DIR.resolve("files");
    private final AtomicInteger counter = new AtomicInteger();
    private final Random random = new Random();
    private JsonObject data;
    private HttpServer server;

    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String text = new String(Files.readAllBytes(DATA_DIR.resolve("backend-data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("${server}", getUrl())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to save with PrefStore.saveApiBaseUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The data read from backend-data.json; a test may change it, e.g. the offered version. */
    public JsonObject data() {
        return data;
    }

    public String fileUrl(String name) {
        return getUrl() + "/files/" + name;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer().start();
        System.out.println("Stand-in backend at " + s.getUrl() + " (API " + s.getUrl() + "/open.html)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject reply;
            if (path.endsWith("/open.html")) {
                String method = query(uri, "method");
                reply = api(method == null ? "" : method, json, exchange.getRequestHeaders().getFirst("token"));
            } else {
                state.eventLogs.add(body);
                JsonObject device = json.has("device") ? json.getAsJsonObject("device") : null;
                reply = ok(device == null ? null : statUser(str(device, "device_id")));
            }
            long now = now();
            reply.addProperty("ts", now);
            reply.addProperty("time", now / 1000);
            send(exchange, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = filesDir.resolve(name).normalize();
        if (!file.startsWith(filesDir.normalize()) || !Files.isRegularFile(file)) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject api(String method, JsonObject b, String token) {
        // A token it no longer knows (the account signed in again elsewhere) is refused on every
        // method but user.login, which hands out a new one.
        if (token != null && !method.equals("user.login") && find(u -> token.equals(u.token)) == null) {
            return fail(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        switch (method) {
            case "user.get_server_time":
                return ok(null);
            case "user.login":
                return login(b);
            case "user.get_login_code":
                return sendCode(str(b, "mobile"));
            case "cfg.goods_pay_config":
                JsonObject config = new JsonObject();
                config.add("pay_channel", data.get("pay_channel"));
                config.add("goods", data.get("goods"));
                return ok(config);
            case "cfg.ver":
                return ok(data.get("version"));
            case "cfg.hotfix":
                return ok(data.get("hotfix"));
            case "user.nouser.majia_list":
                return ok(page(data.getAsJsonArray("majia_list"), 1));
            case "user.nouser.recover_order":
                String deviceId = str(b, "device_id");
                if (deviceId == null) return fail(NO_DEVICE, "无设备信息");
                JsonObject recovered = new JsonObject();
                recovered.addProperty("vip_expire_time", vipExpireTime(null, deviceId));
                return ok(recovered);
            case "user.nouser.pay":
            case "user.nouser.order_query":
            case "user.nouser.order_list_query":
            case "user.nouser.order_detail":
                if (str(b, "device_id") == null) return fail(NO_DEVICE, "无设备信息");
                return order(method.replace("user.nouser.", ""), null, str(b, "device_id"), b);
            default:
                break;
        }
        // the rest act for the signed-in user
        User user = null;
        for (User u : state.users.values()) {
            if (token != null && token.equals(u.token)) user = u;
        }
        if (user == null) return fail(TOKEN_INVALID, "登录已失效，请重新登录");
        switch (method) {
            case "user.user_info":
                return ok(userJson(user));
            case "user.verify_code":
                String mobile = str(b, "mobile");
                User owner = mobile == null ? null : find(u -> mobile.equals(u.mobile));
                if (owner != null && owner != user) return fail(MOBILE_BOUND, mobile + "已绑定其他账号");
                return sendCode(mobile);
            case "user.bind_mobile":
                if (!checkCode(str(b, "mobile"), str(b, "code"))) return fail(BAD_REQUEST, "验证码错误");
                return bindMobile(user, str(b, "mobile"));
            case "user.bind_mobile2":
                String phone = phoneOf(str(b, "AccessToken"));
                return phone == null ? fail(BAD_REQUEST, "一键登录校验失败") : bindMobile(user, phone);
            case "user.bind_wx":
                String wxId = str(b, "code");
                if (wxId == null) return fail(BAD_REQUEST, "微信授权失败");
                User other = find(u -> wxId.equals(u.wxId));
                if (other != null && other != user) return fail(WX_BOUND, "该微信已绑定其他账号");
                user.wxId = wxId;
                return ok(userJson(user));
            case "user.test_sign":
                return order("pay", user.id, user.deviceId, b);
            case "user.pay":
            case "user.order_query":
            case "user.order_list_query":
            case "user.order_detail":
                return order(method.replace("user.", ""), user.id, user.deviceId, b);
            default:
                return fail(NOT_FOUND, "未知接口 " + method);
        }
    }

    private JsonObject login(JsonObject b) {
        String type = String.valueOf(str(b, "login_type"));
        User user;
        if (type.equals("device")) {
            String deviceId = str(b, "device_id");
            if (deviceId == null) return fail(NO_DEVICE, "无设备信息");
            user = find(u -> deviceId.equals(u.deviceId));
            if (user == null) user = newUser(deviceId, deviceId);
        } else if (type.equals("phone_num")) {
            String phone = str(b, "AccessToken") != null ? phoneOf(str(b, "AccessToken")) : str(b, "phone_num");
            if (phone == null) return fail(BAD_REQUEST, "一键登录校验失败");
            if (str(b, "AccessToken") == null && !checkCode(phone, str(b, "code"))) {
                return fail(BAD_REQUEST, "验证码错误");
            }
            user = find(u -> phone.equals(u.mobile));
            if (user == null) user = newUser(phone, null);
            user.mobile = phone;
        } else if (type.equals("wx")) {
            String wxId = str(b, "code");
            if (wxId == null) return fail(BAD_REQUEST, "微信授权失败");
            user = find(u -> wxId.equals(u.wxId));
            if (user == null) user = newUser("wx" + counter.incrementAndGet(), str(b, "device_id"));
            user.wxId = wxId;
        } else {
            return fail(BAD_REQUEST, "不支持的登录方式");
        }
        if (user.banned) return fail(BANNED, "账号已被封禁");
        user.loginCount++;
        user.token = UUID.randomUUID().toString();
        return ok(userJson(user));
    }

    private User newUser(String account, String deviceId) {
        User user = new User();
        user.id = String.valueOf(10000 + counter.incrementAndGet());
        user.account = account;
        user.nickname = account;
        user.deviceId = deviceId;
        user.registerTime = format(now());
        state.users.put(user.id, user);
        return user;
    }

    private JsonObject userJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("token", user.token);
        o.addProperty("account", user.account);
        o.addProperty("nickname", user.nickname);
        o.addProperty("mobile", user.mobile);
        o.addProperty("is_bind_wx", user.wxId != null);
        o.addProperty("device_id", user.deviceId);
        o.addProperty("login_count", user.loginCount);
        o.addProperty("register_time", user.registerTime);
        o.addProperty("vip_expire_time", vipExpireTime(user.id, user.deviceId));
        return o;
    }

    private JsonObject sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail(BAD_REQUEST, "手机号格式错误");
        state.loginCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
        return ok(null);
    }

    private boolean checkCode(String mobile, String code) {
        return mobile != null && code != null && state.loginCodes.remove(mobile, code);
    }

    /** The one-key (carrier) login token: this stand-in's carrier hands out the number itself. */
    private static String phoneOf(String accessToken) {
        return accessToken != null && accessToken.matches("1\\d{10}") ? accessToken : null;
    }

    private JsonObject bindMobile(User user, String mobile) {
        User other = find(u -> mobile.equals(u.mobile));
        if (other != null && other != user) return fail(MOBILE_BOUND, mobile + "已绑定其他账号");
        user.mobile = mobile;
        return ok(userJson(user));
    }

    /** pay, order_query, order_list_query and order_detail for a user (userId) or a device. */
    private JsonObject order(String action, String userId, String deviceId, JsonObject b) {
        if (action.equals("pay")) {
            JsonObject goods = goods(b.has("itemid") ? b.get("itemid").getAsInt() : -1);
            if (goods == null) return fail(BAD_REQUEST, "商品不存在");
            String channel = str(b, "pay_channel");
            if (channel == null || !data.getAsJsonArray("pay_channel").contains(b.get("pay_channel"))) {
                return fail(BAD_REQUEST, "不支持的支付方式");
            }
            Order order = new Order();
            order.outTradeNo = "T" + System.currentTimeMillis() + counter.incrementAndGet();
            order.userId = userId;
            order.deviceId = deviceId;
            order.goodsId = goods.get("id").getAsInt();
            order.payChannel = channel;
            order.createTime = format(now());
            state.orders.put(order.outTradeNo, order);
            JsonObject o = new JsonObject();
            o.addProperty("out_trade_no", order.outTradeNo);
            o.addProperty("type", "app");
            // the Alipay order string, Base64-encoded as the app's AlipayPayHandler reads it
            o.addProperty("param", Base64.getEncoder().encodeToString(("out_trade_no=" + order.outTradeNo
                    + "&total_amount=" + goods.get("money") + "&subject=" + goods.get("name").getAsString())
                    .getBytes(StandardCharsets.UTF_8)));
            return ok(o);
        }
        List<Order> mine = new ArrayList<>();
        synchronized (state.orders) {
            for (Order o : state.orders.values()) {
                if (userId != null && userId.equals(o.userId) || deviceId != null && deviceId.equals(o.deviceId)) mine.add(o);
            }
        }
        if (action.equals("order_list_query")) {
            JsonArray records = new JsonArray();
            for (Order o : mine) {
                if (o.state != PAID && o.state != REFUNDED) continue;
                JsonObject goods = goods(o.goodsId);
                JsonObject r = new JsonObject();
                r.addProperty("out_trade_no", o.outTradeNo);
                r.add("name", goods.get("name"));
                r.add("money", goods.get("money"));
                r.add("show_money", goods.get("show_money"));
                r.addProperty("state", o.state == REFUNDED ? 1 : 0);
                records.add(r);
            }
            return ok(page(records, b.has("page") ? Math.max(1, b.get("page").getAsInt()) : 1));
        }
        String no = str(b, "out_trade_no");
        Order order = null;
        for (Order o : mine) {
            if (o.outTradeNo.equals(no)) order = o;
        }
        if (order == null) return fail(BAD_REQUEST, "订单不存在");
        JsonObject goods = goods(order.goodsId);
        JsonObject o = new JsonObject();
        o.addProperty("out_trade_no", order.outTradeNo);
        o.addProperty("state", order.state);
        if (action.equals("order_query")) {
            o.add("goods", goods);
            o.addProperty("vip_expire_time", vipExpireTime(userId, deviceId));
        } else {
            o.add("goods_name", goods.get("name"));
            o.add("money", goods.get("money"));
            o.add("show_money", goods.get("show_money"));
            o.addProperty("create_time", order.createTime);
            o.addProperty("purchase_date", order.state == PAID || order.state == REFUNDED ? format(paidAt(order)) : null);
        }
        return ok(o);
    }

    /** Paid orders add their goods' days, in the order they were paid; null without any. */
    private String vipExpireTime(String userId, String deviceId) {
        List<Order> paid = new ArrayList<>();
        synchronized (state.orders) {
            for (Order o : state.orders.values()) {
                boolean mine = userId != null && userId.equals(o.userId) || deviceId != null && deviceId.equals(o.deviceId);
                if (mine && o.state == PAID) {
                    paidAt(o);
                    paid.add(o);
                }
            }
        }
        paid.sort((x, y) -> Long.compare(x.payTime, y.payTime));
        long expire = 0;
        for (Order o : paid) {
            expire = Math.max(expire, o.payTime) + goods(o.goodsId).get("days").getAsLong() * 24 * 3600 * 1000L;
        }
        return expire == 0 ? null : format(expire);
    }

    private long paidAt(Order o) {
        if (o.payTime == 0) o.payTime = now();
        return o.payTime;
    }

    private JsonObject goods(int id) {
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("id").getAsInt() == id) return g.getAsJsonObject();
        }
        return null;
    }

    private JsonObject statUser(String deviceId) {
        JsonObject o = new JsonObject();
        if (deviceId != null) {
            o.addProperty("user_id", state.statUserIds.computeIfAbsent(deviceId, d -> "s" + counter.incrementAndGet()));
        }
        return o;
    }

    private static JsonObject page(JsonArray all, int page) {
        int perPage = 10;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (all.size() + perPage - 1) / perPage));
        o.addProperty("per_page", perPage);
        o.addProperty("total", all.size());
        o.add("data", items);
        return o;
    }

    private User find(Predicate<User> test) {
        for (User u : state.users.values()) {
            if (test.test(u)) return u;
        }
        return null;
    }

    private long now() {
        return System.currentTimeMillis() + state.clockSkewMillis;
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    private static String query(URI uri, String key) {
        String q = uri.getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(key)) {
                return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("msg", "ok");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }
}
