/* Part of the backend stand-in (see StandInServer): the paths of the H5+ app and its plug-ins (com.ZalviNia): the OSS endpoint and the HK2 PTZ command. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OSS: the seeded bucket, reached as its own domain (OSS_ENDPOINT, a listener of its own beside the
 * server: the OSS SDK reads the part's "ETag" header by that exact name, which the JDK server would
 * send as "Etag"), so object keys are the path. Requests are signed the OSS way (an
 * "OSS ak:signature" header over method, MD5, type, date, x-oss headers and /bucket/key with its
 * sub-resources); an unknown key id or a signature for another bucket or secret gets 403. Multipart
 * upload (initiate, parts with ETags, complete, abort) keeps the object's bytes; GET reads them.
 * PTZ: a form POST per command; a known camera with its credentials and the token gets resultCode "0"
 * and its motion is kept (GET ?cameraCode= reads it).
 */
final class AppRoutes {
    static final int OSS_PORT = 18766;
    /** The OSS endpoint a page passes to AliOssPlugin: a host name, as a bucket's own domain is. */
    static final String OSS_ENDPOINT = "http://localhost:" + OSS_PORT;
    private static final String OSS_STOP_KEY = "standin.oss.stop";
    private static final Map<String, byte[]> OBJECTS = new HashMap<>();
    private static final Map<String, Upload> UPLOADS = new HashMap<>();
    private static final Map<String, JsonObject> CAMERA_STATE = new HashMap<>();

    private static final class Upload {
        final String key;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        Upload(String key) {
            this.key = key;
        }
    }

    private AppRoutes() {
    }

    static void install(StandInServer server) {
        JsonObject seed = StandInServer.seed("app");
        startOss(seed.getAsJsonObject("oss"));
        JsonObject ptz = seed.getAsJsonObject("ptz");
        server.route(ptz.get("path").getAsString(), request -> ptz(ptz, request));
    }

    // ---- OSS

