/*
 * Stand-in for the vendor's account and pay server (a sign-in and billing service): plain Java on
 * com.sun.net.httpserver, in memory, on 127.0.0.1 with an ephemeral port. The app reaches it through
 * the JVM's HTTP proxy setting, so the vendor URLs the app names stay as they are; requests are
 * routed by path. Answers {"code":0,"msg":"ok","data":...}; a failure is {"code":c,"msg":m}.
 */
package vendorstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VendorServer {

    public interface Handler {
        /** The return value becomes "data": JSONObject, JSONArray, Number, String, Boolean or null. */
        Object handle(Map<String, String> params) throws Exception;
    }

    /** A failure answer {"code":code,"msg":msg} (HTTP 200). */
    public static final class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final class Acct {
        public String userName, password, nickName, avatarUrl, phone, accountType = "YYH_ACCOUNT";
        public boolean forceAuth, realNameAuth, fastLogin, gsouLogin, mainAccount = true;
        public String realName, idNumber;
        public double beans;
        public final List<Acct> subAccounts = new ArrayList<>();
    }

    public final int appId;
    public final String appKey;
    public final String publicKey;
    public final AccountApi accounts;
    public final PayApi pay;
    public final CenterApi center;
    public final MessageApi messages;

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Acct> accountStore = new ConcurrentHashMap<>();
    private final Map<String, Acct> tickets = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private VendorServer(int appId, String appKey, String publicKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        this.publicKey = publicKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "vendor-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        accounts = new AccountApi(this);
        pay = new PayApi(this);
        center = new CenterApi(this);
        messages = new MessageApi(this);
    }

    /** Binds 127.0.0.1:0 and points the JVM's HTTP proxy at it. */
    public static VendorServer start(int appId, String appKey, String publicKey) {
        try {
            VendorServer server = new VendorServer(appId, appKey, publicKey);
            server.http.start();
            System.setProperty("http.proxyHost", server.http.getAddress().getAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
        executor.shutdownNow();
    }

    public void handle(String path, Handler h) {
        handlers.put(path, h);
    }

    // ---- shared account store ----

    /** @throws IllegalStateException when the user name is taken */
    public Acct createAccount(String userName, String password) {
        Acct a = new Acct();
        a.userName = userName;
        a.password = password;
        if (accountStore.putIfAbsent(userName, a) != null) {
            throw new IllegalStateException("account exists: " + userName);
        }
        return a;
    }

    public Acct account(String userName) {
        return userName == null ? null : accountStore.get(userName);
    }

    public boolean phoneHeld(String phone) {
        return phone != null && accountStore.values().stream().anyMatch(a -> phone.equals(a.phone));
    }

    public String issueTicket(Acct a) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, a);
        return ticket;
    }

    public Acct byTicket(String ticket) throws ApiError {
        Acct a = ticket == null ? null : tickets.get(ticket);
        if (a == null) {
            throw new ApiError(1001, "票据无效");
        }
        return a;
    }

    public void revokeTicket(String ticket) {
        if (ticket != null) {
            tickets.remove(ticket);
        }
    }

    public JSONObject toJson(Acct a, String ticket) {
        try {
            JSONObject o = new JSONObject();
            o.put("userName", a.userName);
            o.put("nickName", a.nickName);
            o.put("avatarUrl", a.avatarUrl);
            o.put("ticket", ticket);
            o.put("phone", a.phone);
            o.put("accountType", a.accountType);
            o.put("forceAuth", a.forceAuth);
            o.put("realNameAuth", a.realNameAuth);
            o.put("fastLogin", a.fastLogin);
            o.put("mainAccount", a.mainAccount);
            o.put("gsouLogin", a.gsouLogin);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Handler h = handlers.get(exchange.getRequestURI().getPath());
            if (h == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            JSONObject answer = new JSONObject();
            try {
                Object data = h.handle(params);
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", data == null ? JSONObject.NULL : data);
            } catch (ApiError e) {
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
