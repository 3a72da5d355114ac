/*
 * Opens the course detail page the way the app does, by pushing a PaCourseInfoFragment through
 * Screens2Support, and checks it against courses served by StandInServer. open waits until the
 * static courseItem holds the requested course and both the catalog fragment and the tab pager are
 * built. The catalog and tab helpers then find the pieces the tests act on. The tests cover the
 * header, tabs, bottom bar and learn state, server error messages, the comment screen, book
 * chapters, what a catalog click starts for video, audio and web coursewares, and the supervision
 * steps that depend on the user's real-name state.
 */
package com.pingan.module.course_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pingan.base.activity.DetailActivity;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.course.module.ai.IDCardActivity;
import com.pingan.course.module.ai.face.activity.FaceCaptureCheckActivity;
import com.pingan.course.module.ai.mobile.AIMobileVerifyActivity;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.Screens2Support;
import com.pingan.module.course_detail.activity.CMFlashUI;
import com.pingan.module.course_detail.activity.CommentActivity;
import com.pingan.module.course_detail.audiocourse.AudioInfo;
import com.pingan.module.course_detail.audiocourse.AudioService;
import com.pingan.module.course_detail.controller.AuthController;
import com.pingan.module.course_detail.entity.ModifyPersonalInformation;
import com.pingan.module.course_detail.entity.ModifyPersonalInformationDao;
import com.pingan.module.course_detail.http.CommonHttpModel;
import com.pingan.module.course_detail.other.http.HttpUtilHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import standin.StandInServer;

