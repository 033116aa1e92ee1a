/*
 * Stand-in for the shop's backend (CommonUrl.BASE_URL), which can't be had here: a small working
 * replacement on the JDK's HTTP server. Routes live under /client/ and match case-insensitively;
 * requests are form POSTs (or multipart uploads) carrying the field token; every reply is the
 * envelope {"code":1|2|0,"msg":..,"data":..}. Uploaded files are kept in memory and served by GET.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    static final int PAGE_SIZE = 10;

    /** Everything the server knows; tests read it (synchronize on it while the server runs). */
    public final State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Accounts accounts;
    private final Catalog catalog;
    private final Orders orders;

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server: " + server.baseUrl());
    }

    /** Starts on 127.0.0.1 at the port (0 = a free port) with the seed data. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ShopServer(int port) throws IOException {
        state = State.load();
        accounts = new Accounts(state);
        catalog = new Catalog(state);
        orders = new Orders(state, accounts);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state.host = "http://127.0.0.1:" + http.getAddress().getPort();
        orders.seed();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return state.host + "/client/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the phone (also written to the log), or null. */
    public String lastCode(String phone) {
        synchronized (state) {
            return state.sentCodes.get(phone);
        }
    }

    /** A valid token for the account with this phone, as a login would give (for tests). */
    public String login(String phone) {
        synchronized (state) {
            return state.newToken(state.userBy("phone", phone));
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/client/")) {
                Req r = parse(ex);
                String body;
                synchronized (state) {
                    r.token = r.p("token");
                    r.user = state.userByToken(r.token);
                    body = dispatch(path.substring("/client/".length()).toLowerCase(Locale.ROOT), r);
                }
                send(ex, body == null ? 404 : 200, "application/json;charset=utf-8",
                        (body == null ? envelope(0, "接口不存在", null) : body).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file;
                synchronized (state) {
                    file = state.uploads.get(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, file);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String dispatch(String route, Req r) {
        try {
            Object data = route(route, r);
            if (data == NO_DATA) {
                return envelope(2, "暂无数据", null);
            }
            if (data instanceof Done) {
                return envelope(1, ((Done) data).msg, null);
            }
            return envelope(1, "成功", data);
        } catch (NoData e) {
            return envelope(2, e.getMessage(), null);
        } catch (Fail e) {
            return envelope(0, e.getMessage(), null);
        } catch (NotFound e) {
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(0, "参数错误", null);
        }
    }

    private Object route(String route, Req r) {
        switch (route) {
            // accounts
            case "public/sendmsg": return accounts.sendMsg(r);
            case "auth/register": return accounts.register(r);
            case "auth/login": return accounts.login(r);
            case "auth/wx_login": return accounts.wxLogin(r);
            case "auth/binding": return accounts.binding(r);
            case "public/uploadone": return accounts.upload(r, false);
            case "user/upload": return accounts.upload(r, true);
            case "user/index": return accounts.index(r);
            case "user/sign_out": return accounts.signOut(r);
            case "user/set_info": return accounts.setInfo(r);
            case "user/unbinding": return accounts.unbinding(r);
            case "user/editphone": return accounts.editPhone(r);
            case "user/msg_info": return accounts.msgInfo(r);
            case "user/quan": return accounts.quan(r);
            case "user/is_receive": return accounts.isReceive(r);
            case "user/address": return accounts.addressList(r);
            case "user/addaddress": return accounts.addAddress(r);
            case "user/deleteaddr": return accounts.deleteAddress(r);
            case "user/setdefaultaddr": return accounts.setDefaultAddress(r);
            case "user/withdrawals_apply": return accounts.withdrawalsApply(r);
            case "user/confirm_code": return accounts.confirmCode(r);
            case "user/confirm_withdrawals": return accounts.confirmWithdrawals(r);
            case "user/merchant": return accounts.merchant(r);
            case "user/copywriting": return accounts.copywriting(r);
            case "index/config": return accounts.config(r);
            // catalogue, home, live
            case "index/index": return catalog.home(r);
            case "index/ad": return catalog.ads(r);
            case "index/version_name": return catalog.version(r);
            case "index/get_category": return catalog.categories(r);
            case "index/get_brand": return catalog.brands(r);
            case "index/product_list": return catalog.productList(r);
            case "index/chinaceo": return catalog.chinaceo(r);
            case "index/product_details": return catalog.details(r);
            case "index/combination_value": return catalog.combination(r);
            case "index/live_shopping_list": return catalog.liveList(r);
            case "index/live_shopping_details": return catalog.liveDetails(r);
            case "index/broadcast_list": return catalog.videoList(r);
            case "index/broadcast_details": return catalog.videoDetails(r);
            case "index/get_live_msg": return catalog.liveMessages(r);
            case "index/add_live_msg": return catalog.addLiveMessage(r);
            // cart and orders
            case "cart/add_cart": return orders.addCart(r);
            case "cart/cart_list": return orders.cartList(r);
            case "cart/modify_num": return orders.modifyNum(r);
            case "cart/delete_cart": return orders.deleteCart(r);
            case "order/submit_order": return orders.submit(r);
            case "order/create_order": return orders.create(r);
            case "order/pay_order": return orders.payOrder(r);
            case "order/balance_check": return orders.balanceCheck(r);
            case "order/pay_balance": return orders.payBalance(r);
            case "order/memberorder": return orders.memberOrder(r);
            case "order/index": return orders.list(r);
            case "order/detail": return orders.detail(r);
            case "order/operation_order": return orders.operation(r);
            case "order/evaluate": return orders.evaluate(r);
            case "order/add_evaluate": return orders.addEvaluate(r);
            default: throw new NotFound();
        }
    }

    static String envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return JSON.toJSONString(o);
    }

    // ---- requests ----

    /** One request: its form fields, the uploaded file if any, and the user its token names. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        String token;
        JSONObject user;
        byte[] file;
        String fileName;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The logged-in user, or the error 请先登录. */
        JSONObject need() {
            if (user == null) {
                throw new Fail("请先登录");
            }
            return user;
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.params);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        byte[] body = out.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void form(String text, Map<String, String> to) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                to.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    /** Minimal multipart/form-data: text parts become fields, the file part is kept as bytes. */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = next - 2 >= from ? next - 2 : from;
                byte[] content = new byte[to - from];
                System.arraycopy(body, from, content, 0, content.length);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null || "file".equals(name)) {
                    if (r.file == null || "file".equals(name)) {
                        r.file = content;
                        r.fileName = fileName;
                    }
                } else if (name != null) {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            String t = part.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- outcomes ----

    /** Answer code 2: nothing to show. */
    static final Object NO_DATA = new Object();

    /** Answer code 1 without data. */
    static final class Done {
        final String msg;

        Done(String msg) {
            this.msg = msg;
        }
    }

    /** Answer code 0 with a message for the user. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Answer code 2 with a message. */
    static final class NoData extends RuntimeException {
        NoData(String msg) {
            super(msg);
        }
    }

    private static final class NotFound extends RuntimeException {
    }

    /**
     * One page (param page: 1, 2, ...; PAGE_SIZE rows) of the list, or all of it without page.
     * A page without rows answers code 2.
     */
    static <T> List<T> page(Req r, List<T> all) {
        String p = r.p("page");
        int page = p.isEmpty() ? 0 : Integer.parseInt(p.trim());
        List<T> rows = page <= 0 ? all : all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE),
                Math.min(all.size(), page * PAGE_SIZE));
        if (rows.isEmpty()) {
            throw new NoData("暂无数据");
        }
        return rows;
    }
}
