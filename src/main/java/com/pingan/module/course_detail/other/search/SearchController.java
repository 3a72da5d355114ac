/*
 * Holds the data behind the search panels. It keeps a per-user keyword history in shared
 * preferences as Gson JSON, newest first and capped at MAX_HISTORY. It also sends
 * keyword-suggestion requests for courses or comment tags. A single listener field receives every
 * result. Both suggestion kinds share one request path, and a boolean picks which callback
 * receives the reply. Replies and failures are dropped when no listener is set at delivery time.
 */
package com.pingan.module.course_detail.other.search;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.HttpRequest;
import com.pingan.jar.utils.http.HttpRequestParam;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.other.http.HttpModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Search data of the search panels: the stored keyword history (per user, newest first, at most
 * MAX_HISTORY) and the server's keyword suggestions for courses and for comment tags. Results go
 * to the listener set last; with none set they are dropped.
 */
public class SearchController {
    public static final String ASSOCIATE_URL = "/learn/app/clientapi/course/searchAssociate.do";
    public static final String TAG_ASSOCIATE_URL = "/learn/app/clientapi/course/commentTagAssociate.do";
    private static final String PREF_FILE = "search_history";
    /**
     * Upper bound on stored keywords; addHistory trims the list to this length after each insert.
     */
    private static final int MAX_HISTORY = 10;

    /**
     * Only one listener is held; each setSearchListener call replaces the previous one.
     */
    private ISearchListener mSearchListener;

    public interface ISearchListener {
        void onFetchSearchHistory(List<SearchHistoryItem> historyList);

        void onSearchCourseAssovite(BaseReceivePacket receivePacket);

        void onSearchCommentTagAssovite(BaseReceivePacket receivePacket);
    }

    public void setSearchListener(ISearchListener searchListener) {
        mSearchListener = searchListener;
    }

    private SharedPreferences prefs() {
        return PreferenceUtils.getSharedPreferences(PREF_FILE);
    }

    /**
     * Keys the history by the logged-in user id, so each user reads and writes only their own
     * list.
     */
    private String historyKey() {
        return "history_" + LoginBusiness.getInstance().getUmid();
    }

    private List<SearchHistoryItem> readHistory() {
        // An absent key reads as an empty string, which skips parsing and yields an empty list.
        String json = PreferenceUtils.getStringVal(prefs(), historyKey(), "");
        List<SearchHistoryItem> list = null;
        if (json.length() > 0) {
            list = new Gson().fromJson(json, new TypeToken<List<SearchHistoryItem>>() {
            }.getType());
        }
        // Gson can return null, for example for stored "null", so this line makes sure callers
        // always get a list.
        return list == null ? new ArrayList<SearchHistoryItem>() : list;
    }

    /**
     * With no listener set, the history is not even read.
     */
    public void fetchAllSearchHistory() {
        if (mSearchListener != null) {
            mSearchListener.onFetchSearchHistory(readHistory());
        }
    }

    /** Puts keyword first; an earlier entry of it is dropped, and so is the oldest past the cap. */
    public void addHistory(String keyword) {
        // Null or whitespace-only keywords are never stored.
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        keyword = keyword.trim();
        List<SearchHistoryItem> list = readHistory();
        // Walks backwards so removing an entry does not shift the next one to be checked. Every
        // duplicate is dropped; e.g. adding "b" to [a,b,c] gives [b,a,c].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (keyword.equals(list.get(i).getCourseName())) {
                list.remove(i);
            }
        }
        list.add(0, new SearchHistoryItem(keyword));
        // Drops the oldest entries: with 10 stored, adding a new keyword makes 11 and the last one
        // is removed.
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        // The whole list is rewritten as JSON each time, so the stored value stays a single array.
        PreferenceUtils.saveStringVal(prefs(), historyKey(), new Gson().toJson(list));
    }

    /** Course keyword suggestions for keyWord; type 0 asks among all courses. */
    public void searchCourseAssociate(String keyWord, int type) {
        request(ASSOCIATE_URL, keyWord, type, AssociatePacket.class, false);
    }

    /** Comment tag suggestions for keyWord; type 0 asks among all tags. */
    public void searchCommentTagAssociate(String keyWord, int type) {
        request(TAG_ASSOCIATE_URL, keyWord, type, TagAssociatePacket.class, true);
    }

    /**
     * packetClass sets what the reply is parsed into, and tag picks which listener callback
     * receives it.
     */
    private void request(String path, String keyWord, int type, Class<?> packetClass, final boolean tag) {
        HttpRequestParam param = new HttpRequestParam();
        param.setUrl(HttpModel.getServerHost() + path);
        param.addBodyParameter("sid", LoginBusiness.getInstance().getSid());
        param.addBodyParameter("umId", LoginBusiness.getInstance().getUmid());
        param.addBodyParameter("keyword", keyWord);
        param.addBodyParameter("type", String.valueOf(type));
        param.setMethod(0);
        new HttpRequest(new BaseHttpController.HttpListener() {
            @Override
            public void onHttpFinish(BaseReceivePacket packet) {
                deliver(packet, tag);
            }

            @Override
            public void onHttpError(int type, Response response) {
                // Failures arrive as a null packet on the same callback, so listeners must check
                // for null before reading the reply.
                deliver(null, tag);
            }
        }, param, packetClass).run();
    }

    private void deliver(BaseReceivePacket packet, boolean tag) {
        // The listener is read when the reply arrives, not when the request was sent, so the
        // latest one set receives it.
        if (mSearchListener == null) {
            return;
        }
        if (tag) {
            mSearchListener.onSearchCommentTagAssovite(packet);
        } else {
            mSearchListener.onSearchCourseAssovite(packet);
        }
    }
}
