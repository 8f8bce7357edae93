// Stand-in for the app's backend (which can't be had here): a small HTTP server on 127.0.0.1 that
// answers the app's POSTs by their cmd, from state kept in memory and seeded from seed.json.
package com.daldalor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The backend stand-in. The app POSTs the JSON of a RequestEntity ({"cmd": ..., "parameters":
 * {...}, ...}) to {@code host + "/purchase"} (with {@code ?access_token=} once logged in) and reads
 * {"response": ..., "error": null}, or {"response": null, "error": {"errorType": 0, "errorCode":
 * ..., "errorInfo": ...}} for a business error. An unknown cmd answers errorCode 404, a missing or
 * bad parameter 400, a cmd that needs a login without a valid token 401 (the app's "token
 * invalid" code).
 * <p>
 * GET serves the uploaded files ({@code /files/NAME}), the product and store pictures the seed names
 * ({@code /img/NAME.png}, drawn on the fly) and the app's text document ({@code
 * /systemRestController/downloadDoc}).
 */
public final class StubServer {

    /** Handles one cmd; returns the value written under "response". */
    interface Handler {
        Object handle(Call c);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final String baseUrl;
    private final Map<String, Handler> cmds = new HashMap<>();
    private final Set<String> needLogin = new HashSet<>();

    private StubServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        state.baseUrl = baseUrl;
        AccountCmds.register(this);
        StoreCmds.register(this);
        CartCmds.register(this);
        OrderCmds.register(this);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 and a free port, with fresh state from seed.json. */
    public static StubServer start() {
        try {
            return new StubServer(State.seeded());
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** {@code http://127.0.0.1:PORT}; the app's Constant.host is set to it. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public State getState() {
        return state;
    }

    /** The verification code last issued to a phone (what the SMS would have said), or null. */
    public String verificationCode(String phone) {
        synchronized (state) {
            return state.codes.get(phone);
        }
    }

    /** The feedback texts (wr-account/suggest/save) of the buyer with this phone, oldest first. */
    public java.util.List<String> feedback(String phone) {
        synchronized (state) {
            java.util.List<String> out = new java.util.ArrayList<>();
            State.Account a = state.byPhone(phone);
            for (String[] s : state.suggestions) {
                if (a != null && s[0].equals(a.accountId)) {
                    out.add(s[1]);
                }
            }
            return out;
        }
    }

    /** What the buyer with this phone last sent for certification, as the cert cmds keep it, or null. */
    public java.util.Map<String, String> cert(String phone) {
        synchronized (state) {
            State.Account a = state.byPhone(phone);
            return a == null ? null : new java.util.LinkedHashMap<>(a.cert);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers a cmd answered for anyone (the account is still known when a token is sent). */
    void open(String cmd, Handler h) {
        cmds.put(cmd, h);
    }

    /** Registers a cmd that answers 401 without a valid token. */
    void user(String cmd, Handler h) {
        cmds.put(cmd, h);
        needLogin.add(cmd);
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                send(ex, 200, "application/json; charset=UTF-8", answer(ex).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] data = state.files.get(path.substring("/files/".length()));
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", data);
                }
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture(path));
            } else if (path.endsWith("/systemRestController/downloadDoc")) {
                send(ex, 200, "application/json; charset=UTF-8", state.doc().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String answer(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        JsonObject req;
        try {
            JsonElement e = State.GSON.fromJson(body, JsonElement.class);
            req = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            req = null;
        }
        if (req == null || Call.text(req.get("cmd")) == null) {
            return error(Call.BAD_PARAM, "请求格式错误");
        }
        String cmd = Call.text(req.get("cmd"));
        Handler h = cmds.get(cmd);
        if (h == null) {
            return error(Call.NOT_FOUND, "未知接口: " + cmd);
        }
        JsonObject params = req.get("parameters") != null && req.get("parameters").isJsonObject()
                ? req.getAsJsonObject("parameters") : new JsonObject();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String token = query.get("access_token") != null ? query.get("access_token") : query.get("token");
        synchronized (state) {
            State.Account user = state.byToken(token);
            if (user == null && needLogin.contains(cmd)) {
                return error(Call.TOKEN_INVALID, "登录已失效，请重新登录");
            }
            try {
                Object response = h.handle(new Call(cmd, req, params, user, state));
                return "{\"response\":" + State.GSON.toJson(response) + ",\"error\":null}";
            } catch (Call.Fail f) {
                return error(f.code, f.getMessage());
            }
        }
    }

    private static String error(int code, String info) {
        return "{\"response\":null,\"error\":" + State.GSON.toJson(Call.o("errorType", 0, "errorCode", code, "errorInfo", info)) + "}";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A small square picture whose colour follows the name, so each seed picture differs. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Starts the server and prints its base URL; it runs until the process is stopped. */
    public static void main(String[] args) {
        StubServer server = start();
        System.out.println(server.getBaseUrl());
    }
}
