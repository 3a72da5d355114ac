package com.pingan.module.course_detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.base.activity.DetailActivity;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.module.course_detail.Await;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.Screens2Support;
import com.pingan.module.course_detail.activity.CMFlashUI;
import com.pingan.module.course_detail.activity.CommentActivity;
import com.pingan.module.course_detail.audiocourse.AudioInfo;
import com.pingan.module.course_detail.audiocourse.AudioService;
import com.pingan.module.course_detail.http.CommonHttpModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import standin.StandInServer;

/** C1, C2, C3, C7: the course detail page opened the app's way, against the stand-in's courses. */
@RunWith(RobolectricTestRunner.class)
public class PaCourseInfoFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        LoginBusiness.getInstance().setLoginItem(new LoginBusiness.LoginItem("sid-1", "um-1", "张三", "E1", "", false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the media never gets ready: nothing plays long enough to report learning time
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300000, -1));
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        Screens2Support.closeAll();
        PaCourseInfoFragment.courseItem = null;
    }

    private DetailActivity open(PaCourseInfoFragment page, final String courseId) throws Exception {
        PaCourseInfoFragment.courseItem = null;
        final DetailActivity activity = Screens2Support.push(page);
        Await.until(() -> PaCourseInfoFragment.courseItem != null && courseId.equals(PaCourseInfoFragment.courseItem.getCourseId())
                && catalog(activity) != null && catalog(activity).getRootView() != null
                && ((ViewPager) activity.findViewById(R.id.vp_content)).getAdapter().getCount() > 0);
        return activity;
    }

    private static CourseCatalogFragment catalog(DetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseCatalogFragment) return (CourseCatalogFragment) f;
        }
        return null;
    }

    private static <T> T tab(DetailActivity activity, Class<T> type) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content);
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
        assertEquals("未学习", ((TextView) activity.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("已学0/2", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void c1_unknownOrTakenDownCourseShowsTheServersMessage() throws Exception {
        assertEquals("课程不存在", errorOn(PaCourseInfoFragment.newInstance("", "C9999", "", 0, "", "test", false)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.course_taken_down),
                errorOn(PaCourseInfoFragment.newInstance(3, "C1007", "", 0, "", "viewMore")));
    }

    private static String errorOn(PaCourseInfoFragment page) throws Exception {
        final DetailActivity activity = Screens2Support.push(page);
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
        assertEquals(CourseCatalogFragment.COMMENTRET, comment.requestCode & 0xffff);
    }

    @Test
    public void c1_bookCourseShowsTheChapterTab() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance(3, "C1005", "", 0, "", "viewMore"), "C1005");
        assertNotNull(tab(activity, BookChapterFragment.class));
        assertNull(tab(activity, CoursewareListFragment.class));
        ListView chapters = (ListView) activity.findViewById(R.id.ls_book_chapter);
        final TextView total = (TextView) chapters.getAdapter().getView(0, null, chapters).findViewById(R.id.tv_total);
        Await.until(() -> "共3章".equals(total.getText().toString()));
    }

    @Test
    public void c2_catalogPlaysVideoInTheHeaderAndReportsTheLearnStatus() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1001", "", 0, "", "test", false), "C1001");
        catalog(activity).clickItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.videoarea) instanceof VideoBiliFragment);
        Await.until(() -> server.log.contains("GET " + CommonHttpModel.LEARN_STATUS_UPLOAD_URL));
    }

    @Test
    public void c2_catalogSendsAudioToTheServicePlaylist() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1002", "", 0, "", "test", false), "C1002");
        catalog(activity).clickItem(2);
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !service.hasExtra("znplaylist"));
        assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
        ArrayList<AudioInfo> list = service.getParcelableArrayListExtra("znplaylist");
        assertEquals(2, list.size());
        assertEquals("CW1002A", list.get(0).getCourseWareId());
    }

    @Test
    public void c3_supervisedCourseAsksFirstThenOpensTheWebCourse() throws Exception {
        DetailActivity activity = open(PaCourseInfoFragment.newInstance("", "C1003", "", 0, "", "test", false), "C1003");
        catalog(activity).clickItem(2);
        assertNull("the tip comes before the page", shadowOf(activity).getNextStartedActivity());
        ZDialog tip = (ZDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(com.pingan.common.ui.R.id.right_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMFlashUI.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(CMFlashUI.cUrl).startsWith(StandInServer.ADDRESS));
    }

    @Test
    public void c7_chapterClickDownloadsTheBookAndOpensThatChapter() throws Exception {
        final DetailActivity activity = open(PaCourseInfoFragment.newInstance(3, "C1005", "", 0, "", "viewMore"), "C1005");
        final ListView chapters = (ListView) activity.findViewById(R.id.ls_book_chapter);
        Await.until(() -> chapters.getAdapter().getCount() >= 3);
        chapters.performItemClick(null, 2, 2);
        final Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CMFlashUI.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra(CMFlashUI.cUrl), started[0].getStringExtra(CMFlashUI.cUrl).endsWith("/c2.xhtml"));
    }
}
