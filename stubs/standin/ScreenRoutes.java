/* Part of the backend stand-in (see StandInServer): the paths of the course detail screens and services beyond CourseRoutes. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pingan.module.course_detail.other.search.SearchController;

/**
 * Keyword suggestions of the search panels: course names containing the keyword, with the hit
 * marked <em>..</em> as the server marks it, and comment tags containing it. Without a session
 * (sid) the answer is code -4. At most ten suggestions are returned.
 */
final class ScreenRoutes {
    private static final int MAX_SUGGESTIONS = 10;

    private ScreenRoutes() {
    }

    static void install(StandInServer server) {
        JsonObject seed = StandInServer.seed("screens");
        final JsonArray keywords = seed.getAsJsonArray("keywords");
        final JsonArray tags = seed.getAsJsonArray("commentTags");
        server.route(SearchController.ASSOCIATE_URL, r -> {
            if (r.param("sid").isEmpty()) return kicked();
            String keyword = r.param("keyword");
            JsonArray list = new JsonArray();
            for (JsonElement e : keywords) {
                String name = e.getAsString();
                if (keyword.isEmpty() || !name.toLowerCase().contains(keyword.toLowerCase())) continue;
                int at = name.toLowerCase().indexOf(keyword.toLowerCase());
                JsonObject item = new JsonObject();
                item.addProperty("courseName", name.substring(0, at) + "<em>" + name.substring(at, at + keyword.length())
                        + "</em>" + name.substring(at + keyword.length()));
                if (list.size() < MAX_SUGGESTIONS) list.add(item);
            }
            JsonObject reply = ok();
            reply.add("searchArr", list);
            return StandInServer.Reply.json(reply);
        });
        server.route(SearchController.TAG_ASSOCIATE_URL, r -> {
            if (r.param("sid").isEmpty()) return kicked();
            String keyword = r.param("keyword");
            JsonArray list = new JsonArray();
            for (JsonElement e : tags) {
                String tag = e.getAsString();
                if (keyword.isEmpty() || !tag.toLowerCase().contains(keyword.toLowerCase())) continue;
                JsonObject item = new JsonObject();
                item.addProperty("tagName", tag);
                if (list.size() < MAX_SUGGESTIONS) list.add(item);
            }
            JsonObject reply = ok();
            reply.add("searchList", list);
            return StandInServer.Reply.json(reply);
        });
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("message", "");
        return reply;
    }

    private static StandInServer.Reply kicked() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "-4");
        reply.addProperty("message", "您的账号已在其他设备登录");
        return StandInServer.Reply.json(reply);
    }
}
