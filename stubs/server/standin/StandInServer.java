// Stand-in for the app's backend (the ring API, the advert API and uploads): a small HTTP server
// on a free port of this machine, started by the tests and by the start command. It serves the
// endpoints the app calls from the catalogue in catalogue.json, keeps users, tokens and each
// user's data in memory, and serves small generated media files. Setting the system property
// "api.server" points the app's base URLs (through the RetrofitFactory stand-in) at it.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    /** One endpoint: the request's parameters and the caller (null without a valid token) to the reply's data. */
    public interface Endpoint {
        Object handle(Map<String, String> params, User user);
    }

    /** A failure an endpoint answers with instead of data. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A user of the stand-in backend and what the server keeps for them. */
    public static class User {
        public final int id;
        public final String token = UUID.randomUUID().toString();
        public String nickname;
        public String mobile = "";
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        User(int id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }
    }

    private static StandInServer instance;

    public final JsonObject catalogue;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, ApiError> failures = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private int nextUserId = 1000;

    /**
     * Starts the server once and points the app at it, again on each call: every Robolectric
     * sandbox has its own server, and the app must talk to the current test's one.
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.server", instance.baseUrl());
        return instance;
    }

    private StandInServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        Endpoints.register(this);
        PlayerEndpoints.register(this);
        VideoEndpoints.register(this);
        HomeEndpoints.register(this);
        SearchEndpoints.register(this);
        MineEndpoints.register(this);
        FindEndpoints.register(this);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public java.util.Collection<User> users() {
        return users.values();
    }

    /** Forgets every user and their data, and every injected failure. */
    public synchronized void reset() {
        users.clear();
        failures.clear();
        lastParams.clear();
    }

    /** Makes an endpoint answer with this code and message until reset. */
    public void fail(String path, int code, String msg) {
        failures.put(path, new ApiError(code, msg));
    }

    /** The parameters of the last request to an endpoint, or null. */
    public Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    public synchronized User newUser(String nickname) {
        int id = nextUserId++;
        User user = new User(id, nickname == null ? "游客" + id : nickname);
        users.put(user.token, user);
        return user;
    }

    public User userByToken(String token) {
        return token == null ? null : users.get(token);
    }

    public User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) return user;
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                byte[] body = Media.file(path.substring("/media/".length()));
                if (body == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, Media.contentType(path), body);
                }
                return;
            }
            if (MineEndpoints.ossObject(this, exchange)) return;
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String key = path.replaceFirst("^/", "");
            lastParams.put(key, params);
            JsonObject reply = new JsonObject();
            Endpoint endpoint = endpoints.get(key);
            try {
                if (endpoint == null) throw new ApiError(404, "接口不存在");
                ApiError failure = failures.get(key);
                if (failure != null) throw failure;
                Object data = endpoint.handle(params, userByToken(params.get("token")));
                reply.addProperty("code", 200);
                reply.addProperty("msg", "success");
                reply.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The items of a catalogue list. */
    public JsonArray list(String name) {
        return catalogue.getAsJsonArray(name);
    }
}