/** C1, C2, C3, C7: the course detail page opened the app's way, against the stand-in's courses. */
@RunWith(RobolectricTestRunner.class)
public class PaCourseInfoFragmentTest {
    /**
     * Kept so the tests can read the request log the server records.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
        // Granted so the camera and storage permission checks in the flows below pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the media never gets ready: nothing plays long enough to report learning time
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300000, -1));
        // The check for drawing over other apps reports that it is allowed.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        Screens2Support.closeAll();
        // courseItem is static and would otherwise carry one test's course into the next.
        PaCourseInfoFragment.courseItem = null;
    }

    private DetailActivity open(PaCourseInfoFragment page, final String courseId) throws Exception {
        // Cleared before the push, so the wait cannot pass on a course left over from an earlier
        // open in the same test.
        PaCourseInfoFragment.courseItem = null;
        final DetailActivity activity = Screens2Support.push(page);
        // The page counts as open once the loaded course has this id, the catalog fragment has a
        // view, and the pager has at least one tab.
        Await.until(() -> PaCourseInfoFragment.courseItem != null && courseId.equals(PaCourseInfoFragment.courseItem.getCourseId())
                && catalog(activity) != null && catalog(activity).getRootView() != null
                && ((ViewPager) activity.findViewById(R.id.vp_content)).getAdapter().getCount() > 0);
        return activity;
    }

    private static CourseCatalogFragment catalog(DetailActivity activity) {
        // Returns the first CourseCatalogFragment among the activity's fragments, or null while
        // none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseCatalogFragment) return (CourseCatalogFragment) f;
        }
        return null;
    }

    private static <T> T tab(DetailActivity activity, Class<T> type) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content);
        // Asks the pager's adapter for each tab item in order and returns the first one of the
        // given type, or null.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Object f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void c1_courseLoadsWithHeaderTabsBottomBarAndLearnState() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1001", "", 0, "高效沟通的五个方法", "test", false), "C1001");
        assertEquals("高效沟通的五个方法", PaCourseInfoFragment.courseItem.getCourseName());
        assertEquals(2, PaCourseInfoFragment.courseItem.getCourseWareList().size());
        assertNotNull(activity.findViewById(R.id.rl_head_main));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_content)).getAdapter().getCount());
        assertNotNull(tab(activity, CoursewareListFragment.class));
        assertNotNull(activity.findViewById(R.id.tv_bottom_study));
        // Neither of the two coursewares is learned for this user, so the state reads as unlearned
        // and the total as 0 of 2.
        assertEquals("未学习", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("已学0/2", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void c1_partlyLearnedCourseShowsLearning() throws Exception {
        // a user of its own (the stand-in answers a detail for the last user it saw), on the audio course no test counts
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-c1", "um-c1", "李四", "E2", "", false));
        final DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1002", "", 0, "", "test", false), "C1002");
        // Reporting one of the two audio coursewares moves the total to 1 of 2 and the state to
        // learning.
        HttpUtilHelper.reportLearningState("CW1002A", false);
        Await.until(() -> "已学1/2".equals(((TextView) activity.findViewById(R.id.tv_total)).getText().toString()));
        assertEquals("学习中", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void c1_unknownOrTakenDownCourseShowsTheServersMessage() throws Exception {
        // C9999 is unknown and shows the server's own message; C1007, opened through the other
        // newInstance overload, shows the app's taken-down string instead.
        assertEquals("课程不存在", errorOn(PaCourseInfoFragment.newInstance("", "C9999", "", 0, "", "test", false)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.course_taken_down),
                errorOn(PaCourseInfoFragment.newInstance(3, "C1007", "", 0, "", "viewMore")));
    }

    private static String errorOn(PaCourseInfoFragment page) throws Exception {
        final DetailActivity activity = Screens2Support.push(page);
        // Waits for the network error layout to exist and be shown, then returns its hint text.
        Await.until(() -> activity.findViewById(R.id.common_network_error_layout) != null
                && activity.findViewById(R.id.common_network_error_layout).isShown());
        return ((TextView) activity.findViewById(R.id.common_network_error_tv_hint)).getText().toString();
    }

    @Test
    public void bottomBarCommentOpensTheCommentScreenForAResult() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1001", "", 0, "", "test", false), "C1001");
        activity.findViewById(R.id.tv_bottom_comment).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult comment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), comment.intent.getComponent().getClassName());
        assertEquals("C1001", comment.intent.getStringExtra("COMMENT_COURSE_ID"));
        // The support library packs a fragment's index into the high 16 bits of the request code,
        // so only the low 16 bits are compared.
        assertEquals(CourseCatalogFragment.COMMENTRET, comment.requestCode & 0xffff);
    }

    @Test
    public void c1_bookCourseShowsTheChapterTab() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance(3, "C1005", "", 0, "", "viewMore"), "C1005");
        assertNotNull(tab(activity, BookChapterFragment.class));
        // A book course replaces the courseware list tab with the chapter tab.
        assertNull(tab(activity, CoursewareListFragment.class));
        ListView chapters = (ListView) activity.findViewById(R.id.ls_book_chapter);
        final TextView total = (TextView) chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.tv_total);
        // The first chapter row's total is filled in only once the chapters arrive, hence the wait
        // for it to show 3 chapters.
        Await.until(() -> "共3章".equals(total.getText().toString()));
    }

    @Test
    public void c2_catalogPlaysVideoInTheHeaderAndReportsTheLearnStatus() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1001", "", 0, "", "test", false), "C1001");
        catalog(activity).clickItem(2);
        // Runs the posted main-thread work so the video fragment's transaction is committed before
        // the fragment is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.videoarea) instanceof VideoBiliFragment);
        // The click alone triggers a learn-status upload, which shows up as a GET in the server's
        // log.
        Await.until(() -> server.log.contains("GET " + CommonHttpModel.LEARN_STATUS_UPLOAD_URL));
    }

    @Test
    public void c2_catalogSendsAudioToTheServicePlaylist() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1002", "", 0, "", "test", false), "C1002");
        catalog(activity).clickItem(2);
        Intent service;
        // Started services are taken one at a time until reaching the one whose intent carries the
        // playlist extra.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !service.hasExtra("znplaylist"));
        assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
        ArrayList<AudioInfo> list = service.getParcelableArrayListExtra("znplaylist");
        // Both audio coursewares of C1002 go into the playlist, with CW1002A first.
        assertEquals(2, list.size());
        assertEquals("CW1002A", list.get(0).getCourseWareId());
    }

    @Test
    public void c3_supervisedCourseAsksFirstThenOpensTheWebCourse() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1003", "", 0, "", "test", false), "C1003");
        catalog(activity).clickItem(2);
        // A supervised course shows a tip dialog first, so no activity has been started yet.
        assertNull("the tip comes before the page", shadowOf(activity).getNextStartedActivity());
        ZDialog tip = (ZDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Confirming with the right button lets the web course open once the main looper has run.
        tip.findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMFlashUI.class.getName(), web.getComponent().getClassName());
        // The web page's URL points at the same server address the tests use.
        assertTrue(web.getStringExtra(CMFlashUI.cUrl).startsWith(StandInServer.ADDRESS));
    }

    /**
     * Signs the user in (with the personal record the app keeps for a user of the stand-in's realNameUsers), opens C1021,
     * whose supervision the user may turn on, once the user's feature switches are in, and plays its courseware.
     */
    private DetailActivity playAs(String umId, boolean realName) throws Exception {
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", umId, "张三", "E1", "", false));
        // A user who has an entry under realNameUsers in the seed gets that entry saved as their
        // personal record before the page opens.
        JsonObject users = StandInServer.seed("course").getAsJsonObject("realNameUsers");
        if (users.has(umId)) {
            new ModifyPersonalInformationDao().updateModifyPersonalInformation(new Gson().fromJson(users.get(umId), ModifyPersonalInformation.class));
        }
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1021", "", 0, "", "test", false), "C1021");
        // The click must come after both switches reach their final values, because the dialog
        // checked next depends on them.
        Await.until(() -> AuthController.getInstance().isCourseSuperviseEnable() && AuthController.getInstance().isRealNameVerifyEnable() == realName);
        catalog(activity).clickItem(2);
        return activity;
    }

