/* Part of the backend stand-in (see StandInServer): the paths of the course detail data: course detail, comments, study list, ratings, learning time. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingan.module.course_detail.entity.DiscussHttpModel;
import com.pingan.module.course_detail.entity.IndexHttpModel;
import com.pingan.module.course_detail.http.BookChapterListApi;
import com.pingan.module.course_detail.http.BookUrlDownloadApi;
import com.pingan.module.course_detail.http.CommentModel;
import com.pingan.module.course_detail.http.CommonHttpModel;
import com.pingan.module.course_detail.http.CourseDetailHttpModel;
import com.pingan.module.course_detail.http.CourseExamListApi;
import com.pingan.module.course_detail.http.CourseRecommendApi;
import com.pingan.module.course_detail.http.RatingAndComment;
import com.pingan.module.course_detail.http.VasOperation2NativeList;
import com.pingan.module.course_detail.other.http.HttpController;
import com.pingan.module.course_detail.other.http.HttpUtilHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class CourseRoutes {
    static final String LEARN_TIME_PATH = "/learn/app/clientapi/course/bigdata/courseLearnTime.do";
    static final String COURSE_RATING_PATH = "/learn/app/clientapi/course/courseRating.do";
    static final String BOOK_FILE_PREFIX = "/learn/app/book/file/";
    static final String MEDIA_PREFIX = "/learn/app/media/";
    static final String WEB_PREFIX = "/learn/app/web/";
    static final String LOGOUT_PATH = "/learn/app/loginOut.do";
    /** Replies of the comment list carry this many replies of each comment; "more" pages follow. */
    static final int REPLIES_IN_LIST = 3;

    private CourseRoutes() {
    }

    /** The seed with '{host}' replaced by the stand-in's address. */
    static JsonObject data() {
        String host = StandInServer.ADDRESS.substring(0, StandInServer.ADDRESS.length() - 1);
        return JsonParser.parseString(StandInServer.seed("course").toString().replace("{host}", host)).getAsJsonObject();
    }

    static void install(StandInServer server) {
        new State(data()).install(server);
    }

    /** The course area's state in memory. */
    static final class State {
        final JsonObject seed;
        final Map<String, JsonObject> courses = new LinkedHashMap<>();
        final Map<String, List<JsonObject>> comments = new HashMap<>();
        final Set<String> learned = new HashSet<>();          // umId|coursewareId
        final Map<String, Long> learnTime = new HashMap<>();  // umId|coursewareId -> ms
        final Map<String, Map<String, JsonObject>> ratings = new HashMap<>(); // courseId -> umId -> rating
        final Set<String> favourites = new HashSet<>();       // umId|courseId
        final Map<String, Set<String>> likes = new HashMap<>(); // commentId -> umIds
        /** The names under MEDIA_PREFIX that the seed links to. */
        final Set<String> media = new HashSet<>();
        int nextId = 100;
        /** The user of the last request that named one: requests of the old HTTP stack carry no umId. */
        String sessionUser = "";

        State(JsonObject seed) {
            this.seed = seed;
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                courses.put(e.getAsJsonObject().get("courseId").getAsString(), e.getAsJsonObject());
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("comments").entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement c : e.getValue().getAsJsonArray()) list.add(c.getAsJsonObject());
                comments.put(e.getKey(), list);
            }
            Matcher m = Pattern.compile(Pattern.quote(StandInServer.ADDRESS + MEDIA_PREFIX.substring(1)) + "([^\"]+)").matcher(seed.toString());
            while (m.find()) media.add(m.group(1));
        }

        void install(StandInServer server) {
            server.route(HttpController.COURSE_INFO_URL, this::courseDetail);
            server.route(HttpController.COURSE_INFO_URL_STORE, this::courseDetail);
            server.route(CommentModel.COMMENT_LIST_URL, this::commentList);
            server.route("/learn/app/clientapi/course/commenthead.do", this::commentList);
            server.route(CommentModel.PUBLISH_COMMENT_URL, this::publishComment);
            server.route(CommentModel.COMMENT_LIKE_URL, this::likeComment);
            server.route(HttpController.MORE_SUBCOMMENT_URL, this::moreReplies);
            server.route(CommonHttpModel.LEARN_STATUS_UPLOAD_URL, this::learnStatus);
            server.route(LEARN_TIME_PATH, this::learnTime);
            server.route(COURSE_RATING_PATH, r -> rate(r, false));
            server.route(RatingAndComment.PATH, r -> rate(r, true));
            server.route(DiscussHttpModel.SEARCH_COURSE_URL, this::search);
            server.route(IndexHttpModel.CHARTS_URL, this::charts);
            server.route(CourseDetailHttpModel.GOLD_CHARGE_URL, this::charge);
            server.route(CourseExamListApi.PATH, this::exams);
            server.route(CourseRecommendApi.PATH, this::recommend);
            server.route(VasOperation2NativeList.PATH, this::auth);
            server.route(BookChapterListApi.PATH, this::chapters);
            server.route(BookUrlDownloadApi.PATH, this::bookUrl);
            server.route("/learn/app/clientapi/course/favoritecourse.do", this::favourite);
            server.route("/learn/app/clientapi/course/favoritelist.do", r -> courseList(r, true));
            for (String list : new String[]{"/learn/app/clientapi/course/courselist.do",
                    "/learn/app/clientapi/course/hotCourseList.do", "/learn/app/clientapi/course/queryCourses.do"}) {
                server.route(list, r -> courseList(r, false));
            }
            server.route("/learn/app/clientapi/discuss/addDiscuss.do", this::addDiscuss);
            server.route(LOGOUT_PATH, this::logout);
            server.routePrefix(BOOK_FILE_PREFIX, this::bookFile);
            server.routePrefix(MEDIA_PREFIX, this::media);
            server.routePrefix(WEB_PREFIX, this::webPage);
        }

        // ---- course detail ----

        StandInServer.Reply courseDetail(StandInServer.Request r) {
            String courseId = r.param("courseId");
            JsonObject taken = seed.getAsJsonObject("takenDown");
            if (taken.has(courseId)) return reply(error("E22022", taken.get(courseId).getAsString()));
            JsonObject course = courses.get(courseId);
            if (course == null) return reply(error("-1", "课程不存在"));
            String user = user(r);
            JsonObject detail = summary(course, user);
            JsonArray files = new JsonArray();
            for (JsonElement e : course.getAsJsonArray("coursewares")) {
                JsonObject cw = e.getAsJsonObject().deepCopy();
                String cwId = cw.get("coursewareId").getAsString();
                cw.addProperty("courseId", courseId);
                cw.addProperty("isLearned", learned.contains(user + "|" + cwId) ? "1" : "0");
                cw.addProperty("learnedDuration", String.valueOf(learnTime.getOrDefault(user + "|" + cwId, 0L)));
                files.add(cw);
            }
            detail.add("courseFileArr", files);
            detail.add("courseWareList", files);
            detail.add("learnRules", new JsonArray());
            JsonObject rating = ratings.getOrDefault(courseId, new HashMap<>()).get(user);
            detail.addProperty("isRated", rating == null ? "N" : "Y");
            if (rating != null) {
                detail.addProperty("rating", rating.get("rating").getAsDouble());
                detail.addProperty("rateTag", rating.get("rateTag").getAsString());
            }
            detail.addProperty("code", "0");
            detail.addProperty("message", "");
            return reply(detail);
        }

        /** The course's own fields as the current user sees them (no coursewares). */
        JsonObject summary(JsonObject course, String user) {
            JsonObject s = course.deepCopy();
            s.remove("coursewares");
            s.remove("chapters");
            s.remove("bookFileId");
            String courseId = s.get("courseId").getAsString();
            s.addProperty("averageScore", averageScore(courseId));
            s.addProperty("totalComments", comments.getOrDefault(courseId, new ArrayList<>()).size());
            s.addProperty("isCompleted", allLearned(course, user) ? 1 : 0);
            s.addProperty("b_isFavorate", favourites.contains(user + "|" + courseId));
            return s;
        }

        boolean allLearned(JsonObject course, String user) {
            for (JsonElement e : course.getAsJsonArray("coursewares")) {
                if (!learned.contains(user + "|" + e.getAsJsonObject().get("coursewareId").getAsString())) return false;
            }
            return true;
        }

        String averageScore(String courseId) {
            Map<String, JsonObject> rated = ratings.get(courseId);
            JsonObject course = courses.get(courseId);
            if (rated == null || rated.isEmpty()) return course.has("averageScore") ? course.get("averageScore").getAsString() : "0";
            double sum = 0;
            for (JsonObject o : rated.values()) sum += o.get("rating").getAsDouble();
            return String.format(Locale.US, "%.1f", sum / rated.size());
        }

        // ---- comments ----

        StandInServer.Reply commentList(StandInServer.Request r) {
            String user = user(r);
            List<JsonObject> all = comments.getOrDefault(r.param("courseId"), new ArrayList<>());
            int page = intParam(r, "curPage", 1);
            int size = intParam(r, "numPerPage", CommentModel.NUM_PER_PAGE);
            JsonArray arr = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                JsonObject c = all.get(i).deepCopy();
                JsonArray replies = c.remove("replies").getAsJsonArray();
                JsonArray first = new JsonArray();
                for (int k = 0; k < Math.min(REPLIES_IN_LIST, replies.size()); k++) first.add(replies.get(k));
                c.add("subCommArr", first);
                c.addProperty("hasMore", replies.size() > REPLIES_IN_LIST);
                c.addProperty("subCommentCount", String.valueOf(replies.size()));
                c.addProperty("myLike", likes.getOrDefault(c.get("commentId").getAsString(), new HashSet<>()).contains(user));
                arr.add(c);
            }
            JsonObject o = ok();
            o.add("commentArr", arr);
            o.addProperty("totalCount", all.size());
            o.addProperty("currentPage", page);
            return reply(o);
        }

        StandInServer.Reply publishComment(StandInServer.Request r) {
            String courseId = r.param("courseId");
            String user = user(r);
            String content = r.param("commentContent").trim();
            if (!courses.containsKey(courseId)) return reply(error("-1", "课程不存在"));
            if (content.isEmpty()) return reply(error("-1", "评论内容不能为空"));
            List<JsonObject> list = comments.computeIfAbsent(courseId, k -> new ArrayList<>());
            String parentId = r.param("parentCommentId");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            if (!parentId.isEmpty()) {
                JsonObject parent = find(list, parentId);
                if (parent == null) return reply(error("-1", "评论不存在"));
                JsonArray replies = parent.getAsJsonArray("replies");
                for (JsonElement e : replies) {
                    JsonObject o = e.getAsJsonObject();
                    if (user.equals(o.get("subcommentBy").getAsString()) && content.equals(o.get("subcommentContent").getAsString())) {
                        return reply(error("-21", "请勿重复回复"));
                    }
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("subcommentId", "S" + nextId++);
                reply.addProperty("subcommentBy", user);
                reply.addProperty("subcommentByName", user);
                reply.addProperty("subcommentContent", content);
                reply.addProperty("subcommentDate", now);
                JsonArray updated = new JsonArray();
                updated.add(reply);
                updated.addAll(replies);
                parent.add("replies", updated);
                JsonObject o = ok();
                o.addProperty("subcommentId", reply.get("subcommentId").getAsString());
                return reply(o);
            }
            for (JsonObject c : list) {
                if (user.equals(c.get("commentBy").getAsString()) && content.equals(c.get("commentContent").getAsString())) {
                    return reply(error("-21", "请勿重复评论"));
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("commentId", "M" + nextId++);
            c.addProperty("commentBy", user);
            c.addProperty("commentByName", user);
            c.addProperty("commentContent", content);
            c.addProperty("commentDate", now);
            c.addProperty("commentFloor", "Top " + (list.size() + 1));
            c.addProperty("isHead", "0");
            c.addProperty("commentVoteNumber", "0");
            c.add("replies", new JsonArray());
            list.add(0, c);
            JsonObject o = ok();
            o.addProperty("commentId", c.get("commentId").getAsString());
            return reply(o);
        }

        StandInServer.Reply likeComment(StandInServer.Request r) {
            String id = r.param("id");
            JsonObject comment = null;
            for (List<JsonObject> list : comments.values()) {
                if (comment == null) comment = find(list, id);
            }
            if (comment == null) return reply(error("-1", "评论不存在"));
            if (likes.computeIfAbsent(id, k -> new HashSet<>()).add(user(r))) {
                comment.addProperty("commentVoteNumber", String.valueOf(comment.get("commentVoteNumber").getAsInt() + 1));
            }
            JsonObject o = ok();
            o.addProperty("commentVoteNumber", comment.get("commentVoteNumber").getAsString());
            return reply(o);
        }

        StandInServer.Reply moreReplies(StandInServer.Request r) {
            JsonObject comment = null;
            for (List<JsonObject> list : comments.values()) {
                if (comment == null) comment = find(list, r.param("commentId"));
            }
            if (comment == null) return reply(error("-1", "评论不存在"));
            JsonArray replies = comment.getAsJsonArray("replies");
            int page = intParam(r, "curPage", 1);
            int size = intParam(r, "numPerPage", 10);
            int from = REPLIES_IN_LIST + (page - 1) * size;
            JsonArray arr = new JsonArray();
            for (int i = from; i < Math.min(replies.size(), from + size); i++) arr.add(replies.get(i));
            JsonObject o = ok();
            o.add("subCommArr", arr);
            o.addProperty("hasMore", from + size < replies.size() ? 1 : 0);
            return reply(o);
        }

        static JsonObject find(List<JsonObject> list, String commentId) {
            for (JsonObject c : list) {
                if (commentId.equals(c.get("commentId").getAsString())) return c;
            }
            return null;
        }

        // ---- learning ----

        StandInServer.Reply learnStatus(StandInServer.Request r) {
            String cwId = r.param("coursewareId");
            if (cwId.isEmpty()) {
                // the whole course's status (the legacy dispatcher sends the course only)
                return reply(courses.containsKey(r.param("courseId")) ? ok() : error("-1", "课程不存在"));
            }
            if (findCourseware(cwId) == null) return reply(error("-1", "课件不存在"));
            // the start of learning is only acknowledged; the learned state is kept
            if (HttpUtilHelper.LEARN_STATUS_LEARNED.equals(r.param("learnStatus"))) {
                learned.add(user(r) + "|" + cwId);
            }
            return reply(ok());
        }

        StandInServer.Reply learnTime(StandInServer.Request r) {
            String cwId = r.param("coursewareId");
            long duration;
            try {
                duration = Long.parseLong(r.param("duration"));
            } catch (NumberFormatException e) {
                return reply(error("-1", "时长无效"));
            }
            if (r.param("courseId").isEmpty() || findCourseware(cwId) == null || duration <= 0) {
                return reply(error("-1", "参数错误"));
            }
            learnTime.merge(user(r) + "|" + cwId, duration, Long::sum);
            return reply(ok());
        }

        JsonObject findCourseware(String cwId) {
            for (JsonObject course : courses.values()) {
                for (JsonElement e : course.getAsJsonArray("coursewares")) {
                    if (cwId.equals(e.getAsJsonObject().get("coursewareId").getAsString())) return e.getAsJsonObject();
                }
            }
            return null;
        }

        StandInServer.Reply rate(StandInServer.Request r, boolean enveloped) {
            String courseId = r.param("courseId");
            double rating;
            try {
                rating = Double.parseDouble(r.param("rating"));
            } catch (NumberFormatException e) {
                rating = -1;
            }
            if (!courses.containsKey(courseId) || rating <= 0 || rating > 5) {
                return reply(error("-1", "评分无效"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("rating", rating);
            o.addProperty("rateTag", r.param("rateTag"));
            o.addProperty("content", r.param("content"));
            ratings.computeIfAbsent(courseId, k -> new LinkedHashMap<>()).put(user(r), o);
            if (enveloped) {
                JsonObject b = new JsonObject();
                b.addProperty("averageScore", averageScore(courseId));
                return body(b);
            }
            JsonObject reply = ok();
            reply.addProperty("code", 0);
            JsonElement gold = courses.get(courseId).get("ratingGold");
            reply.addProperty("goldnum", gold == null ? "0" : gold.getAsString());
            reply.addProperty("rating", averageScore(courseId));
            return reply(reply);
        }

        // ---- lists ----

        StandInServer.Reply search(StandInServer.Request r) {
            String word = r.param("searchWord").trim();
            boolean mall = "1".equals(r.param("isMall"));
            JsonArray arr = new JsonArray();
            if (!word.isEmpty()) {
                for (JsonObject course : courses.values()) {
                    String name = course.get("courseName").getAsString();
                    if (!name.contains(word)) continue;
                    if (mall && !course.has("isStoreCourse")) continue;
                    JsonObject s = summary(course, user(r));
                    s.addProperty("courseName", name.replace(word, "<em>" + word + "</em>"));
                    s.addProperty("totalrating", Double.parseDouble(s.get("averageScore").getAsString()));
                    arr.add(s);
                }
            }
            JsonObject o = ok();
            o.add("courseArr", page(arr, intParam(r, "curPage", 1), intParam(r, "numPerPage", 15)));
            return reply(o);
        }

        StandInServer.Reply charts(StandInServer.Request r) {
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject course : courses.values()) {
                if (!"8".equals(course.get("state").getAsString())) ranked.add(course);
            }
            ranked.sort((a, b) -> Double.compare(Double.parseDouble(averageScore(b.get("courseId").getAsString())),
                    Double.parseDouble(averageScore(a.get("courseId").getAsString()))));
            JsonArray arr = new JsonArray();
            for (JsonObject course : ranked) {
                String id = course.get("courseId").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("courseId", id);
                item.addProperty("courseTitle", course.get("courseName").getAsString());
                item.add("courseImg", course.get("courseImg"));
                item.addProperty("totalRating", averageScore(id));
                item.addProperty("commentNum", String.valueOf(comments.getOrDefault(id, new ArrayList<>()).size()));
                item.addProperty("likeNum", String.valueOf(course.has("totalLike") ? course.get("totalLike").getAsInt() : 0));
                arr.add(item);
            }
            JsonObject o = ok();
            o.add("chartArr", arr);
            return reply(o);
        }

        StandInServer.Reply courseList(StandInServer.Request r, boolean favouritesOnly) {
            String user = user(r);
            JsonArray arr = new JsonArray();
            for (JsonObject course : courses.values()) {
                String id = course.get("courseId").getAsString();
                if (favouritesOnly && !favourites.contains(user + "|" + id)) continue;
                arr.add(summary(course, user));
            }
            JsonObject o = ok();
            o.add("courseArr", page(arr, intParam(r, "curPage", 1), intParam(r, "numPerPage", 15)));
            return reply(o);
        }

        /** The feature switches of the user's corp: real-name verification is on for the users of 'realNameUsers'. */
        StandInServer.Reply auth(StandInServer.Request r) {
            if (r.param("sid").isEmpty()) return reply(error("-4", "您的账号已在其他设备登录"));
            JsonObject auth = seed.getAsJsonObject("auth").deepCopy();
            if (seed.getAsJsonObject("realNameUsers").has(r.param("umId"))) {
                auth.addProperty("realNameVerifyFunction", 1);
            }
            return body(auth);
        }

        StandInServer.Reply favourite(StandInServer.Request r) {
            String courseId = r.param("courseId");
            if (!courses.containsKey(courseId)) return reply(error("-1", "课程不存在"));
            String key = user(r) + "|" + courseId;
            if ("0".equals(r.param("isFav"))) {
                favourites.remove(key);
            } else {
                favourites.add(key);
            }
            return reply(ok());
        }

        StandInServer.Reply charge(StandInServer.Request r) {
            JsonObject course = courses.get(r.param("goodsId"));
            if (course == null) return reply(error("-1", "课程不存在"));
            // A payment stand-in answers unpaid: no charge goes through here.
            JsonObject o = error("-1", "余额不足");
            o.addProperty("chargeState", "0");
            return reply(o);
        }

        StandInServer.Reply exams(StandInServer.Request r) {
            JsonObject b = new JsonObject();
            JsonElement list = seed.getAsJsonObject("exams").get(r.param("courseId"));
            b.add("resources", list == null ? new JsonArray() : list);
            return body(b);
        }

        StandInServer.Reply recommend(StandInServer.Request r) {
            JsonElement ids = seed.getAsJsonObject("recommend").get(r.param("courseId"));
            JsonArray all = new JsonArray();
            if (ids != null) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject course = courses.get(id.getAsString());
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"courseId", "courseName", "courseImg", "coursewareType", "introduction", "author", "originalPrice"}) {
                        if (course.has(k)) item.add(k, course.get(k));
                    }
                    item.addProperty("rating", averageScore(id.getAsString()));
                    item.addProperty("totalBrowse", course.has("bowseNumber") ? course.get("bowseNumber").getAsString() : "0");
                    item.addProperty("isCompleted", allLearned(course, user(r)) ? "1" : "0");
                    item.addProperty("resourceType", course.has("isStoreCourse") ? "40" : "0");
                    all.add(item);
                }
            }
            int size = intParam(r, "pageSize", 3);
            JsonObject b = new JsonObject();
            b.addProperty("total", all.size());
            b.addProperty("pageSize", size);
            b.add("data", page(all, intParam(r, "curPage", 1), size));
            return body(b);
        }

        // ---- books ----

        StandInServer.Reply chapters(StandInServer.Request r) {
            JsonObject course = courses.get(r.param("courseId"));
            if (course == null) return reply(error("-1", "课程不存在"));
            return body(course.has("chapters") ? course.get("chapters") : new JsonArray());
        }

        JsonObject courseOfCourseware(String cwId) {
            for (JsonObject course : courses.values()) {
                for (JsonElement e : course.getAsJsonArray("coursewares")) {
                    if (cwId.equals(e.getAsJsonObject().get("coursewareId").getAsString())) return course;
                }
            }
            return null;
        }

        static String fileIdOf(JsonObject course, String cwId) {
            return course.has("bookFileId") ? course.get("bookFileId").getAsString() : "F" + cwId;
        }

        StandInServer.Reply bookUrl(StandInServer.Request r) {
            String cwId = r.param("coursewareId");
            JsonObject cw = findCourseware(cwId);
            if (cw == null || !"epub".equals(cw.get("type").getAsString())) return reply(error("-1", "该课件不是电子书"));
            String fileId = fileIdOf(courseOfCourseware(cwId), cwId);
            JsonObject b = new JsonObject();
            b.addProperty("fileId", fileId);
            b.addProperty("downLoadURL", StandInServer.ADDRESS + BOOK_FILE_PREFIX.substring(1) + fileId + ".epub");
            return body(b);
        }

        /** An EPUB (zip) with one page per chapter of the book. */
        StandInServer.Reply bookFile(StandInServer.Request r) throws IOException {
            String fileId = r.path.substring(BOOK_FILE_PREFIX.length()).replace(".epub", "");
            JsonObject book = null;
            for (JsonObject course : courses.values()) {
                for (JsonElement e : course.getAsJsonArray("coursewares")) {
                    String cwId = e.getAsJsonObject().get("coursewareId").getAsString();
                    if ("epub".equals(e.getAsJsonObject().get("type").getAsString()) && fileId.equals(fileIdOf(course, cwId))) book = course;
                }
            }
            if (book == null) return StandInServer.Reply.text(404, "no such book " + fileId);
            JsonArray chapters = book.has("chapters") ? book.getAsJsonArray("chapters") : new JsonArray();
            if (chapters.size() == 0) {
                JsonObject only = new JsonObject();
                only.addProperty("chapterNo", "1");
                only.addProperty("chapterName", book.get("courseName").getAsString());
                chapters.add(only);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry first = new ZipEntry("mimetype");
                first.setMethod(ZipEntry.STORED);
                first.setSize(mimetype.length);
                CRC32 crc = new CRC32();
                crc.update(mimetype);
                first.setCrc(crc.getValue());
                zip.putNextEntry(first);
                zip.write(mimetype);
                put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
                StringBuilder manifest = new StringBuilder();
                StringBuilder spine = new StringBuilder();
                for (JsonElement e : chapters) {
                    String no = e.getAsJsonObject().get("chapterNo").getAsString();
                    String name = e.getAsJsonObject().get("chapterName").getAsString();
                    put(zip, "c" + no + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + name + "</title></head><body><h1>" + name + "</h1><p>" + name + "</p></body></html>");
                    manifest.append("<item id=\"c").append(no).append("\" href=\"c").append(no).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                    spine.append("<itemref idref=\"c").append(no).append("\"/>");
                }
                put(zip, "content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>"
                        + book.get("courseName").getAsString() + "</dc:title><dc:identifier id=\"id\">" + fileId + "</dc:identifier><dc:language>zh</dc:language></metadata><manifest>"
                        + manifest + "</manifest><spine>" + spine + "</spine></package>");
            }
            return StandInServer.Reply.bytes(bytes.toByteArray(), "application/epub+zip");
        }

        static void put(ZipOutputStream zip, String name, String text) throws IOException {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }

        // ---- media, pages, discussions ----

        StandInServer.Reply media(StandInServer.Request r) {
            String name = r.path.substring(MEDIA_PREFIX.length());
            if (!media.contains(name)) return StandInServer.Reply.text(404, "no such media " + name);
            if (name.endsWith(".png")) {
                // a 1x1 grey PNG
                return StandInServer.Reply.bytes(java.util.Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC"), "image/png");
            }
            String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            // Audio and video names get 1024 zero bytes in this stub. Unlike a real media file,
            // these hold no MP3 frame or MP4 box, so a player has nothing to decode.
            return StandInServer.Reply.bytes(new byte[1024], type);
        }

        StandInServer.Reply webPage(StandInServer.Request r) {
            String cwId = r.path.substring(WEB_PREFIX.length()).replace(".html", "");
            JsonObject cw = findCourseware(cwId);
            if (cw == null) return StandInServer.Reply.text(404, "no such page " + cwId);
            String title = cw.get("fileName").getAsString();
            return new StandInServer.Reply(200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }

        StandInServer.Reply addDiscuss(StandInServer.Request r) {
            if (r.param("discussName").trim().isEmpty()) return reply(error("-1", "话题名称不能为空"));
            JsonObject d = r.json();
            d.addProperty("discussId", "D" + nextId++);
            JsonObject o = ok();
            o.addProperty("discussId", d.get("discussId").getAsString());
            return reply(o);
        }

        /** Ends the session of the user the request names; a request that names none is refused. */
        StandInServer.Reply logout(StandInServer.Request r) {
            String umId = r.param("umId");
            if (umId.isEmpty() || r.param("sid").isEmpty()) return reply(error("-1", "未登录"));
            if (umId.equals(sessionUser)) sessionUser = "";
            return reply(ok());
        }

        // ---- helpers ----

        String user(StandInServer.Request r) {
            String umId = r.param("umId");
            if (!umId.isEmpty()) sessionUser = umId;
            return sessionUser;
        }

        static JsonArray page(JsonArray all, int page, int size) {
            JsonArray arr = new JsonArray();
            for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) arr.add(all.get(i));
            return arr;
        }

        static int intParam(StandInServer.Request r, String name, int fallback) {
            try {
                return Integer.parseInt(r.param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("message", "");
        return o;
    }

    static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static StandInServer.Reply reply(JsonObject o) {
        return StandInServer.Reply.json(o);
    }

    /** The envelope of the Api classes: {"code":"0","message":"","body":...}. */
    static StandInServer.Reply body(JsonElement body) {
        JsonObject o = ok();
        o.add("body", body);
        return reply(o);
    }
}
