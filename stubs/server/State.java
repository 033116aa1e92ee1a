/*
 * Stand-in for the shop's backend (CommonUrl.BASE_URL), which can't be had here: the in-memory state
 * of the replacement server, seeded from the class path resource /server/seed.json. Records are plain
 * fastjson JSONObjects with string fields; money is kept as text with two decimals ("12.00").
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class State {
    /** Shop settings: tiers, rates, articles, share texts, app version, service phone. */
    public JSONObject config;
    /** Users by id. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Login tokens: token to user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** SMS codes still valid, by phone (a code is used up by the request it verifies). */
    public final Map<String, String> codes = new HashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> sentCodes = new HashMap<>();
    public final List<JSONObject> categories = new ArrayList<>();
    public final List<JSONObject> brands = new ArrayList<>();
    /** Products by id; each holds its specifications, combinations and reviews. */
    public final Map<String, JSONObject> products = new LinkedHashMap<>();
    public final List<JSONObject> banners = new ArrayList<>();
    public final List<JSONObject> ads = new ArrayList<>();
    public final List<JSONObject> news = new ArrayList<>();
    public final List<JSONObject> lives = new ArrayList<>();
    public final List<JSONObject> videos = new ArrayList<>();
    public final List<JSONObject> liveMsgs = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final Map<String, JSONObject> addresses = new LinkedHashMap<>();
    /** Cart lines by id: user_id, product_id, skv_id, product_num. */
    public final Map<String, JSONObject> cart = new LinkedHashMap<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    public final List<JSONObject> coupons = new ArrayList<>();
    public final List<JSONObject> withdrawals = new ArrayList<>();
    public final List<JSONObject> merchants = new ArrayList<>();
    /** Uploaded files by path ("/uploads/N.jpg"). */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** "http://127.0.0.1:PORT", prefixed to stored paths. */
    public String host = "";

    /** New records get ids from 1000 up (the seed's ids are below). */
    private int nextId = 1000;
    private final Random random = new SecureRandom();

    /** Reads the seed; its orders (lines and states) are priced afterwards by Orders.seed. */
    public static State load() throws IOException {
        InputStream in = State.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IOException("/server/seed.json is not on the class path");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        JSONObject seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        State s = new State();
        s.config = seed.getJSONObject("config");
        index(seed.getJSONArray("users"), s.users);
        list(seed.getJSONArray("categories"), s.categories);
        list(seed.getJSONArray("brands"), s.brands);
        index(seed.getJSONArray("products"), s.products);
        list(seed.getJSONArray("banners"), s.banners);
        list(seed.getJSONArray("ads"), s.ads);
        list(seed.getJSONArray("news"), s.news);
        list(seed.getJSONArray("lives"), s.lives);
        list(seed.getJSONArray("videos"), s.videos);
        list(seed.getJSONArray("messages"), s.messages);
        index(seed.getJSONArray("addresses"), s.addresses);
        index(seed.getJSONArray("cart"), s.cart);
        index(seed.getJSONArray("orders"), s.orders);
        return s;
    }

    static void list(JSONArray a, List<JSONObject> to) {
        for (int i = 0; a != null && i < a.size(); i++) {
            to.add(a.getJSONObject(i));
        }
    }

    static void index(JSONArray a, Map<String, JSONObject> to) {
        for (int i = 0; a != null && i < a.size(); i++) {
            to.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
        }
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public String hex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** A fresh token for the user. */
    public String newToken(JSONObject user) {
        String t = hex(32);
        tokens.put(t, user.getString("id"));
        return t;
    }

    public JSONObject userByToken(String token) {
        String id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public JSONObject userBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (value.equals(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    /** Ads of one display_location, in seed order. */
    public List<JSONObject> adsAt(String location) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : ads) {
            if (location.equals(a.getString("display_location"))) {
                out.add(a);
            }
        }
        return out;
    }

    /** A stored path ("/uploads/x.jpg") as an absolute url; absolute urls stay as they are. */
    public String url(String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? (path == null ? "" : path) : host + path;
    }

    /** An url of this server as its path, which the app prefixes with its own host. */
    public String path(String url) {
        return url != null && !host.isEmpty() && url.startsWith(host) ? url.substring(host.length()) : url;
    }

    // ---- records, money and time ----

    /** {k1: v1, k2: v2, ..}; null values are left out of the JSON text. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A copy of the named fields of a record. */
    public static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, from.get(k));
        }
        return o;
    }

    public static BigDecimal money(String s) {
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    public static String moneyText(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
