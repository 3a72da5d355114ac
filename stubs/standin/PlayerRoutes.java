/* Part of the backend stand-in (see StandInServer): the paths of the player module (com.pingan.zhiniao). */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pingan.zhiniao.media.znplayer.http.ZNNet;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Player routes. Each call names a user and its session (userId, sid); a wrong pair answers
 * status -4. Learning time adds up per user and courseware; days learned and finished coursewares
 * are kept. Answers are {"status":0,"msg":"","data":{..}}.
 */
public final class PlayerRoutes {
    /** userId -> sid */
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> words = new HashMap<>();
    /** courseId -> its coursewares */
    private static final Map<String, Set<String>> courses = new HashMap<>();
    /** "userId/coursewareId" -> total ms learned */
    public static final Map<String, Long> learnTime = new LinkedHashMap<>();
    /** "userId/courseId/coursewareId/yyyyMMdd" of each day learned */
    public static final Set<String> learnedDays = new HashSet<>();
    /** "userId/coursewareId" finished */
    public static final Set<String> finished = new HashSet<>();

    private PlayerRoutes() {
    }

    static void install(StandInServer server) {
        JsonObject seed = StandInServer.seed("player");
        sessions.clear();
        words.clear();
        courses.clear();
        learnTime.clear();
        learnedDays.clear();
        finished.clear();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            sessions.put(u.get("userId").getAsString(), u.get("sid").getAsString());
        }
        for (JsonElement course : seed.getAsJsonArray("courses")) {
            Set<String> wares = new HashSet<>();
            for (JsonElement w : course.getAsJsonObject().getAsJsonArray("coursewares")) wares.add(w.getAsString());
            courses.put(course.getAsJsonObject().get("courseId").getAsString(), wares);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("words").entrySet()) {
            words.put(e.getKey(), e.getValue().getAsString());
        }

        server.route("/" + ZNNet.PATH_LEARN_STATUS, request -> {
            StandInServer.Reply denied = check(request, true);
            if (denied != null) return denied;
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            learnedDays.add(request.param("userId") + "/" + request.param("courseId") + "/" + request.param("coursewareId") + "/" + day);
            JsonObject data = new JsonObject();
            data.addProperty("day", day);
            return ok(data);
        });
        server.route("/" + ZNNet.PATH_LEARN_TIME, request -> {
            StandInServer.Reply denied = check(request, true);
            if (denied != null) return denied;
            long duration;
            long start;
            long end;
            try {
                duration = Long.parseLong(request.param("duration"));
                start = Long.parseLong(request.param("start"));
                end = Long.parseLong(request.param("end"));
            } catch (NumberFormatException e) {
                return status(-1, "参数错误");
            }
            if (duration <= 0 || end < start) return status(-1, "学习时长无效");
            String key = request.param("userId") + "/" + request.param("coursewareId");
            long total = learnTime.getOrDefault(key, 0L) + duration;
            learnTime.put(key, total);
            JsonObject data = new JsonObject();
            data.addProperty("total", total);
            return ok(data);
        });
        server.route("/" + ZNNet.PATH_COURSE_FINISH, request -> {
            StandInServer.Reply denied = check(request, false);
            if (denied != null) return denied;
            finished.add(request.param("userId") + "/" + request.param("coursewareId"));
            return ok(new JsonObject());
        });
        server.route("/" + ZNNet.PATH_WORD_DRAFT, request -> {
            String word = request.param("word");
            if (!sessions.containsValue(request.param("sid"))) {
                return StandInServer.Reply.text(403, "请先登录");
            }
            String meaning = words.get(word);
            String html = "<html><head><meta charset=\"utf-8\"><title>" + word + "</title></head><body><h1>" + word
                    + "</h1><p>" + (meaning == null ? "暂无释义" : meaning) + "</p></body></html>";
            return StandInServer.Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        });
    }

    /** A wrong session answers -4; an unknown courseware -2. */
    private static StandInServer.Reply check(StandInServer.Request request, boolean withCourse) {
        String sid = sessions.get(request.param("userId"));
        if (sid == null || !sid.equals(request.param("sid"))) return status(-4, "用户验证失败");
        String ware = request.param("coursewareId");
        boolean known = false;
        for (Map.Entry<String, Set<String>> c : courses.entrySet()) {
            if (c.getValue().contains(ware) && (!withCourse || c.getKey().equals(request.param("courseId")))) known = true;
        }
        return known ? null : status(-2, "课件不存在");
    }

    private static StandInServer.Reply ok(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        return StandInServer.Reply.json(body);
    }

    private static StandInServer.Reply status(int status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        return StandInServer.Reply.json(body);
    }
}
