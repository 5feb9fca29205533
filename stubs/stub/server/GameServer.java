/*
 * Stand-in for the SDK's game server (and the one Tencent open-API path the SDK calls), which
 * can't be had here: a small HTTP server on 127.0.0.1. A GET (or POST) of PATH with no handler
 * of its own answers with the file stubs/server-data/PATH.json, as it stands (a PATH ending in
 * .png: that image). The paths whose answer depends on the request compute it below, from the
 * request and from the data files.
 * A failure answers HTTP 400 or 404 with {"err_code":N,"err_detail":"..."}.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer {
    private static final Gson GSON = new Gson();

    private final File dataDir;
    private HttpServer server;

    /** What was sent: each request's path and parameters, in order. */
    public final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    /** Uploaded game archives, by key name. */
    public final Map<String, byte[]> archives = new ConcurrentHashMap<String, byte[]>();
    /** Feedback received: each one's parameters. */
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    /** Redeem codes used up. */
    private final List<String> usedCodes = new ArrayList<String>();
    /** Wishes left per event id, from user_event_info.json at the start. */
    private final Map<String, Integer> wishesLeft = new HashMap<String, Integer>();

    public GameServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1 at the port (0 for any free one); returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            Map<String, String> logged = new LinkedHashMap<String, String>(params);
            logged.put("path", path);
            synchronized (requests) {
                requests.add(logged);
            }
            Object answer = answer(path, params, body);
            if (answer instanceof byte[]) {
                send(exchange, 200, (byte[]) answer);
            } else if (answer instanceof Failure) {
                Failure failure = (Failure) answer;
                JsonObject error = new JsonObject();
                error.addProperty("err_code", failure.code);
                error.addProperty("err_detail", failure.detail);
                send(exchange, failure.status, error.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, ("{\"err_code\":500,\"err_detail\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> params, byte[] body) throws IOException {
        switch (path) {
            case "app/init":
                return result(obj("app_key", params.get("appkey"), "server_time", System.currentTimeMillis()));
            case "version/checkupdate": {
                JsonObject latest = data(path).getAsJsonObject();
                latest.addProperty("is_latest",
                        latest.get("version").getAsString().equals(params.get("internal_version")));
                return result(latest);
            }
            case "feedback/create":
                if (params.get("desc") == null || params.get("desc").isEmpty()) {
                    return new Failure(400, 2001, "feedback is empty");
                }
                synchronized (feedback) {
                    feedback.add(params);
                    return result(obj("id", feedback.size()));
                }
            case "players/upload_game_archive":
                archives.put(params.get("keyname"), body);
                return result(obj("url", url() + "archives/" + params.get("keyname")));
            case "players/get_game_archive_url":
                if (!archives.containsKey(params.get("keyname"))) {
                    return new Failure(404, 4004, "no archive under " + params.get("keyname"));
                }
                return result(obj("url", url() + "archives/" + params.get("keyname")));
            case "nobel/user_event_info":
                return result(eventInfo(params.get("eid")));
            case "nobel/join_event":
                return join(params.get("eid"), params.get("mobile"));
            case "promotioncode/active":
                return redeem(params.get("code"));
            case "get_weixin_template": {
                JsonElement template = data(path).getAsJsonObject().get(params.get("type"));
                return template == null ? new Failure(404, 404, "no template of type " + params.get("type"))
                        : obj("data", template);
            }
            case "get_server_time":
                return result(obj("time", System.currentTimeMillis()));
            case "sns/oauth2/access_token":
                // Unlike WeChat's own sns/oauth2/access_token, which also needs appid and
                // grant_type, takes each code only once and reports errors as errcode and errmsg,
                // this checks only that code and secret are present, accepts any code again and
                // again, answers errors as err_code and err_detail, and leaves refresh_token and
                // scope out of its reply.
                if (params.get("code") == null || params.get("secret") == null || params.get("secret").isEmpty()) {
                    return new Failure(400, 40001, "secret and code are required");
                }
                return obj("access_token", "token_" + params.get("code"), "openid", "openid_" + params.get("code"),
                        "expires_in", 7200);
            case "v3/user/myapp_user_award":
                return tencentAwards(params);
            default:
                if (path.startsWith("archives/")) {
                    byte[] archive = archives.get(path.substring("archives/".length()));
                    return archive != null ? archive : new Failure(404, 404, "no such archive");
                }
                if (path.endsWith(".png")) {
                    return Files.readAllBytes(new File(dataDir, path).toPath());
                }
                File file = new File(dataDir, path + ".json");
                if (!file.isFile()) {
                    return new Failure(404, 404, "no such path: " + path);
                }
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
    }

    private synchronized JsonObject eventInfo(String eid) throws IOException {
        JsonObject info = data("nobel/user_event_info").getAsJsonObject().getAsJsonObject(eid);
        if (info == null) {
            return obj("msg", "no such event", "left_num", 0, "allow_unlimit_free", 0, "prizes", new JsonArray());
        }
        Integer left = wishesLeft.get(eid);
        if (left != null) {
            info.addProperty("left_num", left);
        }
        return info;
    }

    /** Spends a wish of the event and wins its first prize; with none left it fails. */
    private synchronized Object join(String eid, String prizeId) throws IOException {
        JsonObject info = eventInfo(eid);
        int left = info.get("left_num").getAsInt();
        if (left <= 0) {
            return new Failure(400, 10002, "no chance left");
        }
        wishesLeft.put(eid, left - 1);
        JsonArray won = new JsonArray();
        JsonArray prizes = info.getAsJsonArray("prizes");
        if (prizes.size() > 0) {
            won.add(prizes.get(0));
        }
        JsonObject reply = obj("allow_unlimit_free", info.get("allow_unlimit_free"), "left_num", left - 1,
                "msg", "ok", "prizes", prizes);
        reply.add("prizes_get", won);
        return result(reply);
    }

    /** Looks the code up in promotioncode/active.json: its reply, or its error; a code works once. */
    private synchronized Object redeem(String code) throws IOException {
        JsonObject entry = data("promotioncode/active").getAsJsonObject().getAsJsonObject(code);
        if (entry == null) {
            return new Failure(400, 3001, "no such code");
        }
        if (entry.has("err_code")) {
            return new Failure(400, entry.get("err_code").getAsInt(), "code refused");
        }
        if (usedCodes.contains(code)) {
            return new Failure(400, 3004, "code already used");
        }
        usedCodes.add(code);
        return result(entry);
    }

    /** Tencent's award API: cmd 1 lists the awards of the openid, cmd 2 takes a report. */
    private Object tencentAwards(Map<String, String> params) throws IOException {
        if (params.get("openid") == null || params.get("openid").isEmpty() || params.get("sig") == null) {
            return obj("ret", 1001, "msg", "openid and sig are required");
        }
        if ("2".equals(params.get("cmd"))) {
            if (params.get("awardids") == null || params.get("awardids").isEmpty()) {
                return obj("ret", 1002, "msg", "no award ids");
            }
            return obj("ret", 0, "msg", "reported " + params.get("awardids"));
        }
        JsonObject awards = data("v3/user/myapp_user_award").getAsJsonObject();
        awards.addProperty("ret", 0);
        return awards;
    }

    private JsonElement data(String path) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, path + ".json").toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    private static JsonObject result(JsonElement result) {
        return obj("result", result);
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class Failure {
        final int status;
        final int code;
        final String detail;

        Failure(int status, int code, String detail) {
            this.status = status;
            this.code = code;
            this.detail = detail;
        }
    }
}
