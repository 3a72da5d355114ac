/* Part of the backend stand-in (see StandInServer): the paths of face capture, the H5 exam face check and course supervision. */
package standin;

import com.google.gson.JsonObject;
import com.pingan.base.module.http.api.exam.faceRecognition;
import com.pingan.base.module.http.api.learlogin.UploadFaceImg;
import com.pingan.module.course_detail.http.AddCourseSuperviseApi;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class FaceRoutes {
    /** Supervise images taken, by courseware id. */
    private static final Map<String, Integer> SUPERVISE_IMAGES = new HashMap<>();
    /** Enrolled face images, by user (umId). */
    private static final Map<String, byte[]> FACES = new HashMap<>();

    private FaceRoutes() {
    }

    static void install(StandInServer server) {
        SUPERVISE_IMAGES.clear();
        FACES.clear();
        final String smsCode = StandInServer.seed("face").get("smsCode").getAsString();
        // Face enrolment: a JPEG, and the SMS code when the phone check sent one.
        server.route(UploadFaceImg.PATH, request -> {
            byte[] jpeg = image(request.param("image"));
            JsonObject reply = new JsonObject();
            String code = request.param("verifyCode");
            reply.addProperty("success", jpeg != null);
            reply.addProperty("successful", jpeg != null && (code.isEmpty() || code.equals(smsCode)));
            reply.addProperty("msg", jpeg == null ? "图片无效" : (reply.get("successful").getAsBoolean() ? "" : "验证码错误"));
            if (reply.get("successful").getAsBoolean()) {
                FACES.put(request.param("umId"), jpeg);
            }
            return StandInServer.Reply.json(reply);
        });
        // Exam face check: passes with a face image of an exam attempt from a user whose enrolled
        // face (UploadFaceImg) is held; with none to compare against it does not pass.
        server.route(faceRecognition.PATH, request -> {
            if (request.param("examId").isEmpty() || request.param("attemptId").isEmpty()) {
                return StandInServer.Reply.json(envelope("E10001", "缺少考试参数", null));
            }
            JsonObject body = new JsonObject();
            boolean enrolled = FACES.containsKey(request.param("umId"));
            body.addProperty("isPass", enrolled && image(request.param("image")) != null ? 1 : 0);
            return StandInServer.Reply.json(envelope("0", "", body));
        });
        server.route(AddCourseSuperviseApi.PATH, request -> {
            String courseId = request.param("courseId");
            String coursewareId = request.param("coursewareId");
            byte[] jpeg = image(request.param("imgData"));
            if (courseId.isEmpty() || coursewareId.isEmpty()) {
                return StandInServer.Reply.json(envelope("E10001", "缺少课程参数", null));
            }
            JsonObject body = new JsonObject();
            body.addProperty("success", jpeg != null);
            if (jpeg != null) {
                SUPERVISE_IMAGES.merge(coursewareId, 1, Integer::sum);
            }
            body.addProperty("superviseSuccess", SUPERVISE_IMAGES.containsKey(coursewareId));
            return StandInServer.Reply.json(envelope("0", "", body));
        });
    }

    /** The JPEG a Base64 field holds (URL-encoded once more by some callers), or null. */
    static byte[] image(String field) {
        try {
            String base64 = field.contains("%") ? URLDecoder.decode(field, "UTF-8") : field;
            byte[] data = Base64.getDecoder().decode(base64);
            return data.length > 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8 ? data : null;
        } catch (Exception e) {
            return null;
        }
    }

    static JsonObject envelope(String code, String message, JsonObject body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (body != null) {
            reply.add("body", body);
        }
        return reply;
    }
}
