/*
 * Stand-in for the SDK's own servers (not reachable here): a small working HTTP server on
 * 127.0.0.1 that keeps accounts, sessions, roles, inbox messages, popups, payment packages,
 * receipts and tracked events in memory, and answers each call from the request and that state.
 * Point the SDK at it with the system property NetworkOperator.SERVER_PROPERTY.
 */
package com.selrifen.v5.stubserver;

import com.selrifen.v5.commons.AESHelper;
import com.selrifen.v5.commons.Constants;
import com.selrifen.v5.commons.Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    public static class Account {
        public String userId;
        public String username;
        public String password;
        public String email = "";
        public String phone = "";
        public boolean requireUpdatePassword;
        public boolean firstLogin = true;
        public boolean ratingGiftClaimed;
        public final List<JSONObject> inbox = new ArrayList<>();
    }

    private final HttpServer server;
    private final AtomicInteger nextId = new AtomicInteger(1000);
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Account> devices = new HashMap<>();
    private final Set<String> confirmedOrders = new HashSet<>();
    /** What the SDK reported: "path name" lines, e.g. "/sdk/game-event-tracking login_success". */
    public final List<String> events = new ArrayList<>();
    /** Each tracked event as the SDK sent it: its "event_name" and its "params" (a JSON string). */
    public final List<JSONObject> tracked = new ArrayList<>();
    public final List<JSONObject> roles = new ArrayList<>();
    public final List<String> crmLogs = new ArrayList<>();
    public final List<String> receiptLogs = new ArrayList<>();
    // Server settings, changeable by whoever runs it
    public JSONObject sdkConfig = new JSONObject();
    public JSONObject floatButtonConfig = new JSONObject();
    public JSONObject support = new JSONObject();
    public JSONArray popups = new JSONArray();
    public JSONArray packages = new JSONArray();
    public Set<String> levelPackages = new HashSet<>();
    public String latestAppVersion = "1.0";

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        try {
            sdkConfig.put("optionFacebook", true).put("optionGoogle", true).put("optionQuickLogin", true)
                    .put("logo18Status", false).put("terms", url("/page/terms")).put("forgotPassword", url("/page/forgot-password"))
                    .put("fanpage", url("/page/fanpage")).put("group", url("/page/group")).put("lang", "vi");
            floatButtonConfig.put("menuDefault", 2).put("inboxStatus", true).put("newsStatus", true).put("eventStatus", true)
                    .put("inviteCodeStatus", true).put("newsLink", url("/page/news")).put("eventLink", url("/page/events"))
                    .put("inviteCodeLink", url("/page/invite"));
            support.put("hotline", "19001234").put("chat", url("/page/chat")).put("ticket", url("/page/ticket"));
            packages.put(new JSONObject().put("packageId", "com.selrifen.pack1").put("value", "60").put("currency", "VND")
                    .put("amount", "22000").put("unit", "KC"));
            packages.put(new JSONObject().put("packageId", "com.selrifen.pack2").put("value", "300").put("currency", "VND")
                    .put("amount", "109000").put("unit", "KC"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String url(String path) {
        return baseUrl() + path;
    }

    public synchronized Account createAccount(String username, String password, String email) {
        Account account = new Account();
        account.userId = String.valueOf(nextId.incrementAndGet());
        account.username = username;
        account.password = password;
        account.email = email == null ? "" : email;
        accounts.put(username, account);
        return account;
    }

    public synchronized void addInboxMessage(Account account, String title, String content) throws JSONException {
        account.inbox.add(new JSONObject().put("id", UUID.randomUUID().toString()).put("title", title)
                .put("content", content).put("time", String.valueOf(System.currentTimeMillis() / 1000)).put("is_read", false));
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The SDK's signed token, or null when it is missing or its signature is wrong. */
    private static JSONObject token(String encoded) {
        if (encoded == null) return null;
        try {
            JSONObject token = new JSONObject(new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));
            String sign = (String) token.remove("sign");
            return Util.createSignSortAZ(token, Constants.SECRET_KEY).equals(sign) ? token : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(readBody(exchange.getRequestBody())));
            if (path.startsWith("/page/") || path.startsWith("/pay") || path.startsWith("/bind-phone")) {
                respond(exchange, "<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>", "text/html; charset=utf-8");
                return;
            }
            synchronized (this) {
                reply = route(path, params);
            }
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("errorCode", 500).put("message", String.valueOf(e));
            } catch (JSONException ignored) {
                // cannot happen for a string value
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        respond(exchange, reply.toString(), "application/json; charset=utf-8");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errorCode", 0).put("message", "OK");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("message", message);
    }

    private static JSONObject accountError(int code, String message) throws JSONException {
        return new JSONObject().put("status", false).put("error_code", code).put("message", message);
    }

    private static JSONObject accountOk(String message) throws JSONException {
        return new JSONObject().put("status", true).put("error_code", 0).put("message", message);
    }

    /** Whether p's signParam signs its values of keys, as the SDK signs them with secret. */
    private static boolean signed(Map<String, String> p, String secret, String signParam, String... keys) throws JSONException {
        JSONObject signed = new JSONObject();
        for (String key : keys) {
            if (p.containsKey(key)) signed.put(key, p.get(key));
        }
        return Util.createSignSortAZ(signed, secret).equals(p.get(signParam));
    }

    private JSONObject loginData(Account account) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        sessions.put(accessToken, account);
        JSONObject data = new JSONObject().put("user_id", account.userId).put("username", account.username)
                .put("email", account.email).put("require_update_password", account.requireUpdatePassword)
                .put("first_login", account.firstLogin ? 1 : 0)
                .put("token", new JSONObject().put("access_token", accessToken).put("verify_token", "v-" + accessToken));
        account.firstLogin = false;
        return data;
    }

    private JSONObject loginReply(Account account) throws JSONException {
        return accountOk("Đăng nhập thành công").put("data", loginData(account));
    }

    private Account socialAccount(String name) {
        Account account = accounts.get(name);
        return account != null ? account : createAccount(name, UUID.randomUUID().toString(), "");
    }

    private JSONObject route(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/sdk/payment-package/levelpackage/")) {
            return levelPackage(path.substring("/sdk/payment-package/levelpackage/".length()));
        }
        JSONObject token = token(p.get("token"));
        Account user = sessions.get(token != null ? token.optString("access_token") : p.get("access_token"));
        switch (path) {
            case "/game/register": {
                String username = p.get("username");
                if (username == null || username.length() < 6) return accountError(3, "Tên đăng nhập phải có ít nhất 6 ký tự");
                if (accounts.containsKey(username)) return accountError(1, "Tên đăng nhập đã tồn tại");
                createAccount(username, p.get("password"), p.get("email")).firstLogin = true;
                return accountOk("Đăng ký thành công").put("username", username);
            }
            case "/game/login": {
                Account account = accounts.get(p.get("username"));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return accountError(2, "Sai tên đăng nhập hoặc mật khẩu");
                }
                return loginReply(account);
            }
            case "/game/quickLogin": {
                if (token == null) return accountError(4, "Token không hợp lệ");
                String device = token.optString("device_id");
                Account account = devices.get(device);
                if (account == null) {
                    account = createAccount("guest" + (nextId.get() + 1), UUID.randomUUID().toString(), "");
                    account.requireUpdatePassword = true;
                    devices.put(device, account);
                }
                int firstLogin = account.firstLogin ? 1 : 0;
                return accountOk("Đăng nhập thành công").put("first_login", firstLogin).put("data", new JSONArray().put(loginData(account)));
            }
            case "/game/login_facebook": {
                String fbToken = p.get("fb_token");
                if (fbToken == null || !fbToken.startsWith("facebook:")) return accountError(5, "Đăng nhập Facebook thất bại");
                return loginReply(socialAccount("fb_" + fbToken.substring("facebook:".length())));
            }
            case "/game/login_google": {
                String ggToken = p.get("google_token");
                if (ggToken == null || !ggToken.startsWith("google:")) return accountError(6, "Đăng nhập Google thất bại");
                Account account = socialAccount("gg_" + ggToken.substring("google:".length()));
                if (account.email.isEmpty()) account.email = ggToken.substring("google:".length());
                return loginReply(account);
            }
            case "/game/user_info": {
                if (user == null) return accountError(401, "Phiên đăng nhập đã hết hạn");
                return accountOk("OK").put("data",
                        new JSONObject().put("username", user.username).put("email", user.email).put("phone", user.phone));
            }
            case "/game/update_user_info": {
                user = sessions.get(p.get("access_token"));
                if (user == null) return accountError(401, "Phiên đăng nhập đã hết hạn");
                JSONObject data = new JSONObject(p.get("data"));
                if (p.containsKey("old_password") && !user.password.equals(p.get("old_password"))) {
                    return accountError(7, "Mật khẩu cũ không đúng");
                }
                String username = data.optString("username", user.username);
                if (!username.equals(user.username) && accounts.containsKey(username)) return accountError(1, "Tên đăng nhập đã tồn tại");
                accounts.remove(user.username);
                user.username = username;
                accounts.put(username, user);
                if (data.has("email")) user.email = data.getString("email");
                if (data.has("password")) {
                    user.password = data.getString("password");
                    user.requireUpdatePassword = false;
                }
                return accountOk("Cập nhật thành công");
            }
            case "/sdk/news":
                return ok().put("data", sdkConfig);
            case "/sdk/float-button/config":
                return ok().put("data", floatButtonConfig);
            case "/sdk/check-version": {
                boolean update = token != null && !latestAppVersion.equals(token.optString("app_version"));
                return ok().put("data", new JSONObject().put("update", update).put("title", "Cập nhật")
                        .put("message", "Đã có phiên bản " + latestAppVersion).put("url", url("/page/store")));
            }
            case "/sdk/open":
            case "/sdk/login":
            case "/sdk/ccu":
            case "/sdk/register-push":
                events.add(path + " " + (user != null ? user.userId : ""));
                return ok();
            case "/sdk/set-role":
                if (token == null) return error(4, "Token không hợp lệ");
                roles.add(token);
                return ok();
            case "/sdk/game-event-tracking":
                if (token == null) return error(4, "Token không hợp lệ");
                events.add(path + " " + token.optString("event_name"));
                tracked.add(token);
                return ok();
            case "/sdk/popup":
                return ok().put("data", popups);
            case "/sdk/support":
                return ok().put("data", support);
            case "/sdk/get-payment-config": {
                String key = new String(Base64.getDecoder().decode(Constants.SDK_DECRYPT), StandardCharsets.UTF_8);
                String data = AESHelper.encrypt(key, new JSONObject().put("packages", packages).toString());
                return ok().put("data", data);
            }
            case "/sdk/google-receipt-confirm":
                return confirmReceipt(p);
            case "/sdk/log-receipt-confirm":
                receiptLogs.add(p.get("receipt"));
                return ok();
            case "/chatbot/telegram":
                crmLogs.add(p.get("source") + " " + p.get("message"));
                return ok();
            case "/sdk/get-payment-link":
                return paymentLink(p);
            case "/read/getphone":
                return phone(p);
            case "/read/inbox/list":
            case "/read/inbox/read":
            case "/read/inbox/delete":
                return inbox(path, p);
            case "/sdk/rating-gift": {
                if (user == null) return error(401, "Phiên đăng nhập đã hết hạn");
                if (user.ratingGiftClaimed) return error(2, "Bạn đã nhận quà đánh giá");
                user.ratingGiftClaimed = true;
                return ok().put("message", "Nhận quà thành công");
            }
            default:
                return null;
        }
    }

    /** A receipt is confirmed once: it must be a purchase of this app with a signature. */
    private JSONObject confirmReceipt(Map<String, String> p) throws JSONException {
        JSONObject receipt;
        try {
            receipt = new JSONObject(p.get("receipt"));
        } catch (Exception e) {
            return error(1, "Hóa đơn không hợp lệ");
        }
        String orderId = receipt.optString("orderId");
        if (orderId.isEmpty() || receipt.optString("productId").isEmpty() || p.get("signature") == null || p.get("signature").isEmpty()) {
            return error(1, "Hóa đơn không hợp lệ");
        }
        if (!confirmedOrders.add(orderId)) return error(2, "Hóa đơn đã được xác nhận");
        events.add("/sdk/google-receipt-confirm " + orderId + " " + p.get("state"));
        return ok().put("message", receipt.optString("productId"));
    }

    private JSONObject paymentLink(Map<String, String> p) throws JSONException {
        if (!signed(p, Constants.SECRET_KEY, "sign", "sdkVersion", "apiKey", "serverID", "serverName", "roleID", "roleName", "packageID")) {
            return error(3, "Chữ ký không hợp lệ");
        }
        return ok().put("data", new JSONObject().put("link", url("/pay?package=" + p.get("packageID") + "&role=" + p.get("roleID")
                + "&server=" + p.get("serverID"))));
    }

    private JSONObject levelPackage(String encoded) throws JSONException {
        JSONObject token = token(encoded);
        if (token == null) return error(4, "Token không hợp lệ");
        String productId = token.optString("product_id");
        if (!levelPackages.contains(productId)) return error(1, "Gói " + productId + " chưa mở với cấp của bạn");
        return ok().put("data", new JSONObject().put("allow", true));
    }

    private JSONObject phone(Map<String, String> p) throws JSONException {
        Account account = sessions.get(p.get("apikey"));
        if (!signed(p, Constants.SECRET_KEY_GET_PHONE, "signature", "apikey")) return error(3, "Chữ ký không hợp lệ");
        if (account == null) return error(401, "Phiên đăng nhập đã hết hạn");
        return ok().put("data", new JSONObject().put("phone", account.phone));
    }

    private JSONObject inbox(String path, Map<String, String> p) throws JSONException {
        Account account = sessions.get(p.get("apiKey"));
        if (!signed(p, Constants.SECRET_KEY, "sign", "apiKey", "page", "time", "id", "ids")) return error(3, "Chữ ký không hợp lệ");
        if (account == null) return error(401, "Phiên đăng nhập đã hết hạn");
        if (path.endsWith("/list")) return ok().put("data", new JSONArray(account.inbox));
        if (path.endsWith("/read")) {
            for (JSONObject message : account.inbox) {
                if (message.getString("id").equals(p.get("id"))) {
                    message.put("is_read", true);
                    return ok().put("data", message);
                }
            }
            return error(404, "Không tìm thấy thư");
        }
        JSONArray ids = new JSONArray(p.get("ids"));
        Set<String> remove = new HashSet<>();
        for (int i = 0; i < ids.length(); i++) remove.add(ids.getString(i));
        for (Iterator<JSONObject> it = account.inbox.iterator(); it.hasNext(); ) {
            if (remove.contains(it.next().getString("id"))) it.remove();
        }
        return ok();
    }
}
