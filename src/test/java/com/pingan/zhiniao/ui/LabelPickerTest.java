/*
 * Robolectric tests of the label picker and the custom dialog. TextSetup binds every row, title or
 * label, as one line of text. It also keeps the edit helper handed to the selected title, which
 * the first test uses to leave edit mode. The picker tests add labels to a DragTagViewHelper over
 * a RecyclerView and lay the list out with layout(). They then long-click a label and click
 * labels, checking how the labels move between the selected and unselected groups. The dialog test
 * checks gravity, window animation and the order of listener calls.
 */
package com.pingan.zhiniao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.pingan.zhiniao.ui.dialog.CustomLayoutDialog;
import com.pingan.zhiniao.ui.labelseletion.DragTagViewHelper;
import com.pingan.zhiniao.ui.labelseletion.LabelEditHelper;
import com.pingan.zhiniao.ui.labelseletion.LabelSetup;
import com.pingan.zhiniao.ui.labelseletion.LabelViewHolder;
import com.pingan.zhiniao.ui.labelseletion.model.Label;
import com.pingan.zhiniao.ui.labelseletion.model.LabelSelectionItem;
import com.pingan.zhiniao.ui.labelseletion.model.LabelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabelPickerTest {
    /**
     * A label type for the tests that carries only a display name.
     */
    static class Channel extends Label {
        final String name;

        Channel(String name) {
            this.name = name;
        }
    }

    /** Every kind of item shows as one line of text; the title binding keeps the edit helper. */
    static class TextSetup extends LabelSetup<Channel> {
        /**
         * Set only from bindSelectedTitle. The first test calls changeEditState on it, so the
         * selected title must have been bound first.
         */
        LabelEditHelper editHelper;

        @Override
        public int getLayoutRes(LabelType type) {
            // Every row type uses the platform's single-text layout, so each row's text sits in
            // android.R.id.text1.
            return android.R.layout.simple_list_item_1;
        }

        private void bind(LabelViewHolder holder, LabelSelectionItem<Channel> item) {
            // A null label marks a title row, which shows its title text; a label row shows the
            // channel name.
            holder.setText(android.R.id.text1, item.getLabel() == null ? item.getTitle() : item.getLabel().name);
        }

        @Override public void bindSelected(LabelViewHolder h, LabelSelectionItem<Channel> i) { bind(h, i); }
        @Override public void bindUnSelected(LabelViewHolder h, LabelSelectionItem<Channel> i) { bind(h, i); }
        @Override public void bindAlwaysSelected(LabelViewHolder h, LabelSelectionItem<Channel> i) { bind(h, i); }

        @Override
        public void bindSelectedTitle(LabelViewHolder h, LabelSelectionItem<Channel> i, LabelEditHelper helper) {
            editHelper = helper;
            bind(h, i);
        }

        @Override
        public void bindUnSelectedTitle(LabelViewHolder h, LabelSelectionItem<Channel> i, LabelEditHelper helper) {
            bind(h, i);
        }
    }

    /**
     * Idles the looper so queued adapter updates run, then measures and lays out the list at
     * 720x1280. findViewHolderForAdapterPosition only finds holders for rows that have been laid
     * out.
     */
    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    /**
     * Starts with three selected, two unselected and one always-shown label. In edit mode one
     * selected label goes out and one unselected label comes back. The finish report must then
     * give the counts 3/2/1.
     */
    @Test
    public void p12_labelPickerMovesLabelsInEditModeAndReportsOnFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        final List<String> finished = new ArrayList<>();
        TextSetup setup = new TextSetup();
        DragTagViewHelper<Channel> helper = new DragTagViewHelper<>(activity, list,
                (selected, unselected, always) -> finished.add(selected.size() + "/" + unselected.size() + "/" + always.size()), setup);
        helper.setSelectTitle("我的频道");
        helper.setUnSelectTitle("更多频道");
        for (String name : new String[]{"推荐", "管理", "营销"}) helper.addLabel(new Channel(name), LabelType.SELECTED);
        helper.addLabel(new Channel("合规"), LabelType.UNSELECTED);
        helper.addLabel(new Channel("财务"), LabelType.UNSELECTED);
        helper.addLabel(new Channel("首页"), LabelType.ALWAYS);
        helper.notifyDataSetChanged();
        layout(list);

        // position 0 is the title, 1 the always-shown label, 2 the first selected label
        View first = list.findViewHolderForAdapterPosition(2).itemView;
        // Long-click first, then a click on the same position after relayout. The click moves the
        // label out, giving 2 selected and 3 unselected.
        first.performLongClick();
        layout(list);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        layout(list);
        assertEquals(3, helper.getUnSelectedItems().size());
        assertEquals(2, helper.getSelectedItems().size());

        // The test clicks the row at position getAllItems().size() + 1 as an unselected label.
        // Clicking it in edit mode moves it back, so selected returns to 3.
        View unselected = list.findViewHolderForAdapterPosition(helper.getAllItems().size() + 1).itemView;
        unselected.performClick();
        layout(list);
        assertEquals(3, helper.getSelectedItems().size());

        // Leaving edit mode through the title's helper reports the counts as
        // selected/unselected/always.
        setup.editHelper.changeEditState(false, "完成");
        assertEquals("3/2/1", finished.get(0));
    }

    /**
     * With a single selected label and no always-shown one, position 1 is that label. Clicking it
     * in edit mode keeps it selected and shows the toast checked below.
     */
    @Test
    public void lastSelectedLabelCannotBeRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        DragTagViewHelper<Channel> helper = new DragTagViewHelper<>(activity, list, (s, u, a) -> { }, new TextSetup());
        helper.addLabel(new Channel("推荐"), LabelType.SELECTED);
        helper.notifyDataSetChanged();
        layout(list);
        View only = list.findViewHolderForAdapterPosition(1).itemView;
        only.performLongClick();
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, helper.getSelectedItems().size());
        assertEquals("请至少保留一个频道", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The listener records "create" when the layout is inflated. A view click whose view is the
     * root itself counts as "dismiss", and any other view counts as "click".
     */
    @Test
    public void customDialogInflatesLayoutAtBottomAndReportsDismissOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final View[] roots = new View[1];
        CustomLayoutDialog dialog = new CustomLayoutDialog(activity, 300, 0, new CustomLayoutDialog.OnCustomDialogListener() {
            @Override
            public void onCustomDialogCreate(CustomLayoutDialog d, View root) {
                roots[0] = root;
                calls.add("create");
            }

            @Override
            public void onCustomDialogViewClick(CustomLayoutDialog d, View root, View view) {
                calls.add(view == root ? "dismiss" : "click");
            }
        }, android.R.layout.simple_list_item_1);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Masking keeps only the vertical bits, so any horizontal gravity the dialog sets does not
        // affect the comparison.
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // With bottom gravity the window also gets the bottom push animation style.
        assertEquals(com.pingan.base.R.style.bottom_push_anim, dialog.getWindow().getAttributes().windowAnimations);
        dialog.dismiss();
        // Android posts a dialog's dismiss notification as a message, so the looper must run
        // before the calls list holds it.
        shadowOf(Looper.getMainLooper()).idle();
        // The exact list proves create came once, dismiss came once, and no other click was
        // reported.
        assertEquals("[create, dismiss]", calls.toString());
    }
}
