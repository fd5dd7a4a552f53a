/*
 * Answers every request with a JSON object of code, msg and optional data, sent with HTTP status
 * 404 for code 404 and 200 otherwise, even for 401 or 400. After the path check, the Authorization
 * header must equal the file's token. The restart endpoint echoes the ids of the matched devices,
 * and the two key endpoints build keys from the token and the first matched phone's cloudPhoneId.
 */
package localapi;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Local replacement of the app's HTTP API (stubs/): serves the four endpoints that the screens call
 * from the user, token and devices in a data file (stubs/localapi/devices.json). The xUtils
 * replacement is pointed at it with the system property cloudphone.api.base.
 */
public class LocalApiServer {
    private final JsonObject data;
    private HttpServer server;

    public LocalApiServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            reply = answer(ex);
        } catch (RuntimeException e) {
            reply = result(400, "bad request: " + e.getMessage(), null);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(reply.get("code").getAsInt() == 404 ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        boolean known = path.equals("/api/user-device/list") || path.equals("/api/instance/fetch-auth-token")
                || path.equals("/api/phone/connect/security/token") || path.equals("/api/instance/batch-restart");
        if (!known) {
            return result(404, "no such endpoint: " + path, null);
        }
        if (!data.get("token").getAsString().equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            return result(401, "token invalid", null);
        }
        if (path.equals("/api/user-device/list")) {
            return result(200, "ok", data.getAsJsonArray("devices"));
        }
        JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        List<JsonObject> devices = devices(body.getAsJsonArray(path.endsWith("security/token") ? "upIds" : "commodityIds"));
        if (devices == null) {
            return result(404, "device not found", null);
        }
        if (path.equals("/api/instance/batch-restart")) {
            JsonArray restarted = new JsonArray();
            for (JsonObject d : devices) restarted.add(d.get("id"));
            JsonObject r = new JsonObject();
            r.add("restarted", restarted);
            return result(200, "ok", r);
        }
        // One phone: its stream keys, derived from the user's token and the phone.
        String cloudPhoneId = devices.get(0).get("cloudPhoneId").getAsString();
        JsonObject keys = new JsonObject();
        keys.addProperty("accessKey", "ak-" + cloudPhoneId);
        keys.addProperty("accessSecretKey", sha256(data.get("token").getAsString() + ":" + cloudPhoneId));
        keys.addProperty("userId", data.get("userId").getAsString());
        return result(200, "ok", keys);
    }

    /** The user's devices with the given ids (commodity id or cloud phone id), or null if the list is empty or one id is not the user's. */
    private List<JsonObject> devices(JsonArray ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject match = null;
            for (JsonElement d : data.getAsJsonArray("devices")) {
                JsonObject device = d.getAsJsonObject();
                if (device.get("id").getAsString().equals(id.getAsString())
                        || device.get("cloudPhoneId").getAsString().equals(id.getAsString())) match = device;
            }
            if (match == null) return null;
            found.add(match);
        }
        return found.isEmpty() ? null : found;
    }

    private static JsonObject result(int code, String msg, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (payload != null) r.add("data", payload);
        return r;
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Standalone: java localapi.LocalApiServer [port] [data file]. */
    public static void main(String[] args) throws IOException {
        LocalApiServer s = new LocalApiServer(args.length > 1 ? args[1] : "stubs/localapi/devices.json");
        System.out.println("API at " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