    @Test
    public void c3_theUsersRealNameStateLeadsToFaceCheckRealNameOrManualReview() throws Exception {
        // With real-name verification off, um-1 is shown the face-check tip.
        DetailActivity activity = playAs("um-1", false);
        ZDialog face = (ZDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.course_open_face_verify_tip), face.mContent.toString());
        face.findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceCaptureCheckActivity.class.getName(), check.intent.getComponent().getClassName());
        // The face check is started with KEY_VERIFY_FROM set to 1, the same value the real-name
        // path passes later.
        assertEquals(1, check.intent.getIntExtra(AIMobileVerifyActivity.KEY_VERIFY_FROM, 0));
        shadowOf(activity).receiveResult(check.intent, Activity.RESULT_OK, null);
        assertTrue("a passed face check turns supervision on", PaCourseInfoFragment.courseItem.isSuperVise());

        // With real-name verification on, um-idcard is shown the real-name tip, while um-review
        // gets a dialog titled with the doing_artificial string.
        activity = playAs("um-idcard", true);
        assertEquals(activity.getString(R.string.course_open_real_name_verify_tip), ((ZDialog) ShadowDialog.getLatestDialog()).mContent.toString());

        activity = playAs("um-review", true);
        assertEquals(activity.getString(R.string.doing_artificial), ((ZDialog) ShadowDialog.getLatestDialog()).mTitle.toString());
    }

    @Test
    public void c3_realNameStepCropsTheIdCardThenChecksTheUserAndTurnsSupervisionOn() throws Exception {
        DetailActivity activity = playAs("um-idcard", true);
        ShadowDialog.getLatestDialog().findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult realName = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IDCardActivity.class.getName(), realName.intent.getComponent().getClassName());
        // The started intent is used to build a real IDCardActivity, so its own screens can be
        // driven.
        IDCardActivity step = Robolectric.buildActivity(IDCardActivity.class, realName.intent).setup().get();
        assertEquals("实名认证", ((TextView) step.findViewById(com.pingan.course.module.ai.R.id.ai_id_card_title)).getText().toString());

        step.findViewById(com.pingan.course.module.ai.R.id.ai_id_card_pick).performClick();
        Intent pick = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a gallery answers with a content:// URI of its own
        ByteArrayOutputStream card = new ByteArrayOutputStream();
        // A small JPEG is registered as the content of the picked URI, so the activity can open
        // and read it.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, card);
        Uri picked = Uri.parse("content://media/external/images/media/77");
        shadowOf(step.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(card.toByteArray()));
        shadowOf(step).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // After the pick, the activity asks the system crop action to crop the image.
        Intent crop = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // An OK crop result with an empty intent is enough for the step to move on to the phone
        // check.
        shadowOf(step).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // the phone check, then the face check for a course
        Intent phone = shadowOf(step).getNextStartedActivityForResult().intent;
        // The phone check is also built from its intent, and its phone and code fields are filled
        // before next is pressed.
        AIMobileVerifyActivity verify = Robolectric.buildActivity(AIMobileVerifyActivity.class, phone).setup().get();
        ((android.widget.EditText) verify.findViewById(com.pingan.course.module.ai.R.id.ai_phone_edit)).setText("13800000000");
        ((android.widget.EditText) verify.findViewById(com.pingan.course.module.ai.R.id.ai_code_edit)).setText("123456");
        verify.findViewById(com.pingan.course.module.ai.R.id.ai_next_button).performClick();
        Intent face = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(FaceCaptureCheckActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(1, face.getIntExtra(AIMobileVerifyActivity.KEY_VERIFY_FROM, 0));
        shadowOf(verify).receiveResult(face, Activity.RESULT_OK, null);
        // Results are passed back up the chain by hand: from the face check to the phone check,
        // from the phone check to the ID card step, and from the step to the course page.
        shadowOf(step).receiveResult(phone, shadowOf(verify).getResultCode(), null);

        // An OK result from the phone check makes the step finish with OK.
        assertTrue(step.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
        shadowOf(activity).receiveResult(realName.intent, shadowOf(step).getResultCode(), null);
        assertTrue(PaCourseInfoFragment.courseItem.isSuperVise());
    }

    @Test
    public void c7_chapterClickDownloadsTheBookAndOpensThatChapter() throws Exception {
        final DetailActivity activity = open(PaCourseInfoFragment.newInstance(3, "C1005", "", 0, "", "viewMore"), "C1005");
        final ListView chapters = (ListView) activity.findViewById(R.id.ls_book_chapter);
        // the three chapter rows themselves (the header and the two footers alone count 3)
        Await.until(() -> chapters.getAdapter().getCount() - chapters.getHeaderViewsCount() - chapters.getFooterViewsCount() >= 3);
        // Clicks list position 2; the wait below also covers the book download that happens before
        // the chapter page starts.
        chapters.performItemClick(null, 2, 2);
        final Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CMFlashUI.class.getName(), started[0].getComponent().getClassName());
        // The chapter page's URL ends with that chapter's xhtml file.
        assertTrue(started[0].getStringExtra(CMFlashUI.cUrl), started[0].getStringExtra(CMFlashUI.cUrl).endsWith("/c2.xhtml"));
    }
}
