/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on this machine that
 * answers the paths, queries and bodies of the app's Retrofit interfaces (data/network/*API) with
 * the work done by Backend on in-memory state seeded from stubs/server/seed.json.
 *
 * Run: java -cp <classes>:<gson jar> apiserver.ApiServer [port (8089)] [seed file (stubs/server/seed.json)]
 * In tests: ApiServer server = ApiServer.start(8089, seed); ... server.stop();  (each start re-seeds)
 */
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    public static final int DEFAULT_PORT = 8089;
    public static final Path DEFAULT_SEED = Paths.get("stubs", "server", "seed.json");

    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Backend backend;

    private ApiServer(int port, Path seed) throws IOException {
        backend = new Backend(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with fresh state read from the seed file. */
    public static ApiServer start(int port, Path seed) throws IOException { return new ApiServer(port, seed); }

    public static ApiServer start(int port) throws IOException { return start(port, DEFAULT_SEED); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path seed = args.length > 1 ? Paths.get(args[1]) : DEFAULT_SEED;
        ApiServer server = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("API server on http://localhost:" + server.port() + "/ seeded from " + seed
                + " (user " + server.backend.user.login + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("GET") && path.startsWith("/files/")) {
                Backend.FileRec f;
                String[] parts = path.split("/");
                synchronized (backend) { f = backend.file(parts.length > 2 ? parts[2] : ""); }
                out = f.bytes;
                type = f.contentType != null ? f.contentType : "application/octet-stream";
            } else {
                Object result;
                synchronized (backend) { result = route(method, path, q, body, ex.getRequestHeaders().getFirst("Content-Type")); }
                out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Backend.ApiError e) {
            code = e.code;
            out = error(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = error(String.valueOf(e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(String method, String path, Map<String, String> q, byte[] body, String contentType) {
        Backend b = backend;
        String route = method + " " + path;
        switch (route) {
            case "POST /auth/login": return b.login(json(body));
            case "POST /auth/logout": return b.logout(json(body));
            case "POST /task/create": return b.createTask(json(body));
            case "POST /task/action": return b.taskAction(json(body));
            case "POST /settings/employee/add": return b.addEmployee(json(body));
            case "POST /settings/employee/delete": return b.deleteEmployee(json(body));
            case "POST /settings/project/add": return b.addProject(json(body));
            case "POST /push/send_token": return b.sendToken(json(body));
            case "POST /push/setup_settings": return b.setupPush(json(body));
            case "POST /file/push": {
                b.auth(q.get("token"));
                byte[][] part = part(body, contentType, "content");
                return b.pushFile(q.get("id"), part[0], part[1] == null ? null : new String(part[1], StandardCharsets.UTF_8));
            }
        }
        if (method.equals("GET")) {
            switch (path) {
                case "/project/list": b.auth(q.get("token")); return b.projectList();
                case "/task/list": b.auth(q.get("token")); return b.taskList(q.get("process"), q.get("project"));
                case "/task/get": b.auth(q.get("token")); return b.taskDetails(q.get("id"));
                case "/statistic/history": b.auth(q.get("token"));
                    return b.statistic(q.get("month"), q.get("project"), q.get("page"), q.get("count"));
                case "/settings/info": b.auth(q.get("token")); return b.settingsInfo();
                case "/push/get_settings": b.auth(q.get("token")); return b.pushSettings();
            }
        }
        boolean known = Arrays.asList("/auth/login", "/auth/logout", "/task/create", "/task/action", "/file/push",
                "/settings/employee/add", "/settings/employee/delete", "/settings/project/add", "/push/send_token",
                "/push/setup_settings", "/project/list", "/task/list", "/task/get", "/statistic/history",
                "/settings/info", "/push/get_settings").contains(path);
        throw new Backend.ApiError(known ? 405 : 404, (known ? "method not allowed: " : "no such path: ") + route);
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) { }
        throw new Backend.ApiError(400, "the body must be a JSON object");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                throw new Backend.ApiError(400, "bad query: " + raw);
            }
        }
        return q;
    }

    /** The bytes and the Content-Type of the multipart/form-data part of that name. */
    static byte[][] part(byte[] body, String contentType, String name) {
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) throw new Backend.ApiError(400, "the body must be multipart/form-data");
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2, headEnd = indexOf(body, blank, headStart);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String partType = null;
            boolean named = false;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:") && l.contains("name=\"" + name + "\"")) named = true;
                if (l.startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (named) return new byte[][] { Arrays.copyOfRange(body, headEnd + 4, end),
                    partType == null ? null : partType.getBytes(StandardCharsets.UTF_8) };
            at = end + 2;
        }
        throw new Backend.ApiError(400, "no part named " + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
