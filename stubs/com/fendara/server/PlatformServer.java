// Stand-in for the game platform's init, account, pay and log servers: one local HTTP server that keeps
// accounts, tokens, verify codes, orders and events in memory, for tests and the example.
package com.fendara.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformServer {
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** One platform account; "third" maps channel id → {thirdparty_uid, uid_for_app}. */
    private static final class Account {
        String userId, email, password, nickname, token, sign, tokenExpire;
        final JSONObject third = new JSONObject();
    }

    private final Random random = new SecureRandom();
    private final HttpServer server;
    private final String gameId;
    private final String seed;
    private final String base;
    private final String facebookAppID;
    private final String appsFlyerKey;
    private final String googleKey;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public PlatformServer(int port, String gameId) {
        this.gameId = gameId;
        seed = randomString(ALNUM, 16);
        facebookAppID = randomString("0123456789", 15);
        appsFlyerKey = randomString(ALNUM, 22);
        byte[] key = new byte[48];
        random.nextBytes(key);
        googleKey = Base64.getEncoder().encodeToString(key);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every request received at an endpoint (last path segment), oldest first: its form params as sent plus
     * "lang" from the query. Encrypted payloads are recorded decrypted: "p" (regOrder, googleConfirmOrder) and
     * "body" (/friend's raw body).
     */
    public synchronized List<Map<String, String>> requests(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, new ArrayList<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        if (endpoint.equals("friend")) {
            params.put("body", body);
        } else {
            parseForm(body, params);
        }
        parseForm(ex.getRequestURI().getRawQuery(), params);
        JSONObject reply;
        synchronized (this) {
            received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(params);
            try {
                reply = answer(endpoint, params);
            } catch (Exception e) {
                reply = error(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        Account a;
        switch (endpoint) {
            case "init":
                if (!gameId.equals(p.get("gameId"))) {
                    return error("Unknown game");
                }
                return ok().put("result", new JSONObject().put("facebookAppID", facebookAppID)
                        .put("appsFlyerKey", appsFlyerKey).put("showLogo", false).put("gameName", "Game " + gameId)
                        .put("forceBindAcc", true).put("floatInitX", 0).put("floatInitY", 100)
                        .put("fendaraAccUrl", base + "/acc").put("testAccUrl", base + "/test/acc")
                        .put("fendaraPayUrl", base + "/pay").put("testPayUrl", base + "/test/pay")
                        .put("fendaraLogUrl", base + "/log").put("testLogUrl", base + "/test/log")
                        .put("webSiteUrl", base + "/website").put("forumUrl", base + "/forum")
                        .put("showwebsite", true).put("showforum", true).put("joyfunseed", seed)
                        .put("googleKey", googleKey).put("hideIconSec", 5).put("supportEmail", "support@localhost"));
            case "thirdparty":
                return ok().put("channelList", new JSONObject().put("100000", "facebook"));
            case "quickReg":
                a = create("", "", null);
                a.nickname = "Guest" + a.userId;
                return login(a);
            case "quickLogin":
                return login(auth(p.get("userId"), p.get("token")));
            case "reg":
                if (byEmail(p.get("email")) != null) {
                    return error("Email already registered");
                }
                return login(create(p.get("email"), decrypt(p.get("password")), p.get("email").split("@")[0]));
            case "login":
                a = byEmail(p.get("email"));
                if (a == null || !a.password.equals(decrypt(p.get("password")))) {
                    return error("Wrong email or password");
                }
                return login(a);
            case "thirdpartyReg":
                a = byThird(p.get("channel"), p.get("thirdPartyUid"));
                if (a != null) {
                    return login(a).put("isNewUser", "0");
                }
                a = create("", "", p.get("thirdPartyName"));
                bindThird(a, p);
                return login(a).put("isNewUser", "1");
            case "verifyCode":
                a = byEmail(p.get("email"));
                if (a == null) {
                    return error("Unknown email");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(a.email, code);
                return ok().put("userId", a.userId).put("verifyCode", code);
            case "resetPassword":
                a = byEmail(p.get("email"));
                if (a == null || !a.userId.equals(p.get("userId")) || codes.get(a.email) == null
                        || !codes.get(a.email).equals(p.get("verifyCode"))) {
                    return error("Wrong verify code");
                }
                a.password = decrypt(p.get("newpassword"));
                codes.remove(a.email);
                return ok();
            case "changePassword":
                a = auth(p.get("userId"), p.get("token"));
                if (!a.password.equals(decrypt(p.get("oldpassword")))) {
                    return error("Wrong password");
                }
                a.password = decrypt(p.get("newpassword"));
                return ok();
            case "bind":
                a = auth(p.get("userId"), p.get("token"));
                if (!a.email.isEmpty()) {
                    return error("Account already bound");
                }
                if (byEmail(p.get("email")) != null) {
                    return error("Email already registered");
                }
                a.email = p.get("email");
                a.password = decrypt(p.get("password"));
                return login(a);
            case "bindThirdparty":
                a = auth(p.get("userId"), p.get("token"));
                Account other = byThird(p.get("channel"), p.get("thirdPartyUid"));
                if (other != null && other != a) {
                    return error("Already bound to another account").put("data", p.get("channel"));
                }
                bindThird(a, p);
                return login(a);
            case "friend":
                JSONArray ids = new JSONObject(open(p, "body")).getJSONObject("friendData").getJSONArray("100000");
                JSONObject found = new JSONObject();
                for (int i = 0; i < ids.length(); i++) {
                    for (Account f : accounts) {
                        JSONObject fb = f.third.optJSONObject("100000");
                        if (fb != null && fb.getString("uid_for_app").equals(ids.getString(i))) {
                            found.put(ids.getString(i), f.userId);
                        }
                    }
                }
                return ok().put("friendList", new JSONObject().put("100000", found));
            case "invitation":
            case "recordLevel":
            case "log":
                return ok();
            case "regOrder":
                JSONObject order = new JSONObject(open(p, "p"));
                auth(order.getString("uid"), order.getString("token"));
                String orderId = "GP" + gameId + "-" + (orders.size() + 1);
                orders.put(orderId, order);
                return ok().put("orderId", orderId);
            case "googleConfirmOrder":
                JSONObject confirm = new JSONObject(open(p, "p"));
                JSONObject kept = orders.get(confirm.getString("orderId"));
                if (kept == null) {
                    return error("Order not found");
                }
                for (String k : new String[] {"uid", "cpOrderId", "gameGoodsId"}) {
                    if (!kept.getString(k).equals(confirm.getString(k))) {
                        return error("Order mismatch");
                    }
                }
                kept.put("paid", true);
                return ok().put("orderId", confirm.getString("orderId")).put("cpOrderId", kept.getString("cpOrderId"));
            default:
                return error("Unknown endpoint " + endpoint);
        }
    }

    private Account create(String email, String password, String nickname) throws Exception {
        Account a = new Account();
        a.userId = String.valueOf(100001 + accounts.size());
        a.email = email;
        a.password = password;
        a.nickname = nickname;
        a.token = randomString(ALNUM, 32);
        byte[] sign = MessageDigest.getInstance("MD5").digest((a.userId + a.token + seed).getBytes(StandardCharsets.UTF_8));
        a.sign = String.format("%032x", new BigInteger(1, sign));
        a.tokenExpire = String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        accounts.add(a);
        return a;
    }

    private Account auth(String userId, String token) {
        for (Account a : accounts) {
            if (a.userId.equals(userId) && a.token.equals(token)) {
                return a;
            }
        }
        throw new IllegalArgumentException("Invalid token");
    }

    private Account byEmail(String email) {
        for (Account a : accounts) {
            if (!a.email.isEmpty() && a.email.equals(email)) {
                return a;
            }
        }
        return null;
    }

    private Account byThird(String channel, String thirdPartyUid) {
        for (Account a : accounts) {
            JSONObject b = a.third.optJSONObject(channel);
            if (b != null && b.optString("thirdparty_uid").equals(thirdPartyUid)) {
                return a;
            }
        }
        return null;
    }

    private void bindThird(Account a, Map<String, String> p) throws Exception {
        a.third.put(p.get("channel"), new JSONObject().put("thirdparty_uid", p.get("thirdPartyUid"))
                .put("uid_for_app", p.get("thirdPartyUidForApp")));
    }

    private JSONObject login(Account a) throws Exception {
        return ok().put("userId", a.userId).put("email", a.email).put("nickname", a.nickname).put("sign", a.sign)
                .put("token", a.token).put("tokenExpire", a.tokenExpire)
                .put("third", a.third.length() == 0 ? "" : new JSONObject(a.third.toString()))
                .put("invitationFromUid", "").put("invitationFromPlatformId", "");
    }

    private static JSONObject ok() {
        return new JSONObject(Map.of("errorCode", "0", "errorMessage", ""));
    }

    private static JSONObject error(String message) {
        return new JSONObject(Map.of("errorCode", "1", "errorMessage", message));
    }

    /** Decrypts the param in place, so the request record keeps the plain text. */
    private String open(Map<String, String> p, String key) throws Exception {
        String plain = decrypt(p.get(key));
        p.put(key, plain);
        return plain;
    }

    /** Same scheme as the SDK's SimpleCrypto: AES/CBC/PKCS5Padding, key = IV = seed bytes, Base64. */
    private String decrypt(String b64) throws Exception {
        byte[] key = seed.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private String randomString(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
