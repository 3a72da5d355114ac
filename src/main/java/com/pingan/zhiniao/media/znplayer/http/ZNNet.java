/*
 * Builds the player module's server requests. Each call starts from the user parameters, adds its
 * own fields and posts them through TinyHttp to a path under the fixed local host, with results
 * arriving on the main thread through the given callback. getWordDraftUrl instead returns a query
 * address for a page.
 */
package com.pingan.zhiniao.media.znplayer.http;

import android.content.Context;

import com.pingan.zhiniao.media.znplayer.ZNMediaConfig;
import com.pingan.zhiniao.media.znplayer.ZhiNiaoCourseManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放器模块的服务端接口。每个请求带上当前用户（userId、sid）。
 */
public class ZNNet {
    /**
     * 服务地址（本机的服务）
     */
    public static final String SERVER_HOST = "http://127.0.0.1:18765/";

    /** 今日已学习 */
    public static final String PATH_LEARN_STATUS = "znmedia/course/learnStatus";
    /** 学习时长记录 */
    public static final String PATH_LEARN_TIME = "znmedia/course/learnTime";
    /** 课件完成 */
    public static final String PATH_COURSE_FINISH = "znmedia/course/finish";
    /** 单词草稿页面 */
    public static final String PATH_WORD_DRAFT = "znmedia/word/draft";

    /**
     * Holds the application context so no activity is retained; it has a value only after init is
     * called.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static String getHost() {
        return SERVER_HOST;
    }

    /**
     * Returns a fresh mutable map on each call so callers can add fields. Without a media config,
     * both user values are empty strings.
     */
    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        ZNMediaConfig config = ZhiNiaoCourseManager.getInsatance().getMediaConfig();
        params.put("userId", config == null ? "" : config.getUserId());
        params.put("sid", config == null ? "" : config.getSid());
        return params;
    }

    public static String getWordDraftUrl(String word, String sid) {
        try {
            // Both values are URL-encoded and null becomes empty; for example, word "a b" and sid
            // "s1" give draft?word=a+b&sid=s1.
            return getHost() + PATH_WORD_DRAFT + "?word=" + URLEncoder.encode(word == null ? "" : word, "UTF-8")
                    + "&sid=" + URLEncoder.encode(sid == null ? "" : sid, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the page address is returned without any query.
            return getHost() + PATH_WORD_DRAFT;
        }
    }

    /**
     * 通知服务端今天学习了该课件
     */
    public static void uploadCourseLearnStatus(String courseId, String coursewareId, TinyHttp.CallBack callBack) {
        Map<String, String> params = userParams();
        params.put("courseId", courseId);
        params.put("coursewareId", coursewareId);
        TinyHttp.post(getHost() + PATH_LEARN_STATUS, params, callBack);
    }

    /**
     * 上传一段学习：时长和起止时间（毫秒）
     */
    public static void courseLearnTime(String courseId, String coursewareId, String duration, String start, String end, TinyHttp.CallBack callBack) {
        Map<String, String> params = userParams();
        params.put("courseId", courseId);
        params.put("coursewareId", coursewareId);
        // Duration, start and end travel as strings, so the caller formats them, for example as
        // millisecond counts.
        params.put("duration", duration);
        params.put("start", start);
        params.put("end", end);
        TinyHttp.post(getHost() + PATH_LEARN_TIME, params, callBack);
    }

    public static void courseFinish(String coursewareId, TinyHttp.CallBack callBack) {
        Map<String, String> params = userParams();
        params.put("coursewareId", coursewareId);
        TinyHttp.post(getHost() + PATH_COURSE_FINISH, params, callBack);
    }
}
