/*
 * Checks PullLoadMoreRecyclerView's loading flows: load-more when scrolled to the end,
 * pull-to-refresh, the delayed empty view with its retry tap, and the footer text for each load
 * state. It also checks that a second SuccessToast shows the new text. showList builds a 20-row
 * list inside a real activity and records each onRefresh and onLoadMore call in the calls list.
 * Each scenario then asserts on the calls and on the visible state.
 */
package com.pingan.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.common.ui.widget.EmptyLayout;
import com.pingan.common.ui.widget.SuccessToast;
import com.pingan.common.ui.widget.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.constant.RefreshState;
import com.pingan.smartrefresh.layout.footer.ZnLoadMoreFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullLoadMoreTest {
    /**
     * A new activity is built for each test instance, so every test gets its own list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Twenty rows of 120 px are more than the screen holds, so the list can scroll to its end.
         */
        int count = 20;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("第" + position + "行");
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private PullLoadMoreRecyclerView showList() {
        PullLoadMoreRecyclerView list = new PullLoadMoreRecyclerView(activity);
        activity.setContentView(list);
        list.setLinearLayout();
        list.setAdapter(new Rows());
        list.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        // Idles so the list is laid out before any test scrolls or searches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String footerText(ZnLoadMoreFooter footer) throws Exception {
        // The footer's current text lives in the private mCurText field, so it is read by
        // reflection.
        Field text = ZnLoadMoreFooter.class.getDeclaredField("mCurText");
        text.setAccessible(true);
        return (String) text.get(footer);
    }

    @Test
    public void b4_scrollToTheEndLoadsMoreOnceUntilCompleted() throws Exception {
        PullLoadMoreRecyclerView list = showList();
        RecyclerView recycler = list.getRecyclerView();
        // The large scroll reaches the end, and the small one that follows shows a second
        // end-of-list scroll adds no second load-more call.
        recycler.scrollBy(0, 5000);
        recycler.scrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[more]", calls.toString());
        list.setPullLoadMoreCompleted();
        list.setHasMore(false);
        // After the load is completed and hasMore is false, scrolling away and back to the end
        // asks for nothing more.
        recycler.scrollBy(0, -50);
        recycler.scrollBy(0, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[more]", calls.toString());
        // Without more pages the footer turns to its no-more text instead of asking.
        list.loadMore();
        assertEquals("[more]", calls.toString());
        ZnLoadMoreFooter footer = (ZnLoadMoreFooter) list.findViewById(R.id.footerView);
        assertEquals(activity.getString(R.string.srl_footer_nothing), footerText(footer));

        // Pull refresh is allowed again once the first row shows: a pull down refreshes.
        recycler.scrollBy(0, -10000);
        View layout = list.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 150, 500};
        for (int i = 0; i < ys.length; i++) {
            // A down at y=100 and moves to 150 and 500 make a 400 px pull over 20 ms. The up at
            // 500 then releases it and triggers onRefresh.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 500, 0));
        assertEquals("[more, refresh]", calls.toString());
        list.setPullLoadMoreCompleted();
        // With the earlier refresh completed, requestRefreshWithHeader triggers onRefresh once
        // more.
        list.requestRefreshWithHeader();
        assertEquals("[more, refresh, refresh]", calls.toString());
    }

    @Test
    public void emptyViewShowsAfterTheRefreshDelayAndRetries() {
        PullLoadMoreRecyclerView list = showList();
        list.setEmptyView(true);
        // The empty view is the list's last child.
        EmptyLayout empty = (EmptyLayout) list.getChildAt(list.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The view is still INVISIBLE at 600 ms and VISIBLE by 700 ms, so its delay falls between
        // the two.
        assertEquals(ViewGroup.INVISIBLE, empty.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ViewGroup.VISIBLE, empty.getVisibility());
        TextView text = (TextView) empty.findViewById(R.id.empty_text);
        assertEquals(activity.getString(R.string.data_load_failed), text.getText().toString());
        // Tapping the failure text calls onRefresh and sets the empty view to GONE.
        text.performClick();
        assertEquals("[refresh]", calls.toString());
        assertEquals(ViewGroup.GONE, empty.getVisibility());

        // data that comes in within the delay hides the empty view for good
        list.setEmptyView(true);
        // Hiding it before the delay runs out keeps it GONE even after the delayed step has
        // passed.
        list.setEmptyViewVisible(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(ViewGroup.GONE, empty.getVisibility());
    }

    @Test
    public void b3_successToastReplacesThePreviousOne() {
        SuccessToast.show(activity, "收藏成功");
        SuccessToast.show(activity, "已加入学习清单");
        // Both shows count as toasts, and the latest one holds the second text.
        assertEquals(2, ShadowToast.shownToastCount());
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content_tv);
        assertEquals("已加入学习清单", text.getText().toString());
    }

    @Test
    public void footerFollowsLoadStatesUntilNoMoreData() throws Exception {
        PullLoadMoreRecyclerView list = showList();
        ZnLoadMoreFooter footer = (ZnLoadMoreFooter) list.findViewById(R.id.footerView);
        RefreshLayout layout = (RefreshLayout) list.findViewById(R.id.swipeRefreshLayout);
        footer.onStateChanged(layout, RefreshState.None, RefreshState.Loading);
        assertEquals(activity.getString(R.string.srl_footer_loading), footerText(footer));
        // onFinish with false changes the text from loading to failed.
        footer.onFinish(layout, false);
        assertEquals(activity.getString(R.string.srl_footer_failed), footerText(footer));
        footer.setNoMoreData(true);
        // Once noMoreData is set, ReleaseToLoad shows the "nothing" text. Clearing noMoreData
        // switches the text back to pulling.
        footer.onStateChanged(layout, RefreshState.None, RefreshState.ReleaseToLoad);
        assertEquals(activity.getString(R.string.srl_footer_nothing), footerText(footer));
        footer.setNoMoreData(false);
        assertEquals(activity.getString(R.string.srl_footer_pulling), footerText(footer));
    }
}
