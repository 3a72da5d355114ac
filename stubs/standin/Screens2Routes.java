/* Part of the backend stand-in (see StandInServer): the course sign-in signature upload of the course detail screens. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pingan.module.course_detail.signature.SignatureProxy;

import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Screens2Routes {
    /** The signature image (PNG bytes) kept per "umId|courseId". */
    static final Map<String, byte[]> SIGNATURES = new ConcurrentHashMap<>();
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    private Screens2Routes() {
    }

    static void install(StandInServer server) {
        Set<String> courses = new HashSet<>();
        for (JsonElement e : CourseRoutes.data().getAsJsonArray("courses")) courses.add(e.getAsJsonObject().get("courseId").getAsString());
        server.route(SignatureProxy.UPLOAD_PATH, r -> {
            String courseId = r.param("courseId");
            byte[] image;
            try {
                image = Base64.getDecoder().decode(r.param("signImg"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            JsonObject o = new JsonObject();
            if (!courses.contains(courseId) || image.length < PNG.length || image[0] != PNG[0] || image[1] != PNG[1]) {
                o.addProperty("code", "-1");
                o.addProperty("message", "签名图片无效");
                return StandInServer.Reply.json(o);
            }
            SIGNATURES.put(r.param("umId") + "|" + courseId, image);
            o.addProperty("code", "0");
            o.addProperty("message", "");
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            o.add("body", body);
            return StandInServer.Reply.json(o);
        });
    }
}
