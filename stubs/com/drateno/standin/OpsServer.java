/*
 * Stand-in for the SDK's operations server (orders, activation codes, minor protection), its
 * online config and consent servers and its analytics log server, which can't be had: a small JDK
 * HTTP server on 127.0.0.1 (port 0), started by tests and the example. It answers the endpoints the
 * SDK requests, from the requests and its own state. Orders it creates are kept and stay unpaid
 * until markPaid (a test's or the example's own call); activation codes are always refused;
 * minor-protection answers follow the age, play time and money reported; uploaded log events are
 * kept for the caller to read. Request signatures are not checked.
 * Point the SDK at it with the settings ops_server_url and online_config_url = getBaseUrl(),
 * user_license_url = getBaseUrl() + USER_LICENSE_PATH, log_event_url = getBaseUrl() + LOG_EVENT_PATH.
 */
package com.drateno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class OpsServer {
    public static final int OK = 0;
    public static final int MISSING_PARAMETER = 1;
    public static final int ORDER_NOT_FOUND = 2;
    public static final int ORDER_EXISTS = 3;
    public static final int ORDER_NOT_PAID = 4;
    public static final int ACTIVATION_CODE_REFUSED = 5;
    public static final int NO_ONLINE_CONFIG = 6;
    public static final int NO_TEMPLATE = 7;
    public static final int NO_USER_LICENSE = 8;
    public static final String USER_LICENSE_PATH = "/config/userLicense/getInfo";
    public static final String LOG_EVENT_PATH = "/log/event";
    /** minor protection: play time used up (guest / real-named minor) */
    public static final int GUEST_TIME_USED_UP = 101;
    public static final int MINOR_TIME_USED_UP = 102;
    /** minor protection: this player may not pay at all (guest, or under 8) */
    public static final int PAYMENT_NOT_ALLOWED = 103;
    public static final int SINGLE_PAYMENT_OVER_LIMIT = 104;
    public static final int MONTHLY_PAYMENT_OVER_LIMIT = 105;

    /** play time per player, in seconds; money in cents */
    public static final int GUEST_PLAY_SECONDS = 3600;
    public static final int MINOR_PLAY_SECONDS = 5400;

    private static final int UNPAID = 0, PAID = 1, FAILED = 2;

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> generatedIds = new HashSet<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, JSONObject> onlineConfigs = new HashMap<>();
    private final Map<String, JSONObject> userLicenses = new HashMap<>();
    private final List<JSONObject> loggedEvents = new ArrayList<>();
    private int orderSeq;

    private static class Order {
        String id, appKey, uid, productId;
        int status = UNPAID, reportedStatus = -1;
        boolean delivered;
    }

    private static class Player {
        int age;
        boolean guest;
        int playedSeconds;
        int spentMoney;
        final Set<String> countedOrders = new HashSet<>();
    }

    private OpsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static OpsServer start() throws IOException {
        OpsServer s = new OpsServer();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** e.g. http://127.0.0.1:41234, for ops_server_url and online_config_url */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Number of requests received so far. */
    public int getRequestCount() {
        return requests.get();
    }

    /** The billing side reports the order paid. Returns false for an unknown order. */
    public synchronized boolean markPaid(String orderId) {
        return setStatus(orderId, PAID);
    }

    /** The billing side reports the payment failed. Returns false for an unknown order. */
    public synchronized boolean markFailed(String orderId) {
        return setStatus(orderId, FAILED);
    }

    /** The last order status the client reported (reportStatus), -1 if none or unknown order. */
    public synchronized int getReportedStatus(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? -1 : o.reportedStatus;
    }

    /** The online config served for appKey (the params object under "data"). */
    public synchronized void setOnlineConfig(String appKey, JSONObject params) {
        onlineConfigs.put(appKey, params);
    }

    /** The consent answer served for appKey (the object under "data": open_switch, child_age_limit, license_info). */
    public synchronized void setUserLicense(String appKey, JSONObject data) {
        userLicenses.put(appKey, data);
    }

    /** The log events uploaded so far, in order: each a {"event":{...}} or {"launch":{...}}. */
    public synchronized List<JSONObject> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    private boolean setStatus(String orderId, int status) {
        Order o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        o.status = status;
        return true;
    }

    private void serve(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        int http = 200;
        JSONObject reply;
        try {
            JSONObject p = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                reply = answer(path, p);
            }
            if (reply == null) {
                http = 404;
                reply = error(404, "no such endpoint: " + path);
            } else if (path.equals("/activationcode/verify")) {
                http = 403;
            }
        } catch (Exception e) {
            http = 500;
            reply = error(500, String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(http, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject answer(String path, JSONObject p) throws Exception {
        switch (path) {
            case "/config/getData": return served(onlineConfigs, p, NO_ONLINE_CONFIG);
            case USER_LICENSE_PATH: return served(userLicenses, p, NO_USER_LICENSE);
            case LOG_EVENT_PATH: return logEvents(p);
            case "/activationcode/verify":
                return error(ACTIVATION_CODE_REFUSED, "activation code " + p.optString("activation_code") + " refused");
            case "/payment/order/generateOrderId": return generateOrderId(p);
            case "/payment/order/create": return createOrder(p);
            case "/payment/order/queryStatus": return queryStatus(p);
            case "/payment/order/submitLocal": return submitLocal(p);
            case "/payment/order/sendGoods": return sendGoods(p, false);
            case "/payment/order/sendGoodsFail": return sendGoods(p, true);
            case "/payment/order/queryMissOrders": return missOrders(p, "orderid", "itemid");
            case "/payment/v2/order/queryMissOrders": return missOrders(p, "orderId", "productId");
            case "/payment/order/syncOrderStatus": return syncOrderStatus(p);
            case "/payment/order/reportStatus": return reportStatus(p);
            case "/protect/realname/config": return realnameConfig(p);
            case "/protect/player/realnameState": return realnameState(p);
            case "/protect/player/remaining": return remaining(p);
            case "/protect/player/notifyRemaining": return notifyRemaining(p);
            case "/protect/player/paymentRemaining": return paymentRemaining(p);
            case "/protect/template": return template(p);
            default: return null;
        }
    }

    // ---- online config, consent, log ----

    private JSONObject served(Map<String, JSONObject> configs, JSONObject p, int missingCode) throws Exception {
        String key = p.optString("game_appkey");
        JSONObject cfg = configs.get(key);
        if (cfg == null) {
            return error(missingCode, "nothing served for app key " + key);
        }
        return ok("").put("data", new JSONObject(cfg.toString()));
    }

    private JSONObject logEvents(JSONObject p) throws Exception {
        JSONArray data = p.optJSONArray("data");
        if (data == null) return missing("data");
        for (int i = 0; i < data.length(); i++) {
            loggedEvents.add(data.getJSONObject(i));
        }
        return ok(data.length() + " event(s) logged");
    }

    // ---- orders ----

    private JSONObject generateOrderId(JSONObject p) throws Exception {
        if (p.optString("gameAppkey").isEmpty()) {
            return missing("gameAppkey");
        }
        String id;
        do {
            id = String.format("DR%08d", ++orderSeq);
        } while (orders.containsKey(id) || generatedIds.contains(id));
        generatedIds.add(id);
        return ok("").put("data", new JSONObject().put("orderId", id));
    }

    private JSONObject createOrder(JSONObject p) throws Exception {
        String id = p.optString("orderid");
        if (id.isEmpty()) return missing("orderid");
        if (p.optString("product_id").isEmpty()) return missing("product_id");
        if (orders.containsKey(id)) return error(ORDER_EXISTS, "order " + id + " exists");
        Order o = new Order();
        o.id = id;
        o.appKey = p.optString("game_appkey");
        o.uid = p.optString("uid");
        o.productId = p.optString("product_id");
        orders.put(id, o);
        return ok("order created").put("data", new JSONObject().put("orderid", id).put("status", o.status));
    }

    private JSONObject queryStatus(JSONObject p) throws Exception {
        String id = p.optString("orderid");
        if (id.isEmpty()) return missing("orderid");
        Order o = orders.get(id);
        if (o == null) return error(ORDER_NOT_FOUND, "order " + id + " not found");
        return ok("").put("orderid", id).put("status", o.status).put("product_id", o.productId);
    }

    private JSONObject submitLocal(JSONObject p) throws Exception {
        String id = p.optString("orderid");
        if (id.isEmpty()) return missing("orderid");
        Order o = orders.get(id);
        if (o == null) return error(ORDER_NOT_FOUND, "order " + id + " not found");
        if (o.status != PAID) return error(ORDER_NOT_PAID, "order " + id + " is not paid");
        return ok("order " + id + " submitted");
    }

    /** orderids (GET) or data.orderIds (POST): "a,b"; all must be paid, or nothing changes */
    private JSONObject sendGoods(JSONObject p, boolean failed) throws Exception {
        String ids = p.has("orderids") ? p.optString("orderids") : p.optString("orderIds");
        if (ids.isEmpty()) return missing(failed ? "orderIds" : "orderids");
        List<Order> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            Order o = orders.get(id.trim());
            if (o == null) return error(ORDER_NOT_FOUND, "order " + id + " not found");
            if (o.status != PAID) return error(ORDER_NOT_PAID, "order " + id + " is not paid");
            list.add(o);
        }
        for (Order o : list) {
            o.delivered = !failed;
        }
        return ok((failed ? "delivery failure recorded for " : "delivered ") + list.size() + " order(s)");
    }

    /** paid orders of the uid (and app key, when sent) not yet delivered */
    private JSONObject missOrders(JSONObject p, String idKey, String productKey) throws Exception {
        String uid = p.optString("uid");
        if (uid.isEmpty()) return missing("uid");
        String appKey = p.has("gameAppkey") ? p.optString("gameAppkey") : p.optString("game_appkey");
        JSONArray data = new JSONArray();
        for (Order o : orders.values()) {
            if (o.status == PAID && !o.delivered && uid.equals(o.uid)
                    && (appKey.isEmpty() || appKey.equals(o.appKey))) {
                data.put(new JSONObject().put(idKey, o.id).put(productKey, o.productId));
            }
        }
        return ok("").put("data", data);
    }

    private JSONObject syncOrderStatus(JSONObject p) throws Exception {
        JSONArray ids = p.optJSONArray("orderIds");
        if (ids == null) return missing("orderIds");
        JSONArray notExist = new JSONArray();
        JSONArray notPay = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            Order o = orders.get(ids.optString(i));
            if (o == null) {
                notExist.put(ids.optString(i));
            } else if (o.status != PAID) {
                notPay.put(o.id);
            }
        }
        return ok("").put("data", new JSONObject().put("notExistOrders", notExist).put("notPayOrders", notPay));
    }

    /** the client's view of the order is recorded; it never changes the payment state */
    private JSONObject reportStatus(JSONObject p) throws Exception {
        String id = p.optString("orderId");
        if (id.isEmpty()) return missing("orderId");
        Order o = orders.get(id);
        if (o == null) return error(ORDER_NOT_FOUND, "order " + id + " not found");
        o.reportedStatus = p.optInt("status", -1);
        return ok("status " + o.reportedStatus + " recorded for order " + id);
    }

    // ---- minor protection ----

    private JSONObject realnameConfig(JSONObject p) throws Exception {
        String key = p.optString("game_appkey");
        if (key.isEmpty()) return missing("game_appkey");
        return ok("").put("data", new JSONObject()
                .put("game_appkey", key)
                .put("channel_code", p.optString("channel_code"))
                .put("game_version", p.optString("game_version"))
                .put("realname_required", true)
                .put("guest_play_seconds", GUEST_PLAY_SECONDS)
                .put("minor_play_seconds", MINOR_PLAY_SECONDS));
    }

    private JSONObject realnameState(JSONObject p) throws Exception {
        String yid = p.optString("yid");
        if (yid.isEmpty()) return missing("yid");
        Player pl = players.get(yid);
        boolean named = pl != null && !pl.guest && pl.age > 0;
        return ok("").put("data", new JSONObject().put("yid", yid)
                .put("realname_state", named ? 1 : 0).put("age", named ? pl.age : 0));
    }

    /** the player named by yid, updated with the age and guest flag sent */
    private Player player(JSONObject p) {
        String yid = p.optString("yid");
        Player pl = players.get(yid);
        if (pl == null) {
            pl = new Player();
            players.put(yid, pl);
        }
        pl.age = p.optInt("age", pl.age);
        pl.guest = p.optInt("is_guest", pl.guest ? 1 : 0) != 0;
        return pl;
    }

    private static int playLimit(Player pl) {
        return pl.guest ? GUEST_PLAY_SECONDS : pl.age >= 18 ? -1 : MINOR_PLAY_SECONDS;
    }

    /** single and monthly payment limits in cents; -1 = none; 0 = may not pay */
    private static int[] moneyLimits(Player pl) {
        if (pl.guest || pl.age < 8) return new int[]{0, 0};
        if (pl.age < 16) return new int[]{5000, 20000};
        if (pl.age < 18) return new int[]{10000, 40000};
        return new int[]{-1, -1};
    }

    private static int remainingMoney(Player pl) {
        int month = moneyLimits(pl)[1];
        return month < 0 ? -1 : Math.max(0, month - pl.spentMoney);
    }

    private JSONObject timeAnswer(Player pl, int extraSeconds) throws Exception {
        int limit = playLimit(pl);
        int left = limit < 0 ? -1 : Math.max(0, limit - pl.playedSeconds - extraSeconds);
        JSONObject r = left == 0
                ? error(pl.guest ? GUEST_TIME_USED_UP : MINOR_TIME_USED_UP, "play time used up")
                : ok("");
        return r.put("data", new JSONObject().put("age", pl.age).put("is_guest", pl.guest ? 1 : 0)
                .put("remaining_time", left).put("remaining_money", remainingMoney(pl)));
    }

    private JSONObject remaining(JSONObject p) throws Exception {
        if (p.optString("yid").isEmpty()) return missing("yid");
        return timeAnswer(player(p), p.optInt("play_time"));
    }

    /** type 0: consume_time (seconds) played; type 1: orders [{consume_orderid, consume_money}] */
    private JSONObject notifyRemaining(JSONObject p) throws Exception {
        if (p.optString("yid").isEmpty()) return missing("yid");
        Player pl = player(p);
        if (p.optInt("type") == 1) {
            JSONArray list = p.optJSONArray("orders");
            if (list == null) return missing("orders");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                if (pl.countedOrders.add(o.optString("consume_orderid"))) {
                    pl.spentMoney += o.optInt("consume_money");
                }
            }
            return ok("").put("data", new JSONObject().put("remaining_money", remainingMoney(pl)));
        }
        pl.playedSeconds += Math.max(0, p.optInt("consume_time"));
        return timeAnswer(pl, 0);
    }

    /** may this player pay money now? */
    private JSONObject paymentRemaining(JSONObject p) throws Exception {
        if (p.optString("yid").isEmpty()) return missing("yid");
        Player pl = player(p);
        int money = p.optInt("money");
        int[] limits = moneyLimits(pl);
        int left = remainingMoney(pl);
        JSONObject r;
        if (limits[0] == 0) {
            r = error(PAYMENT_NOT_ALLOWED, pl.guest ? "guests may not pay" : "players under 8 may not pay");
        } else if (limits[0] > 0 && money > limits[0]) {
            r = error(SINGLE_PAYMENT_OVER_LIMIT, "a single payment may not exceed " + limits[0]);
        } else if (left >= 0 && money > left) {
            r = error(MONTHLY_PAYMENT_OVER_LIMIT, "the monthly payment limit leaves " + left);
        } else {
            r = ok("");
        }
        return r.put("data", new JSONObject().put("age", pl.age).put("money", money)
                .put("single_limit", limits[0]).put("remaining_money", left));
    }

    private JSONObject template(JSONObject p) throws Exception {
        int code = p.optInt("code");
        String text;
        switch (code) {
            case GUEST_TIME_USED_UP: text = "Guest play time is used up. Please verify your real name."; break;
            case MINOR_TIME_USED_UP: text = "Your play time for today is used up."; break;
            case PAYMENT_NOT_ALLOWED: text = "This account may not make payments."; break;
            case SINGLE_PAYMENT_OVER_LIMIT: text = "This payment is over the single payment limit for your age."; break;
            case MONTHLY_PAYMENT_OVER_LIMIT: text = "This payment is over the monthly payment limit for your age."; break;
            default: return error(NO_TEMPLATE, "no template for code " + code);
        }
        return ok("").put("data", new JSONObject().put("code", code).put("title", "Minor protection").put("content", text));
    }

    // ---- helpers ----

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("error_code", OK).put("error", message);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("error", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject missing(String name) {
        return error(MISSING_PARAMETER, "missing parameter: " + name);
    }

    /** query parameters, then the JSON body's fields (gzip-decoded when so sent), then the fields of its "data" object */
    private static JSONObject params(HttpExchange ex) throws Exception {
        JSONObject p = new JSONObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = read(in).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            copy(json, p);
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                copy(data, p);
            }
        }
        return p;
    }

    private static void copy(JSONObject from, JSONObject to) throws Exception {
        JSONArray names = from.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            to.put(names.getString(i), from.get(names.getString(i)));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
