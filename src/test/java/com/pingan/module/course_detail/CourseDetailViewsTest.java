/*
 * Builds small course-page views directly on a Robolectric Activity and checks their visible state
 * after each call. NetworkErrorViewHelper is driven through its state codes. CourseDetailTitleBar
 * is checked for its play state, its click callback and the alpha it takes from the scroll.
 * CourseRuleView goes through attach, time, orientation and dismiss, and CourseDetailExamListView
 * through loads of eight, three and zero exams. No server or login is involved; each test works
 * only on views it creates.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.module.course_detail.entity.CourseExamItem;
import com.pingan.module.course_detail.support.NetworkErrorViewHelper;
import com.pingan.module.course_detail.view.CourseDetailExamListView;
import com.pingan.module.course_detail.view.CourseDetailTitleBar;
import com.pingan.module.course_detail.view.CourseRuleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** C20 small views of the course page, and the C13 exam list's expand rules. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailViewsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly set-up
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void c20_networkErrorViewShowsEachStateAndHides() {
        FrameLayout root = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.layout_network_error, root, true);
        NetworkErrorViewHelper helper = new NetworkErrorViewHelper(activity, root);
        TextView hint = (TextView) root.findViewById(R.id.common_network_error_tv_hint);

        // NETWORK_ERROR makes the layout visible and sets the no-network hint; each later show
        // call swaps the hint text in place.
        helper.show(NetworkErrorViewHelper.NETWORK_ERROR);
        assertEquals(View.VISIBLE, helper.getLayout().getVisibility());
        assertEquals(activity.getString(R.string.network_error_no_net), hint.getText().toString());
        helper.show(NetworkErrorViewHelper.NETWORK_NO_PERMISSION);
        assertEquals(activity.getString(R.string.no_permission), hint.getText().toString());
        // 7 matches none of the named constants used here and gets the no-data text.
        helper.show(7);
        assertEquals(activity.getString(R.string.network_error_no_data), hint.getText().toString());
        // NETWORK_NORMAL hides the whole layout rather than showing a hint.
        helper.show(NetworkErrorViewHelper.NETWORK_NORMAL);
        assertEquals(View.GONE, helper.getLayout().getVisibility());
    }

    @Test
    public void c20_titleBarAsksForTheOppositeStateAndFadesInWithTheScroll() {
        CourseDetailTitleBar bar = new CourseDetailTitleBar(activity);
        final List<Boolean> asked = new ArrayList<>();
        bar.setOnPlayClickListener(new CourseDetailTitleBar.OnPlayClickListener() {
            @Override
            public void onPlayClick(boolean isPlaying) {
                asked.add(isPlaying);
            }
        });
        // The new style is set before the state. With playing true, the label reads playing and
        // the sound icon shows; with false, it reads pause and the icon is gone.
        bar.setNewStyle(true);
        bar.setState(true);
        TextView state = (TextView) bar.findViewById(R.id.tv_toolbar_play_text);
        assertEquals(activity.getString(R.string.playing), state.getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.im_sound).getVisibility());
        // Each click reports the opposite of the shown state: while playing is shown it asks for
        // false, and after setState(false) it asks for true, hence [false, true].
        bar.findViewById(R.id.im_toolbar_play_ico).performClick();
        bar.setState(false);
        assertEquals(activity.getString(R.string.pause), state.getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.im_sound).getVisibility());
        bar.findViewById(R.id.im_toolbar_play_ico).performClick();
        assertEquals("[false, true]", asked.toString());

        View content = bar.getChildAt(0);
        // The content's alpha is the offset over the height, clamped to 0..1. So 50/200 gives
        // 0.25, 300/200 clamps to 1 and -10 clamps to 0, while a height of 0 gives 0.
        bar.setRootBackgroundColor(50, 200);
        assertEquals(0.25f, content.getAlpha(), 0.001f);
        bar.setRootBackgroundColor(300, 200);
        assertEquals(1f, content.getAlpha(), 0.001f);
        bar.setRootBackgroundColor(-10, 200);
        assertEquals(0f, content.getAlpha(), 0.001f);
        bar.setRootBackgroundColor(50, 0);
        assertEquals(0f, content.getAlpha(), 0.001f);
    }

    @Test
    public void c20_ruleViewShowsTheTimeTurnsWithTheScreenAndLeavesOnIKnow() {
        FrameLayout parent = new FrameLayout(activity);
        CourseRuleView rule = new CourseRuleView(activity);
        // attach adds the view to parent; the later tap on tv_know_land must take it off again,
        // leaving parent with no children.
        rule.attach(parent);
        // The time appears in the tips text and, passed as the string "30", in the landscape
        // title.
        rule.setTime(30);
        String tips = ((TextView) rule.findViewById(R.id.tv_tips)).getText().toString();
        assertTrue(tips, tips.contains("30"));
        assertEquals(activity.getString(R.string.course_courseware_complete_with_time, "30"),
                ((TextView) rule.findViewById(R.id.tv_title_time_land)).getText().toString());
        // change(true) switches to landscape: rl_land shows and rl_port is hidden.
        rule.change(true);
        assertEquals(View.VISIBLE, rule.findViewById(R.id.rl_land).getVisibility());
        assertEquals(View.GONE, rule.findViewById(R.id.rl_port).getVisibility());
        rule.findViewById(R.id.tv_know_land).performClick();
        assertNull(rule.getParent());
        assertEquals(0, parent.getChildCount());
    }

    /**
     * Each exam is parsed from JSON with id e0, e1 and so on, so clicks can be checked by id.
     */
    private static List<CourseExamItem> exams(int count) {
        List<CourseExamItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new com.google.gson.Gson().fromJson("{\"id\":\"e" + i + "\",\"name\":\"考试" + i + "\"}", CourseExamItem.class));
        }
        return list;
    }

    @Test
    public void c13_examListShowsFiveThenExpandsAndCollapses() {
        CourseDetailExamListView view = new CourseDetailExamListView(activity);
        final List<String> clicked = new ArrayList<>();
        view.setOnListener(new CourseDetailExamListView.OnListener() {
            @Override
            public void onExamItemClicked(View v, CourseExamItem item) {
                clicked.add(item.getId());
            }
        });
        view.initData(exams(8));
        LinearLayout list = (LinearLayout) view.getChildAt(0);
        // title, 8 rows, switch
        assertEquals(10, list.getChildCount());
        // Only the first five exams show: child 0 is the title, so child 5 is the fifth row and
        // child 6, the sixth, is hidden.
        assertEquals(View.VISIBLE, list.getChildAt(5).getVisibility());
        assertEquals(View.GONE, list.getChildAt(6).getVisibility());
        // The switch row comes after the eight exam rows, at child 9.
        View switchRow = list.getChildAt(9);
        TextView label = (TextView) switchRow.findViewById(R.id.course_exam_switch_label);
        assertEquals(activity.getString(R.string.item_open_all), label.getText().toString());
        // A click shows the hidden rows (child 8 is the last) and flips the label to close-all; a
        // second click hides them again.
        switchRow.performClick();
        assertEquals(View.VISIBLE, list.getChildAt(8).getVisibility());
        assertEquals(activity.getString(R.string.item_close_all), label.getText().toString());
        switchRow.performClick();
        assertEquals(View.GONE, list.getChildAt(8).getVisibility());
        // Child 2 is the second row, exam e1, because child 0 is the title.
        list.getChildAt(2).performClick();
        assertEquals("[e1]", clicked.toString());

        // Reloading with three exams rebuilds the list as a title plus three rows with no switch
        // row, and an empty list hides the whole container.
        view.initData(exams(3));
        assertEquals(4, list.getChildCount());
        view.initData(new ArrayList<CourseExamItem>());
        assertEquals(View.GONE, list.getVisibility());
    }
}
