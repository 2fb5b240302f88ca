/*
 * Stand-in for the vendor's account and pay server (a sign-in and billing service): plain Java on
 * com.sun.net.httpserver, in memory, on 127.0.0.1 with an ephemeral port. The app reaches it through
 * the JVM's HTTP proxy setting, so the vendor URLs the app names stay as they are; requests are
 * routed by path. Answers {"code":0,"msg":"ok","data":...}; a failure is {"code":c,"msg":m}.
 * https:// URLs reach it through the JVM's HTTPS proxy setting: a CONNECT tunnel to a TLS server with
 * a throwaway key (made by the JDK's keytool), which this JVM is set to trust.
 */
package vendorstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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

    private static SSLContext tls;

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Set<String> tlsOnly = new HashSet<>();
    private final Map<String, Acct> accountStore = new ConcurrentHashMap<>();
    private final Map<String, Acct> tickets = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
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
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(executor);
        https.createContext("/", this::serve);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        accounts = new AccountApi(this);
        pay = new PayApi(this);
        center = new CenterApi(this);
        messages = new MessageApi(this);
    }

    /** Binds 127.0.0.1:0 and points the JVM's HTTP and HTTPS proxies at it. */
    public static VendorServer start(int appId, String appKey, String publicKey) {
        try {
            VendorServer server = new VendorServer(appId, appKey, publicKey);
            server.http.start();
            server.https.start();
            daemon(server::acceptTunnels);
            System.setProperty("http.proxyHost", server.http.getAddress().getAddress().getHostAddress());
            System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
            System.setProperty("https.proxyHost", server.tunnel.getInetAddress().getHostAddress());
            System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    public void handle(String path, Handler h) {
        handlers.put(path, h);
    }

    /** A path served over https:// only, as its real service is. */
    public void handleTls(String path, Handler h) {
        tlsOnly.add(path);
        handle(path, h);
    }

    // ---- TLS: one key per JVM, trusted by this JVM's default HTTPS socket factory ----

    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            char[] pass = "vendorstub".toCharArray();
            File store = File.createTempFile("vendorstub", ".p12");
            try {
                store.delete();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                        "-storepass", new String(pass), "-alias", "vendor", "-keyalg", "RSA", "-validity", "2",
                        "-dname", "CN=vendor stand-in", "-ext", "SAN=dns:huodong.paycenter.example")
                        .redirectErrorStream(true).start();
                readAll(keytool.getInputStream());
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, pass);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keys);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            } finally {
                store.delete();
            }
        }
        return tls;
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> connect(client));
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    /** A proxy's CONNECT: reads the request head, answers 200 and joins the client to the TLS server. */
    private void connect(Socket client) {
        try (Socket c = client; Socket upstream = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int ends = 0; ends < 4; ) { // up to the blank line: \r\n\r\n
                int b = in.read();
                if (b < 0) {
                    return;
                }
                ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : b == '\r' ? 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> pipe(upstream, c));
            pipe(c, upstream);
            back.join();
        } catch (Exception ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "vendor-tunnel");
        t.setDaemon(true);
        t.start();
        return t;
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
            if (h == null || tlsOnly.contains(exchange.getRequestURI().getPath()) && !(exchange instanceof HttpsExchange)) {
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
