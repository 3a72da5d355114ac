/*
 * Checks that CommonListDialog loads its data through a subclass's hooks, binds each item into a
 * RecyclerView row and reports taps with the item and its position. CoursePicker gives two courses
 * on refresh and one more on load-more, and writes each call to the shared events list. The test
 * shows the dialog, refreshes, loads more and then taps the third row. The main looper is idled
 * after each load so the rows are laid out before they are read.
 */
package com.pingan.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pingan.common.ui.customviews.SmartRefreshListView;
import com.pingan.common.ui.dialog.CommonListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonListDialogTest {
    /**
     * Holds, in order, every load and pick the dialog reports.
     */
    private final List<String> events = new ArrayList<>();

    /** A course picker of the kind the dialog is made for: one text row per course. */
    private class CoursePicker extends CommonListDialog<String> {
        CoursePicker(Context context) {
            super(context);
        }

        @Override
        public void onItemViewBindDefault(BaseViewHolder holder, String itemData) {
            ((TextView) holder.getConvertView().findViewById(R.id.content_tv)).setText(itemData);
        }

        @Override
        public void onListViewLoading(boolean isRefresh) {
            events.add(isRefresh ? "refresh" : "more");
            // On refresh the second argument is false and the list is replaced with two items. On
            // load-more it is true and one item is added, so the count goes from 2 to 3.
            setDataList(isRefresh ? Arrays.asList("管理学", "心理学") : Arrays.asList("经济学"), !isRefresh);
            // Ends the loading state once the data is set.
            completeLoading();
        }

        @Override
        public void onItemViewClickCallBack(View view, String itemData, int position) {
            events.add("picked " + itemData + "@" + position);
        }

        @Override
        public int getItemViewLayout() {
            // A layout that contains content_tv is used as the row, and onItemViewBindDefault
            // fills that field.
            return R.layout.common_success_toast_layout;
        }
    }

    private static TextView row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so call
        // this only after idling the looper.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.content_tv);
    }

    @Test
    public void b6_listDialogLoadsBindsAndReportsPicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoursePicker dialog = new CoursePicker(activity);
        dialog.show();
        // startRefresh leads to onListViewLoading(true), which records "refresh".
        dialog.startRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = findList(dialog);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("心理学", row(list, 1).getText().toString());
        // Called directly to stand in for the load-more path and append the third course.
        dialog.onListViewLoading(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is "经济学", appended after the two refreshed items, so the callback logs
        // "picked 经济学@2".
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("[refresh, more, picked 经济学@2]", events.toString());
    }

    private static RecyclerView findList(CommonListDialog<?> dialog) {
        // Expects the content root's first child to be the SmartRefreshListView, and takes its
        // RecyclerView from there.
        return ((SmartRefreshListView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getRecyclerView();
    }
}