    private static StandInServer.Reply oss(JsonObject oss, OssRequest request) throws Exception {
        String bucket = oss.get("bucket").getAsString();
        String key = request.path.substring(1);
        StandInServer.Reply refused = checkSignature(oss, bucket, key, request);
        if (refused != null) return refused;
        Map<String, String> p = request.params;
        String bodyText = new String(request.body, StandardCharsets.UTF_8);
        if ("POST".equals(request.method) && p.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            UPLOADS.put(id, new Upload(key));
            return xml(200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        }
        Upload upload = p.containsKey("uploadId") ? UPLOADS.get(p.get("uploadId")) : null;
        if (p.containsKey("uploadId") && (upload == null || !upload.key.equals(key))) {
            return error(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        if ("PUT".equals(request.method) && upload != null) {
            int number = Integer.parseInt(p.get("partNumber"));
            if (number < 1 || number > 10000) return error(400, "InvalidArgument", "Part number must be 1 to 10000.");
            upload.parts.put(number, request.body);
            return xml(200, "").header("ETag", etag(request.body));
        }
        // Completion here takes parts of any size, unlike OSS, which answers EntityTooSmall when
        // any part but the last is under 100 KB.
        if ("POST".equals(request.method) && upload != null) {
            Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]+)</ETag>").matcher(bodyText);
            ByteArrayOutputStream object = new ByteArrayOutputStream();
            int last = 0;
            while (m.find()) {
                int number = Integer.parseInt(m.group(1));
                byte[] part = upload.parts.get(number);
                if (part == null || !etag(part).replace("\"", "").equals(m.group(2).replace("&quot;", "").replace("\"", ""))) {
                    return error(400, "InvalidPart", "One or more of the specified parts could not be found.");
                }
                if (number <= last) return error(400, "InvalidPartOrder", "The list of parts was not in ascending order.");
                last = number;
                object.write(part);
            }
            if (last == 0) return error(400, "MalformedXML", "No parts given.");
            UPLOADS.remove(p.get("uploadId"));
            OBJECTS.put(key, object.toByteArray());
            // The ETag given here and at GET is the MD5 of the whole object, unlike OSS, whose
            // multipart objects carry an ETag that is not the content's MD5 and ends in a dash and
            // the part count.
            return xml(200, "<CompleteMultipartUploadResult><Location>" + OSS_ENDPOINT + "/" + key + "</Location><Bucket>"
                    + bucket + "</Bucket><Key>" + key + "</Key><ETag>" + etag(object.toByteArray())
                    + "</ETag></CompleteMultipartUploadResult>");
        }
        if ("DELETE".equals(request.method) && upload != null) {
            UPLOADS.remove(p.get("uploadId"));
            return new StandInServer.Reply(204, "application/xml", new byte[0]);
        }
        if ("GET".equals(request.method)) {
            byte[] object = OBJECTS.get(key);
            if (object == null) return error(404, "NoSuchKey", "The specified key does not exist.");
            // GET always answers the full object as application/octet-stream in this stub, unlike
            // OSS, which returns the Content-Type set at upload and honours a Range header.
            return StandInServer.Reply.bytes(object, "application/octet-stream").header("ETag", etag(object));
        }
        // In this stub, a PUT without an uploadId, a HEAD, or a DELETE of a stored object ends
        // here with 405. OSS serves PutObject, HeadObject and DeleteObject, so objects here come
        // only from completed multipart uploads.
        return error(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
    }

    private static StandInServer.Reply checkSignature(JsonObject oss, String bucket, String key, OssRequest request)
            throws Exception {
        // Only the header form of the OSS version 1 signature is read here. OSS also takes signed
        // URL parameters and anonymous reads of a public bucket, and this stub refuses both with
        // 403.
        String auth = request.header("authorization");
        if (!auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return error(403, "AccessDenied", "You have no right to access this object.");
        }
        String accessKeyId = auth.substring(4, auth.lastIndexOf(':'));
        JsonElement secret = oss.getAsJsonObject("accessKeys").get(accessKeyId);
        if (secret == null) {
            return error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        // The Date header is only signed and never checked against the clock, unlike OSS, which
        // answers RequestTimeTooSkewed when it is more than 15 minutes off.
        StringBuilder toSign = new StringBuilder(request.method).append('\n')
                .append(request.header("content-md5")).append('\n')
                .append(request.header("content-type")).append('\n')
                .append(request.header("date")).append('\n');
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, String> h : request.headers.entrySet()) {
            if (h.getKey().startsWith("x-oss-")) ossHeaders.put(h.getKey(), h.getValue().trim());
        }
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) toSign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        toSign.append('/').append(bucket).append('/').append(key);
        TreeMap<String, String> sub = new TreeMap<>();
        // Only these three sub-resources enter the signed resource here. OSS also signs others
        // such as acl or the response-* overrides, so a request carrying those gets
        // SignatureDoesNotMatch from this stub.
        for (String name : new String[]{"uploads", "uploadId", "partNumber"}) {
            if (request.params.containsKey(name)) sub.put(name, request.params.get(name));
        }
        char separator = '?';
        for (Map.Entry<String, String> s : sub.entrySet()) {
            toSign.append(separator).append(s.getKey());
            if (!s.getValue().isEmpty()) toSign.append('=').append(s.getValue());
            separator = '&';
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(auth.substring(auth.lastIndexOf(':') + 1))) {
            return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        return null;
    }

    private static String etag(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02X", b));
        return hex.append('"').toString();
    }

    private static StandInServer.Reply xml(int status, String body) {
        String text = body.isEmpty() ? "" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body;
        return new StandInServer.Reply(status, "application/xml", text.getBytes(StandardCharsets.UTF_8))
                .header("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase());
    }

    private static StandInServer.Reply error(int status, String code, String message) {
        return xml(status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>standin</RequestId>"
                + "<HostId>localhost</HostId></Error>");
    }

    /** One request to the OSS endpoint. */
    private static final class OssRequest {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body;

        String header(String name) {
            String value = headers.get(name);
            return value == null ? "" : value;
        }
    }

    private static void startOss(JsonObject oss) {
        Object previous = System.getProperties().get(OSS_STOP_KEY);
        if (previous instanceof Runnable) ((Runnable) previous).run();
        final ServerSocket socket;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(StandInServer.HOST, OSS_PORT));
        } catch (IOException e) {
            // the rest of the server still runs; only OSS uploads fail
            System.err.println("stand-in OSS endpoint could not bind " + OSS_ENDPOINT + ": " + e);
            return;
        }
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    Thread t = new Thread(() -> serveOss(oss, connection), "stand-in OSS");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stand-in OSS endpoint");
        accept.setDaemon(true);
        accept.start();
        // the port is free only once the accept thread has left accept(), not when close() returns
        System.getProperties().put(OSS_STOP_KEY, (Runnable) () -> {
            try {
                socket.close();
                accept.join(5000);
            } catch (IOException | InterruptedException ignored) {
            }
        });
    }

    /** One HTTP/1.1 exchange; the connection closes after the answer. */
    private static void serveOss(JsonObject oss, Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] line = readLine(in).split(" ");
            OssRequest request = new OssRequest();
            request.method = line[0];
            URI uri = new URI(line[1]);
            request.path = uri.getPath();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    request.params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                request.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            request.body = new byte[request.header("content-length").isEmpty() ? 0 : Integer.parseInt(request.header("content-length"))];
            for (int n = 0, r; n < request.body.length && (r = in.read(request.body, n, request.body.length - n)) > 0; ) n += r;
            StandInServer.Reply reply;
            synchronized (AppRoutes.class) {
                reply = oss(oss, request);
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + " " + (reply.status < 300 ? "OK" : "Error") + "\r\n");
            for (Map.Entry<String, String> h : reply.headers.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            head.append("Content-Type: ").append(reply.contentType).append("\r\nContent-Length: ").append(reply.body.length)
                    .append("\r\nConnection: close\r\n\r\n");
            OutputStream out = c.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(reply.body);
            out.flush();
        } catch (Exception e) {
            // a broken exchange: the client sees the connection end
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- PTZ

    private static StandInServer.Reply ptz(JsonObject ptz, StandInServer.Request request) {
        String cameraCode = request.param("cameraCode");
        JsonObject camera = null;
        for (JsonElement c : ptz.getAsJsonArray("cameras")) {
            if (c.getAsJsonObject().get("cameraCode").getAsString().equals(cameraCode)) camera = c.getAsJsonObject();
        }
        JsonObject reply = new JsonObject();
        if (camera == null) {
            return result(reply, "1001", "未找到监控点");
        }
        if ("GET".equals(request.method)) {
            JsonObject state = CAMERA_STATE.get(cameraCode);
            reply.add("data", state == null ? new JsonObject() : state);
            return result(reply, "0", "success");
        }
        if (!ptz.get("token").getAsString().equals(request.param("token"))) {
            return result(reply, "1002", "token无效");
        }
        if (!camera.get("userName").getAsString().equals(request.param("userName"))
                || !camera.get("password").getAsString().equals(request.param("password"))) {
            return result(reply, "1003", "设备用户名或密码错误");
        }
        int command;
        try {
            command = Integer.parseInt(request.param("commandType"));
        } catch (NumberFormatException e) {
            command = -1;
        }
        // 0-11: the 4-column grid of directions and zooms; 5, its centre, stops.
        if (command < 0 || command > 11) {
            return result(reply, "1004", "云台命令无效");
        }
        JsonObject state = new JsonObject();
        state.addProperty("commandType", command);
        state.addProperty("moving", command != 5);
        CAMERA_STATE.put(cameraCode, state);
        return result(reply, "0", "success");
    }

    private static StandInServer.Reply result(JsonObject reply, String code, String message) {
        reply.addProperty("resultCode", code);
        reply.addProperty("resultMsg", message);
        return StandInServer.Reply.json(reply);
    }
}
