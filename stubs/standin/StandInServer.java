/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server bound to 127.0.0.1.
 * It keeps its state in memory, seeded from the JSON files under stubs/standin/data, and each area of
 * the app registers the paths it calls (see the *Routes classes beside this file). The app's settings
 * (PAConfig_ZhiNiao, EnvConfig) point at ADDRESS. Tests and the README's start command call start().
 */
package standin;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18765;
    public static final String ADDRESS = "http://" + HOST + ":" + PORT + "/";
    public static final Gson GSON = new Gson();

    /** Answers one request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static final String STOP_KEY = "standin.server.stop";
    private static StandInServer instance;
    private volatile boolean running = true;

    private final HttpServer server;
    private final Map<String, Route> exact = new LinkedHashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    /** Every request received, oldest first, as "METHOD path". */
    public final List<String> log = new ArrayList<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        install();
        server.start();
    }

    /**
     * Starts the server; later calls return the running one. Robolectric may load this class once per
     * sandbox in one JVM: a start from another class loader stops the server that holds the port
     * (through a Runnable kept in the system properties) and starts a fresh one.
     */
    public static synchronized StandInServer start() {
        if (instance != null && instance.running) return instance;
        Object previous = System.getProperties().get(STOP_KEY);
        if (previous instanceof Runnable) ((Runnable) previous).run();
        try {
            instance = new StandInServer();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not bind " + ADDRESS, e);
        }
        final StandInServer started = instance;
        System.getProperties().put(STOP_KEY, (Runnable) started::stop);
        return instance;
    }

    private void stop() {
        running = false;
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + ADDRESS);
        Thread.currentThread().join();
    }

    /** The seed data of one area: stubs/standin/data/NAME.json, read fresh on each call. */
    public static JsonObject seed(String name) {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/data/" + name + ".json");
        if (in == null) throw new IllegalArgumentException("no seed data " + name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void install() {
        CoreRoutes.install(this);
        AppRoutes.install(this);
        BridgeRoutes.install(this);
        PlayerRoutes.install(this);
        FaceRoutes.install(this);
        CourseRoutes.install(this);
        ScreenRoutes.install(this);
        Screens2Routes.install(this);
    }

    public void route(String path, Route route) {
        exact.put(path, route);
    }

    /** Serves every path that starts with prefix (an object store's keys, say). */
    public void routePrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (log) {
                log.add(request.method + " " + request.path);
            }
            Route route = exact.get(request.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                    if (request.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                reply = Reply.text(404, "no such path " + request.path);
            } else {
                synchronized (this) {
                    reply = route.handle(request);
                }
            }
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** One request: its method, path, parameters (query and form body) and raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        /** Files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            body = buffer.toByteArray();
            String type = header("content-type");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text());
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON, or the parameters as a JSON object where the body is no JSON object. */
        public JsonObject json() {
            String text = text().trim();
            if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
            JsonObject object = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) object.addProperty(e.getKey(), e.getValue());
            return object;
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0 || headersStart >= body.length) break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String partHeaders = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int dataStart = headersEnd + 4;
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = attribute(partHeaders, "name");
                if (partHeaders.contains("filename=")) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String attribute(String headers, String attribute) {
            int at = headers.indexOf(" " + attribute + "=\"");
            if (at < 0) at = headers.indexOf(";" + attribute + "=\"");
            if (at < 0) return "";
            int from = at + attribute.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] data, String contentType) {
            return new Reply(200, contentType, data);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
