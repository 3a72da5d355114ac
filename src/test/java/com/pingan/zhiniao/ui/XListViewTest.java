package com.pingan.zhiniao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void refreshesOnRequestLoadsMoreAtTheEndUntilNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final boolean[] more = {true};
        XListView list = new XListView(activity, "slogan");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) rows.add("课程" + i);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { calls.add("refresh"); }
            public void onLoadMore() { calls.add("more"); }
            public boolean hasMore() { return more[0]; }
        });
        list.setPullLoadEnable(true);
        list.showHeadViewForRefresh();
        assertEquals("[refresh]", calls.toString());
        list.stopRefresh();

        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[refresh, more]", calls.toString());

        list.stopLoadMore();
        more[0] = false;
        list.getNullValView().performClick();
        assertEquals(2, calls.size());
        list.showNoMoreFooter();
        assertEquals("没有更多了", ((TextView) list.getNullValView()).getText().toString());
        list.serFootHide();
        assertEquals(View.GONE, list.getNullValView().getVisibility());
    }

    @Test
    public void goToTopButtonScrollsListAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50; i++) rows.add("评论" + i);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        list.setSelection(40);
        final List<String> clicks = new ArrayList<>();
        CustomButton top = new CustomButton(activity);
        top.setmListView(list);
        top.setClickListener(() -> clicks.add("top"));
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the first row under the (empty) refresh header
        assertEquals(1, list.getFirstVisiblePosition());
        assertEquals(View.GONE, top.getVisibility());
        assertEquals("[top]", clicks.toString());
    }
}
