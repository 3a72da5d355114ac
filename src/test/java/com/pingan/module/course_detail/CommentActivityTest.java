/*
 * Opens CommentActivity with the intent that CommentActivity.gotoComment builds and tests it
 * against StandInServer. It covers loading the comments, publishing, refusing blank or short text,
 * replying, liking once, copying, inserting a tag, the back key, and hiding the input when
 * commenting is off. setUp logs in, saves personal information for the current user and puts the
 * course into the static PaCourseInfoFragment.courseItem, which the screen reads; tearDown clears
 * it. open() waits until the list holds more than its count row. Because tests publish to the same
 * server, comments are found by their text, not by a fixed position.
 */
package com.pingan.module.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.activity.CommentActivity;
import com.pingan.module.course_detail.adapter.CommentAdapter;
import com.pingan.module.course_detail.controller.InputBoxController;
import com.pingan.module.course_detail.entity.CommentItem;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.ModifyPersonalInformation;
import com.pingan.module.course_detail.entity.ModifyPersonalInformationDao;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** C5: the comment screen opened with the intent gotoComment builds, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    /**
     * The same object the screen updates, so the test can check its total comment count after
     * publishing.
     */
    private CourseItem course;

    @Before
    public void setUp() {
        StandInServer.start();
        ScreensTestSupport.login();
        // Stores a personal information record for the logged-in user's umid before any screen
        // opens.
        new ModifyPersonalInformationDao().updateModifyPersonalInformation(new ModifyPersonalInformation(LoginBusiness.getInstance().getUmid()));
        course = new com.google.gson.Gson().fromJson(
                "{\"courseId\":\"C1001\",\"courseName\":\"高效沟通的五个方法\",\"canComment\":\"1\",\"totalComments\":2}", CourseItem.class);
        PaCourseInfoFragment.courseItem = course;
        // isReply is static, so it is reset here to start each test outside reply mode.
        InputBoxController.isReply = false;
    }

    @After
    public void tearDown() {
        PaCourseInfoFragment.courseItem = null;
    }

    /** The intent CommentActivity.gotoComment starts from a fragment of the course page. */
    private Intent gotoComment(CourseItem item) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so gotoComment can start the screen from it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        CommentActivity.gotoComment(fragment, item, "课程详情", false);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a start from a support fragment puts the
        // fragment's index in the upper bits of the request code.
        assertEquals(2001, started.requestCode & 0xffff);
        return started.intent;
    }

    private ActivityController<CommentActivity> open() throws Exception {
        final ActivityController<CommentActivity> controller =
                Robolectric.buildActivity(CommentActivity.class, gotoComment(course)).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.list);
        // Position 0 is the count row, so more than one item means at least one comment has
        // arrived.
        ScreensTestSupport.idleUntil(() -> adapter(list).getCount() > 1);
        return controller;
    }

    private static CommentAdapter adapter(ListView list) {
        // The list has header views, so its adapter wraps the CommentAdapter that holds the rows.
        return (CommentAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Position of the comment with this text (other tests publish to the same shared stand-in). */
    private static int positionOf(ListView list, String content) {
        // Starts at 1 to skip the count row at position 0.
        for (int i = 1; i < adapter(list).getCount(); i++) {
            if (content.equals(adapter(list).getItem(i).getCommentContent())) return i;
        }
        throw new AssertionError("not listed: " + content);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view for the item on each call, so the row reflects the item's
        // current state.
        return adapter(list).getView(position, null, list);
    }

    private static void publish(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_comment)).setText(text);
        activity.findViewById(R.id.bt_publish).performClick();
    }

    @Test
    public void c5_commentsLoadAndAPublishedCommentIsListed() throws Exception {
        ActivityController<CommentActivity> controller = open();
        CommentActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // the list's "cancelcommentload" closed the spinner
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlcomment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.input_box).getVisibility());
        // The count row shows the course item's total of 2.
        assertEquals("共2条", ((TextView) row(list, 0).findViewById(R.id.tvcommentcount)).getText().toString());
        assertTrue(positionOf(list, "讲得很实用，倾听那一讲印象最深。") > 0);

        final int before = adapter(list).getCount();
        publish(activity, "第三讲的例子很有启发");
        // The publish has gone through once the list grows by one.
        ScreensTestSupport.idleUntil(() -> adapter(list).getCount() == before + 1);
        assertEquals(activity.getString(R.string.commentsuccessful), ShadowToast.getTextOfLatestToast());
        // The shared course item's total went from 2 to 3.
        assertEquals(3, course.getTotalComments());
        assertTrue(positionOf(list, "第三讲的例子很有启发") > 0);
        assertEquals("", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());
        // After publishing, the edit box is empty and the input box is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.input_box).getVisibility());
    }

    @Test
    public void blankAndShortCommentsAreRefusedWithTheirToasts() throws Exception {
        CommentActivity activity = open().get();
        // Three spaces count as no content, and "abc" below is refused as too short.
        publish(activity, "   ");
        assertEquals(activity.getString(R.string.comment_nocontent), ShadowToast.getTextOfLatestToast());
        publish(activity, "abc");
        assertEquals(activity.getString(R.string.comment_shortcontent), ShadowToast.getTextOfLatestToast());
        // The button stays enabled after a refusal, so the user can try again.
        assertTrue(activity.findViewById(R.id.bt_publish).isEnabled());
    }

    @Test
    public void replyGoesToTheTappedCommentAndLikeCountsOnce() throws Exception {
        CommentActivity activity = open().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        int at = positionOf(list, "讲得很实用，倾听那一讲印象最深。");
        final CommentItem first = adapter(list).getItem(at);
        // The reply count before replying, so the wait can watch for it to rise.
        final int replies = Integer.parseInt(first.getSubCommentCount());
        row(list, at).findViewById(R.id.llreply).performClick();
        // Tapping reply sets the static reply flag and puts the reply prefix and the author's name
        // into the hint.
        assertTrue(InputBoxController.isReply);
        assertEquals(activity.getString(R.string.rf_reply) + first.getCommentByName(),
                ((EditText) activity.findViewById(R.id.et_comment)).getHint().toString());
        publish(activity, "谢谢分享，学到了");
        // The reply goes to the tapped comment, whose reply count rises by one.
        ScreensTestSupport.idleUntil(() -> Integer.parseInt(first.getSubCommentCount()) == replies + 1);
        assertEquals(activity.getString(R.string.replysuccessful), ShadowToast.getTextOfLatestToast());
        // A sent reply ends reply mode.
        assertFalse(InputBoxController.isReply);

        // Skips comments that are already liked, since earlier tests on the same server may have
        // liked some.
        int unliked = 1;
        while (adapter(list).getItem(unliked).isMyLike()) unliked++;
        final CommentItem second = adapter(list).getItem(unliked);
        final int votes = Integer.parseInt(second.getCommentVoteNumber());
        row(list, unliked).findViewById(R.id.likeLayout).performClick();
        ScreensTestSupport.idleUntil(second::isMyLike);
        assertEquals(String.valueOf(votes + 1), second.getCommentVoteNumber());
        // A second tap on an already liked comment leaves the vote count unchanged.
        row(list, unliked).findViewById(R.id.likeLayout).performClick();
        assertEquals(String.valueOf(votes + 1), second.getCommentVoteNumber());
    }

    @Test
    public void copyTagAndBackKeys() throws Exception {
        ActivityController<CommentActivity> controller = open();
        CommentActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        View row = row(list, positionOf(list, "讲得很实用，倾听那一讲印象最深。"));
        row.findViewById(R.id.master_commentcontent_view).performLongClick();
        // A long press on the comment text opens a popup with a copy item.
        assertTrue(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_topic_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // endsWith allows the copied text to carry something before the comment.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("讲得很实用，倾听那一讲印象最深。"));

        ((EditText) activity.findViewById(R.id.et_comment)).setText("我想说");
        ((EditText) activity.findViewById(R.id.et_comment)).setSelection(3);
        // With the cursor after the three typed characters, the tag from the result is inserted
        // there, so the text becomes the typed words followed by the tag.
        activity.onActivityResult(InputBoxController.TAGSEARCHRET, Activity.RESULT_OK, new Intent().putExtra("TAGRESULT", "#职场#"));
        assertEquals("我想说#职场#", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());

        // The first back press only closes the input box; the second finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.input_box).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentingIsOffWhenTheCourseForbidsItOrIsAnUnboughtStoreCourse() {
        course = new com.google.gson.Gson().fromJson("{\"courseId\":\"C1001\",\"canComment\":\"0\"}", CourseItem.class);
        // The default is true, so reading false proves the intent turned commenting off for
        // canComment "0".
        assertFalse(gotoComment(course).getBooleanExtra(CommentActivity.COMMENT_COURSE_ENABLE, true));
        CourseItem store = new com.google.gson.Gson().fromJson("{\"courseId\":\"C1006\",\"canComment\":\"1\",\"state\":\"0\"}", CourseItem.class);
        store.setStoreCourse(true);
        // A store course with state "0" also gets commenting off, even though its canComment is
        // "1".
        assertFalse(gotoComment(store).getBooleanExtra(CommentActivity.COMMENT_COURSE_ENABLE, true));
        PaCourseInfoFragment.courseItem = store;
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, gotoComment(store)).setup().get();
        // Opened with that intent, the screen hides the comment bar.
        assertEquals(View.GONE, activity.findViewById(R.id.rlcomment).getVisibility());
    }
}
