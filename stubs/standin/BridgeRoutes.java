/* Part of the backend stand-in (see StandInServer): the paths of the H5 bridge and the course SDK facade (openplatform, ZNSDKManager, LogConfig). */
package standin;

import com.google.gson.JsonObject;
import com.pingan.module.course_detail.openplatform.http.H5ValidateApi;
import com.pingan.module.course_detail.openplatform.http.OPLoginHttpClient;
import com.pingan.module.course_detail.openplatform.http.ZNConfigHttpClient;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class BridgeRoutes {
    /** LogConfig.uploadAndCloseLog's path. */
    static final String LOG_UPLOAD = "/learn/app/clientapi/misc/app/log/upload.do";
    /** The key ZNConfigTask checks the server's sign_encrypt with. */
    private static final String KEYSTORE = "YOUR_KEYSTORE";

    /** Login codes issued, code -> corpId. */
    private static final Map<String, String> codes = new LinkedHashMap<>();
    /** Uploaded log files, oldest first. */
    private static final List<byte[]> logs = new ArrayList<>();

    private BridgeRoutes() {
    }

    static void install(StandInServer server) {
        final JsonObject seed = StandInServer.seed("bridge");
        final JsonObject corps = seed.getAsJsonObject("corps");
        final JsonObject apps = seed.getAsJsonObject("apps");

        // 开放平台登录: a fresh one-time code for a known corp.
        server.route(OPLoginHttpClient.PATH, request -> {
            String corpId = string(request.json(), "corpId");
            if (!corps.has(corpId)) {
                return error(40013, "invalid corpId");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, corpId);
            JsonObject reply = ok();
            reply.addProperty("code", code);
            return StandInServer.Reply.json(reply);
        });

        // 页面鉴权: the corp's signature of the page is md5(secret + nonceStr + timeStamp + url); the
        // app gets md5(url + signature + key) to compare with the signature the page holds.
        server.route(ZNConfigHttpClient.PATH, request -> {
            JsonObject body = request.json();
            String corpId = string(body, "corpId");
            if (!corps.has(corpId)) {
                return error(40013, "invalid corpId");
            }
            String url = string(body, "url");
            String signature = md5(corps.get(corpId).getAsString() + string(body, "nonceStr") + string(body, "timeStamp") + url);
            JsonObject reply = ok();
            reply.addProperty("sign_encrypt", md5(url + signature + KEYSTORE));
            return StandInServer.Reply.json(reply);
        });

        // H5鉴权: the app's key must match.
        server.route(H5ValidateApi.PATH, request -> {
            JsonObject body = request.json();
            String appId = string(body, "appId");
            if (!apps.has(appId) || !apps.get(appId).getAsString().equals(string(body, "appKey"))) {
                return error(40001, "invalid appId or appKey");
            }
            return StandInServer.Reply.json(ok());
        });

        // 日志上传: keeps the file of a signed-in client.
        server.route(LOG_UPLOAD, request -> {
            byte[] file = request.files.get("file");
            JsonObject reply = new JsonObject();
            if (file == null || request.param("sid").isEmpty()) {
                reply.addProperty("code", "1");
                reply.addProperty("isSuccess", false);
            } else {
                logs.add(file);
                reply.addProperty("code", "0");
                reply.addProperty("isSuccess", true);
            }
            return StandInServer.Reply.json(reply);
        });
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", 0);
        reply.addProperty("errmsg", "ok");
        return reply;
    }

    private static StandInServer.Reply error(int errcode, String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", errcode);
        reply.addProperty("errmsg", errmsg);
        return StandInServer.Reply.json(reply);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
