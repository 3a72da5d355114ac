/*
 * Checks the search helpers against StandInServer. SearchHistoryHelper stores keywords and reports
 * taps and clear-all. SearchAssociateHelper fetches keyword or tag suggestions and reports the
 * tapped one. ShopUtils turns <em> marks in result text into coloured spans. Every listener call
 * is appended to picked, so the first test checks the whole event order with one string.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.module.course_detail.other.search.SearchAssociateHelper;
import com.pingan.module.course_detail.other.search.SearchHistoryHelper;
import com.pingan.module.course_detail.other.search.SearchHistoryItem;
import com.pingan.module.course_detail.other.search.ShopUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** C18: search history, keyword suggestions from the stand-in and the <em> highlight. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Activity activity;
    /**
     * JUnit builds a new test instance per test method, so this list starts empty each time.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        ScreensTestSupport.login();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void c18_historyAndSuggestionsReachTheirListeners() throws Exception {
        SearchHistoryHelper history = new SearchHistoryHelper(activity);
        history.addHistory("保险");
        history.addHistory("java");
        // Adding an existing keyword moves it to the front instead of adding a second entry. That
        // leaves two rows, with 保险 first.
        history.addHistory("保险");
        View historyView = history.initView();
        history.setHistoryListener(new SearchHistoryHelper.IHistoryListener() {
            @Override
            public void onHistoryItemClick(String keyword) {
                picked.add("history:" + keyword);
            }

            @Override
            public void onHistoryItemDelete(SearchHistoryItem item) {
            }

            @Override
            public void onHistoryAllDelete() {
                picked.add("clear");
            }
        });
        ListView historyList = (ListView) historyView.findViewById(R.id.search_list);
        // newest first, no duplicates; position 0 is the list's header
        assertEquals(2, historyList.getAdapter().getCount() - historyList.getHeaderViewsCount() - historyList.getFooterViewsCount());
        // Position 1 is the first row after the header, the newest keyword.
        historyList.performItemClick(null, 1, 1);
        historyView.findViewById(R.id.delete_all).performClick();

        SearchAssociateHelper associate = new SearchAssociateHelper(activity);
        final View associateView = associate.initView();
        associate.setAssociateListener(new SearchAssociateHelper.IAssociateListener() {
            @Override
            public void onAssociateItemClick(String keyword) {
                picked.add("suggest:" + keyword);
            }
        });
        // The suggestion view keeps its history section hidden.
        assertEquals(View.GONE, associateView.findViewById(R.id.search_history).getVisibility());
        associate.fetchAssociateData("java");
        final ListView suggestions = (ListView) associateView.findViewById(R.id.search_list);
        // A count above two means the header and at least two suggestions are in.
        ScreensTestSupport.idleUntil(() -> suggestions.getAdapter().getCount() > 2);
        suggestions.performItemClick(null, 1, 1);

        assertEquals("[history:保险, clear, suggest:Java 编程入门]", picked.toString());
    }

    @Test
    public void commentTagSuggestionsPutTheTypedKeyFirst() throws Exception {
        SearchAssociateHelper tags = new SearchAssociateHelper(activity);
        // Called before initView, this makes the helper serve comment tags.
        tags.setTagFlag();
        View view = tags.initView();
        tags.fetchAssociateTagData("学习");
        final ListView list = (ListView) view.findViewById(R.id.search_list);
        ScreensTestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
        // the typed key, then the server's "学习方法"
        assertEquals("学习", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.histortyText)).getText().toString());
        assertEquals("学习方法", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.histortyText)).getText().toString());
    }

    @Test
    public void emMarksAreStrippedAndColouredAtTheirPlace() {
        TextView tv = new TextView(activity);
        // Traced: with the marks removed the text is abcde. bc spans 1 to 3 and e starts at 4,
        // giving one span per marked pair.
        ShopUtils.setSearchKeyStyle(tv, "a<em>bc</em>d<em>e</em>");
        assertEquals("abcde", tv.getText().toString());
        Spanned text = (Spanned) tv.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        assertEquals(4, text.getSpanStart(spans[1]));
        // replaceStr only strips the marks, and it returns null for null.
        assertEquals("abcd", ShopUtils.replaceStr("ab<em>cd</em>"));
        assertTrue(ShopUtils.replaceStr(null) == null);
    }
}
