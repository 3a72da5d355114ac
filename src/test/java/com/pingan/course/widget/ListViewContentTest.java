package com.pingan.course.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.pingan.common.ui.widget.EmptyLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks ListViewContent's loading flow. A manual refresh hides the empty view and calls the
 * listener with refresh; a tap on the footer asks for more; after complete(false) the footer no
 * longer asks. Each listener call is recorded in loads as "refresh" or "more", so the assertions
 * compare the sequence of calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ListViewContentTest {
    private final List<String> loads = new ArrayList<>();

    /**
     * Fills the list with the given number of rows, attaches the recording listener, and runs the
     * main looper so pending layout work has run before the test acts.
     */
    private ListViewContent show(Activity activity, int rows) {
        ListViewContent content = new ListViewContent(activity);
        activity.setContentView(content);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            items.add("课程" + i);
        }
        content.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        content.setOnListViewLoadingListener(new ListViewContent.OnListViewLoadingListener() {
            @Override
            public void onListViewLoading(boolean isRefresh) {
                loads.add(isRefresh ? "refresh" : "more");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return content;
    }

    /** Taps the list's "load more" footer. */
    private static void tapFooter(ListViewContent content) {
        ListAdapter adapter = content.getListView().getAdapter();
        // The footer sits at the last position of the adapter the list holds, so its view is built
        // and clicked directly.
        adapter.getView(adapter.getCount() - 1, null, content.getListView()).performClick();
    }

    @Test
    public void b8_refreshAndLoadMoreReachTheCallerUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewContent content = show(activity, 30);
        EmptyLayout empty = content.resetEmptyView("暂无课程", null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        content.manualRefresh();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("[refresh]", loads.toString());
        assertTrue(content.isLoading() && content.actionRefresh());
        // complete(true) ends the refresh, so the footer tap below counts as a load-more.
        content.complete(true);
        assertFalse(content.isLoading());

        tapFooter(content);
        assertEquals("[refresh, more]", loads.toString());
        assertFalse(content.actionRefresh());
        // complete(false) ends that load and turns off "have more", so the next footer tap must
        // not reach the listener.
        content.complete(false);
        assertFalse(content.enableHaveMore());
        tapFooter(content);
        assertEquals("[refresh, more]", loads.toString());
    }
}
