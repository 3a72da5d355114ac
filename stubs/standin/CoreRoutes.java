/* Part of the backend stand-in (see StandInServer): the paths of the app framework (com.pingan.base, com.pingan.common, com.pingan.jar). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pingan.base.module.http.api.course.AddCourseToMyFavorite;
import com.pingan.base.module.http.api.course.AddCourseToStudyList;
import com.pingan.base.module.http.api.course.DelectCourseFromStudyList;
import com.pingan.base.module.http.api.course.GetCouponInfo;
import com.pingan.base.module.http.api.course.SelCouponList;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Study list and favourites (per user, by umId), the user's coupons and the price after coupons.
 * Every call needs a session (sid); without one the answer is code -4, as for a user logged in
 * elsewhere. A removed course answers E22022.
 */
final class CoreRoutes {
    /** umId -> course ids in the study list / favourites; read by tests. */
    static final Map<String, Set<String>> studyLists = new HashMap<>();
    static final Map<String, Set<String>> favourites = new HashMap<>();

    private CoreRoutes() {
    }

    static void install(StandInServer server) {
        studyLists.clear();
        favourites.clear();
        JsonObject seed = StandInServer.seed("core");
        Set<String> removed = new LinkedHashSet<>();
        for (JsonElement e : seed.getAsJsonArray("removedCourses")) removed.add(e.getAsString());
        JsonArray coupons = seed.getAsJsonArray("coupons");

        server.route(AddCourseToStudyList.PATH, r -> courseOp(r, removed, studyLists, true, "已在学习计划中"));
        server.route(DelectCourseFromStudyList.PATH, r -> courseOp(r, removed, studyLists, false, "不在学习计划中"));
        server.route(AddCourseToMyFavorite.PATH, r -> "1".equals(r.param("type"))
                ? courseOp(r, removed, favourites, true, "已收藏")
                : reply("1", "不支持的收藏类型", null));
        server.route(SelCouponList.PATH, r -> r.param("sid").isEmpty() ? kicked() : reply("0", "", coupons));
        server.route(GetCouponInfo.PATH, r -> {
            if (r.param("sid").isEmpty()) return kicked();
            return StandInServer.Reply.json(finalPrice(coupons, r.param("presentPrice"), r.param("voucherReceiveIds")));
        });
    }

    private static StandInServer.Reply courseOp(StandInServer.Request r, Set<String> removed,
                                                Map<String, Set<String>> lists, boolean add, String refused) {
        if (r.param("sid").isEmpty()) return kicked();
        String courseId = r.param("courseId");
        if (courseId.isEmpty()) return reply("41766", "课程不存在", null);
        if (removed.contains(courseId)) return reply("E22022", "课程已下架", null);
        Set<String> list = lists.computeIfAbsent(r.param("umId"), k -> new LinkedHashSet<>());
        boolean done = add ? list.add(courseId) : list.remove(courseId);
        JsonObject body = new JsonObject();
        body.addProperty("isSuccess", done);
        return reply("0", done ? "" : refused, body);
    }

    /** Cash coupons (type 1) add up; one discount coupon (type 2, "8" = 80%) applies after them. */
    private static JsonObject finalPrice(JsonArray coupons, String presentPrice, String ids) {
        JsonObject answer = new JsonObject();
        double price;
        try {
            price = Integer.parseInt(presentPrice);
        } catch (NumberFormatException e) {
            answer.addProperty("success", false);
            answer.addProperty("msg", "价格有误");
            return answer;
        }
        int discounts = 0;
        double rate = 1;
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject coupon = null;
            for (JsonElement e : coupons) {
                if (e.getAsJsonObject().get("voucherReceiveId").getAsString().equals(id.trim())) coupon = e.getAsJsonObject();
            }
            if (coupon == null) {
                answer.addProperty("success", false);
                answer.addProperty("msg", "优惠券不可用");
                return answer;
            }
            if ("2".equals(coupon.get("voucherType").getAsString())) {
                discounts++;
                rate = Double.parseDouble(coupon.get("voucherDiscount").getAsString()) / 10;
            } else {
                price -= Double.parseDouble(coupon.get("voucherAmt").getAsString());
            }
        }
        if (discounts > 1) {
            answer.addProperty("success", false);
            answer.addProperty("msg", "折扣券只能使用一张");
            return answer;
        }
        JsonObject body = new JsonObject();
        body.addProperty("realPayAmt", (int) Math.round(Math.max(0, price) * rate));
        answer.addProperty("success", true);
        answer.addProperty("msg", "");
        answer.add("body", body);
        return answer;
    }

    private static StandInServer.Reply kicked() {
        return reply("-4", "其他设备登录", null);
    }

    private static StandInServer.Reply reply(String code, String message, JsonElement body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (body != null) answer.add("body", body);
        return StandInServer.Reply.json(answer);
    }
}
