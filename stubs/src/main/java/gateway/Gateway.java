package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the housing fund's gateway, which can't be had here: a small HTTP server on
 * loopback that answers the app's requests (/miapp/<appid>.<CODE>/gateway?buzType=...) from its
 * own state, loaded from data.json beside this class. Each area of the app registers its
 * endpoints by buzType (see the classes of this package); each answer is computed from the
 * request and the state, which the requests change as the real service would.
 * Run alone: java -cp <stubs classes + gson> gateway.Gateway [port]
 */
public final class Gateway {
    /** Answers one request; throws Expired when the session is missing. */
    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    static final class Expired extends Exception {
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    /** The state: accounts, loans, news, outlets ... as in data.json. */
    public JsonObject data;

    /** The areas' data files, each merged into data; data.json holds the accounts. */
    private static final String[] FILES = {"data", "queries", "calculators", "outlets", "news", "withdrawals",
            "deposits", "loans", "personal", "chat"};

    public Gateway() {
        reset();
        Accounts.register(this);
        Queries.register(this);
        Calculators.register(this);
        Outlets.register(this);
        News.register(this);
        Withdrawals.register(this);
        Deposits.register(this);
        Loans.register(this);
        Personal.register(this);
        Chat.register(this);
    }

    /** Reloads the state from the data files and ends every session. */
    public synchronized void reset() {
        data = new JsonObject();
        for (String file : FILES) {
            try (InputStream in = Gateway.class.getResourceAsStream(file + ".json")) {
                if (in != null) {
                    JsonObject part = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                            .getAsJsonObject();
                    part.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Queries.settle(data);
        sessions.clear();
        smsCodes.clear();
    }

    public static Gateway start(int port) throws IOException {
        Gateway gateway = new Gateway();
        gateway.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gateway.server.createContext("/", gateway::serve);
        gateway.server.setExecutor(Executors.newCachedThreadPool());
        gateway.server.start();
        return gateway;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's gateway setting (NetApi's yulingjj.gateway). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    void route(String buzType, Handler handler) {
        routes.put(buzType, handler);
    }

    /** Sends (logs and keeps) a new SMS code for the phone number. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[gateway] SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone number, as its owner would read it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    boolean checkSms(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    String login(JsonObject account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
    }

    /** Ends the sessions of the account, as a password change does. */
    void logout(JsonObject account) {
        sessions.values().removeIf(a -> a == account);
    }

    JsonObject session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The account with the given value in one of the fields, or null. */
    JsonObject account(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has(field) && a.get(field).getAsString().equals(value)) {
                return a;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
            parse(body.toString(StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        // The pictures the service desk sends (images/ beside data.json).
        InputStream image = path.startsWith("/images/") ? Gateway.class.getResourceAsStream(path.substring(1)) : null;
        if (image != null) {
            out = image.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JsonObject reply;
            synchronized (this) {
                reply = answer(new Call(this, path, params));
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    JsonObject answer(Call call) {
        Handler handler = routes.get(call.code + "/" + call.buzType);
        if (handler == null) {
            handler = routes.get(call.buzType);
        }
        if (handler == null) {
            handler = routes.get(call.code);
        }
        System.out.println("[gateway] " + call.code + " buzType=" + call.buzType + " " + call.params);
        try {
            if (handler == null) {
                return fail("999999", "未知业务: " + call.buzType);
            }
            return handler.handle(call);
        } catch (Expired e) {
            return fail("299998", "登录已超时，请重新登录");
        } catch (Exception e) {
            e.printStackTrace();
            return fail("999999", "系统异常: " + e.getMessage());
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    static JsonObject ok(String msg) {
        return fail("000000", msg);
    }

    /** A reply with its result code, which the gateway gives as both recode and code. */
    static JsonObject fail(String recode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("recode", recode);
        o.addProperty("code", recode);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject fail(String msg) {
        return fail("999999", msg);
    }

    /** A CommonBean row: {name, title, info, format}. */
    static JsonObject row(String name, String title, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("title", title);
        o.addProperty("info", info);
        o.addProperty("format", "1");
        return o;
    }

    static JsonObject ok(String msg, JsonArray result) {
        JsonObject o = ok(msg);
        o.add("result", result);
        return o;
    }

    public static void main(String[] args) throws IOException {
        Gateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("[gateway] listening on " + gateway.url());
    }
}
