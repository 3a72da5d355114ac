/*
 * Drives a course detail screen: a collapsible header that plays the selected courseware, a tabbed
 * pager (introduction, catalog, and in the new style a recommendation tab), and a bottom action
 * bar. The host pushes course data through update(), which builds the tab fragments once, fans the
 * data out to them and restores playing and learned state. Taps and EventBus events on the main
 * thread converge on doItemClick and coursePlay, which check access, supervision, camera or
 * storage permission, and then branch to landscape video, e-book, audio or web playback. Back
 * handling runs through dealReturn, which can hold the exit for a signature or supervision dialog.
 * Event registration starts in onCreateView and ends in onDestroyView, and both the catalog index
 * and the shared CourseItem must stay in step across these paths.
 */
package com.pingan.module.course_detail.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.pingan.base.ZNApplication;
import com.pingan.base.activity.BaseActivity;
import com.pingan.base.activity.BaseFragment;
import com.pingan.base.bean.CoursewareItem;
import com.pingan.base.bean.DownloadCourseInfo;
import com.pingan.base.bridge.BridgeFactory;
import com.pingan.base.module.http.api.course.AddCourseToStudyList;
import com.pingan.base.util.CollectionUtil;
import com.pingan.base.util.DeviceUtils;
import com.pingan.base.util.FileUtils;
import com.pingan.base.util.SizeUtils;
import com.pingan.common.core.base.ShareParam;
import com.pingan.common.core.bean.BaseReceivePacket;
import com.pingan.common.core.bean.webview.WebViewBackType;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.bean.webview.WebViewType;
import com.pingan.common.core.env.EnvConfig;
import com.pingan.common.core.http.core.ZNApiSubscriber;
import com.pingan.common.core.http.model.GenericResp;
import com.pingan.common.core.http.util.ZNApiExecutor;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.padata.EventHelp;
import com.pingan.common.core.padata.PAData;
import com.pingan.common.core.toast.ToastN;
import com.pingan.common.core.viewclicklock.ViewClickLock;
import com.pingan.common.ui.dialog.ZDialog;
import com.pingan.course.common.wunding.CMGlobal;
import com.pingan.course.module.ai.mobile.AIMobileVerifyActivity;
import com.pingan.course.widget.SuperTabBar;
import com.pingan.jar.utils.PreferenceUtils;
import com.pingan.jar.utils.ScreenUtils;
import com.pingan.jar.utils.common.LoginBusiness;
import com.pingan.jar.utils.http.BaseHttpController;
import com.pingan.jar.utils.http.Response;
import com.pingan.module.course_detail.CMGlobalLogic;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.ZNCourseManager;
import com.pingan.module.course_detail.activity.CommentActivity;
import com.pingan.module.course_detail.adapter.CourseDetailFragmentAdapter;
import com.pingan.module.course_detail.audiocourse.IAudioPlayer;
import com.pingan.module.course_detail.book.BookDownloadDialog;
import com.pingan.module.course_detail.book.BookFileHelper;
import com.pingan.module.course_detail.book.BookReadManager;
import com.pingan.module.course_detail.controller.AuthController;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseCompleteEvent;
import com.pingan.module.course_detail.entity.CourseInfoEvent;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.CourseRecord;
import com.pingan.module.course_detail.entity.ModifyPersonalInformation;
import com.pingan.module.course_detail.entity.ModifyPersonalInformationDao;
import com.pingan.module.course_detail.entity.ScormObject;
import com.pingan.module.course_detail.entity.TryUpdateItem;
import com.pingan.module.course_detail.entity.UpdateCourseRecordEvent;
import com.pingan.module.course_detail.entity.UpdatePosItem;
import com.pingan.module.course_detail.http.BookUrlDownloadApi;
import com.pingan.module.course_detail.http.CommonHttpModel;
import com.pingan.module.course_detail.http.CourseDetailHttpModel;
import com.pingan.module.course_detail.openplatform.view.activity.ZNFragment;
import com.pingan.module.course_detail.other.MiscUtil;
import com.pingan.module.course_detail.other.factory.DialogFactory;
import com.pingan.module.course_detail.other.http.HttpUtilHelper;
import com.pingan.module.course_detail.supervise.SuperviseEven;
import com.pingan.module.course_detail.supervise.SuperviseHelper;
import com.pingan.module.course_detail.supervise.SuperviseFragment;
import com.pingan.module.course_detail.supervise.SuperviseInfo;
import com.pingan.module.course_detail.support.CourseDetailHelper;
import com.pingan.module.course_detail.utils.BitmapCreateUtils;
import com.pingan.module.course_detail.utils.CheckPermission;
import com.pingan.module.course_detail.utils.CourseDataUtil;
import com.pingan.module.course_detail.view.CourseDetailTitleBar;
import com.pingan.module.course_detail.view.CourseEvaluateDialog;
import com.pingan.module.course_detail.view.CourseSuggestDlg;
import com.pingan.module.course_detail.view.InterceptBehavior;
import com.pingan.module.course_detail.view.LearnRulePopWnd;
import com.pingan.module.course_detail.view.MyDlPopWnd;
import com.pingan.module.course_detail.view.NoScrollViewPager;
import com.pingan.module.course_detail.view.RemindDialog;
import com.pingan.module.course_detail.view.SignatureDialog;
import com.pingan.module.course_detail.view.SuperviseDialog;
import com.pingan.module.course_detail.view.WithImageToast;
import com.pingan.zhiniao.ui.CustomButton;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情页面
 */
public class CourseCatalogFragment extends BaseFragment implements View.OnClickListener, BaseHttpController.HttpListener, BaseActivity.OnFragmentResultListener {
    private static final String COURSE_ISREQUIRED = "1";
    /**
     * Request code that the comment screen returns with. onActivityResult matches it to restore
     * supervision after commenting. Its value, 0x7d1, is 2001 in decimal.
     */
    public static final int COMMENTRET = 0x7d1;
    public static final String TAG = "CourseCatalogFragment";

    private View rootView;
    private AppBarLayout mAbMain;
    private CollapsingToolbarLayout mCtlMain;
    private NoScrollViewPager mViewPager;
    private CourseDetailFragmentAdapter mCourseDetailFragmentAdapter;
    private Toolbar mTbContent;
    private ViewGroup mHaedLayout;
    private ShareBitmap shareBitmapGenerator;
    private String courseId;
    private String courseTitle;
    /**
     * The courseware last picked by doItemClick, or the first entry if selectBook picks one.
     * stopCurrCourse, readBook() and the free-trial logging all read this field.
     */
    private ClassItem item;
    /**
     * Copy of the list passed to update(), holding the same ClassItem objects as classDatas. A
     * learned, playing or supervise flag set through one list is therefore seen through the other,
     * while clear/addAll here leaves the caller's list untouched.
     */
    private List<ClassItem> arrClassItems = new ArrayList<ClassItem>();
    /**
     * Assigned from outside. initView calls showNewStyle on it, so it must be set before
     * onCreateView runs.
     */
    public PaCourseInfoFragment courseInfoFragment;
    public static String course_Title;
    private CustomButton topButton;
    private SuperTabBar hide_course_tabBar;
    /**
     * Set once initListFragment has added the tab bar entries.
     */
    boolean haveTab = false;
    private CoursewareListFragment coursewareListFragment;
    private BookChapterFragment bookChapterFragment;
    private IntroductionFragment introductionFragment;
    private RecommondFragment recommondFragment;
    private BottomFragment bottomFragment;
    private PopupWindow popupWindowFavoriteSuccess;
    /**
     * Becomes true only when a completion event marks the whole course learned. signature()
     * requires it before it asks for a study signature on exit.
     */
    private boolean mFirstComplete = false;
    /**
     * Static, so the last update() call from any instance overwrites it.
     */
    public static ModifyPersonalInformation information = null;
    private PaCourseInfoHead courseInfoHead;
    private ImageView imBack;
    private ImageView imShare;
    private CourseDetailTitleBar mCourseDetailTitleBar;
    private BookDownloadDialog bookDownloadDialog;

    /**
     * The fragments shown as pager pages, in tab order. Tab indexes and the pager adapter both
     * depend on this order.
     */
    private List<CourseBaseFragment> mDetailTabFragments = new ArrayList<CourseBaseFragment>();
    /**
     * The pager pages plus the bottom bar fragment, which is not a page. Broadcasts such as
     * update, changePage, favourite and comment count go to every entry here.
     */
    private List<CourseBaseFragment> mAllDetailFragments = new ArrayList<CourseBaseFragment>();
    /**
     * True while the header may collapse (setContentScroll) and false while it is pinned
     * (setContentNoScroll). showTopButton ignores calls whose mode differs from this value.
     */
    private boolean isAllScreen = false;
    /**
     * The %s placeholder is filled with the course id in gotoStudyNoteEdit. The host is read from
     * the environment key "H5_HOST" when the class loads.
     */
    private static final String NOTE_URL = EnvConfig.getConfig("H5_HOST") + "h5plugin/v2/exam/index.html#/course/note/%s/add";
    private static String CLASS_NOT_CHARGE = "0";
    private static String CLASS_ALREADY_CHARGE = "1";
    private static String CLASS_FREE_OF_CHARGE = "2";
    private static String CLASS_BUY_SUCCESS = "0000";
    private static String CLASS_BUY_GOLD_DEFICIENCY = "2016";
    private static String CLASS_EXCHANGE_MAX = "2066";
    private static String CLASS_BUY_REPEAT = "2026";
    private static String CLASS_BUY_REPEAT_PAYMENT = "2083";

    /**
     * Learn states passed to setComplete on the catalog and book chapter fragments by
     * updateLearnstatus and the completion event handler.
     */
    public static final int LEARN_STATE_LEARNED = 0;
    public static final int LEARN_STATE_LEARNING = 1;
    public static final int LEARN_STATE_NOLEARN = 2;

    /**
     * True once the app bar has scrolled far enough to hide the header behind the 44dp title bar;
     * it switches the title bar content on.
     */
    private boolean isAllHeadHide;

    /**
     * Makes the supervision prompt appear at most once per fragment instance. Later plays of a
     * supervised course go straight to camera checks and supervision.
     */
    private boolean haveShowSuperviseTips = false;
    /**
     * Set once something has been played or read. interceptSupervise uses it to start supervision
     * only on the first pass.
     */
    private boolean havePlay;
    private RemindDialog dialog;
    /**
     * Download popup, created on first use and reused, so its item list must be refreshed rather
     * than rebuilt.
     */
    private MyDlPopWnd dlWindow;
    private LearnRulePopWnd learnRulePopWnd;

    private boolean isPlay; // 用于区分是否 开启一个视频资源

    public static String course_Id = "";
    public static String class_id = "";
    public static String class_Title = "";

    private boolean isCanSelecTabNewSytle = true;
    /**
     * The very list passed to update(), not a copy. updatePlayingItem edits its items' playing
     * flags and hands it to the catalog fragment.
     */
    private List<ClassItem> classDatas = new ArrayList<ClassItem>();

    /**
     * Set when a score dialog was requested while paused, so that onResume can show it then.
     */
    private boolean toShowScoreDialog = false;
    private boolean onPasue = false;
    /**
     * True between onPause and onResume. It blocks the mini landscape video string events so a
     * background pause does not rearrange the header.
     */
    private boolean stopVideoEven = false;
    /**
     * Built in initScoreDialog. It stays null for guest logins or when no course is loaded, which
     * disables the score prompt.
     */
    private CourseEvaluateDialog courseScoreDialog;
    /**
     * These verification and supervision dialogs are built lazily on first use and reused
     * afterwards.
     */
    private ZDialog mArtificialDialog;
    private ZDialog mFaceDetectorDialog;
    private ZDialog mOpenRealNameVerifyDialog;
    private ZDialog mSuperviseBackDialog;
    private CourseItem courseItem;
    /**
     * Created in onCreateView and used to record the play position when the selected courseware
     * changes.
     */
    private CourseRecord courseRecord;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. courseRecord must exist before initView and the listeners,
        // because later clicks use it.
        rootView = View.inflate(getActivity(), R.layout.catalog_layout, null);
        courseRecord = new CourseRecord();
        initView();
        setListener();
        // Registration here pairs with unregister in onDestroyView. The @Subscribe handlers below
        // touch views, so they must not run once the view is gone.
        EventBus.getDefault().register(this);

        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the keyboard hidden on entry and lets the window resize rather than pan when input
        // appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideTitleBar();
    }

    /**
     * Changes the whole window's opacity. showSuggestDlg dims it to 0.7 and restores it to 1.0 on
     * dismiss. It does nothing once detached from the activity.
     */
    public void setAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the activity's current resources rather than newConfig.
        // Landscape asks the header to resize for full screen; portrait restores it. Any other
        // value leaves it unchanged.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (courseInfoHead != null) {
                courseInfoHead.resetHeight(true);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (courseInfoHead != null) {
                courseInfoHead.resetHeight(false);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(UpdatePosItem item) {
        if (item == null) {
            return;
        }
        boolean flag = false;
        if (TextUtils.isEmpty(item.coursewareId)) {
            flag = false;
        } else {
            for (int i = 0; i < classDatas.size(); i++) {
                // Assumes every courseware id is non-null. The first match wins and is written
                // back into the event.
                if (classDatas.get(i).getCoursewareId().equals(item.coursewareId)) { // 记录播放的课件
                    item.classItem = classDatas.get(i);
                    flag = true;
                    break;
                }
            }
        }
        if (item.classItem == null) {
            return;
        }

        // The flag is passed as the pause argument. An item found by id has its position recorded
        // but is shown as not playing; an item supplied directly by the event, with no id, is
        // shown as playing.
        updatePlayingItem(item.classItem, flag);
        
        // Supervision starts here only for audio, and only after the supervision prompt has been
        // shown once, since audio plays in the header rather than through coursePlay.
        if (null != item.classItem && haveShowSuperviseTips && item.classItem.isSupervise()) {
            if (CourseDetailHelper.isAudioCourse(item.classItem.getType())) {
                ZNLog.e(TAG, "audio from event bus");
                SuperviseHelper.startSupervise(getBaseActivity(), item.classItem.getCourseId(), item.classItem.getCoursewareId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(TryUpdateItem tryEvent) {
        if (null == tryEvent || null == tryEvent.courseId) {
            return;
        }
        if (!tryEvent.courseId.equals(courseItem.getCourseId())) {
            if (courseInfoHead != null) {
                courseInfoHead.unbindPlayer();
                courseInfoHead.updateDefualtHeadUI();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(SuperviseEven superviseEven) {
        if (superviseEven.isPause()) {
            courseInfoHead.pauseCurCourse();
        } else if (superviseEven.isResume()) {
            courseInfoHead.resumeCurCourse();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(CourseInfoEvent event) {
        if (event.getMsgType() == 1) {
            courseInfoHead.updateUI(true, 1);
        } else if (event.getMsgType() == 2) {
            courseInfoHead.updateUI(false, 1);
            courseInfoHead.doUpdateHead();

        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(String msg) {
        if ("playMiniLandVideo".equals(msg) && !stopVideoEven) {
            courseInfoHead.updateUI(true, 0);
        } else if ("stopplayMiniLandVideo".equals(msg) && !stopVideoEven) {
            courseInfoHead.updateUI(false, 0);
            courseInfoHead.doUpdateHead();
        } else if ("defualtHead".equals(msg)) {
            courseInfoHead.updateDefualtHeadUI();
        } else if ("coursedown".equals(msg)) {
            updateDownState();
            if (coursewareListFragment != null) {
                coursewareListFragment.refresh();
            }
        } else if ("canclewaiting".equals(msg)) {
            cancelWaiting();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(CourseCompleteEvent event) {
        if ("updatelearnstatus".equals(event.getName())) {
            // The server answered this courseware learned: it is marked before the list redraws.
            ClassItem learnedItem = getClassItemById(event.getClassId());
            if (learnedItem != null) {
                learnedItem.setLearned();
            }
            if (coursewareListFragment != null) {
                coursewareListFragment.refresh();
            }
            // currentComplete becomes true only if the just-finished courseware has rule type "1",
            // "2" or "3"; it decides whether the score dialog may pop.
            String currentId = event.getClassId();
            boolean noLearnOrAllComplete = true;
            boolean currentComplete = false;
            // For learn rule type 2 any completion counts as finishing the course, so
            // noLearnOrAllComplete stays true whatever the other items' states.
            if (courseItem.getCourseLearnRuleType() == 2) {
                noLearnOrAllComplete = true;
                for (int i = 0; i < arrClassItems.size(); i++) {
                    if (arrClassItems.get(i).getCoursewareId().equals(currentId)) {
                        if ("1".equals(arrClassItems.get(i).getRuleType()) || "2".equals(arrClassItems.get(i).getRuleType())
                                || "3".equals(arrClassItems.get(i).getRuleType())) {
                            currentComplete = true;
                        }
                    }
                }

            } else {
                // Otherwise the course is complete only if every item is learned. The loop stops
                // at the first unlearned item, so an id after it is not examined; that matters
                // only when the result is false anyway. An empty list leaves the value true.
                for (int i = 0; i < arrClassItems.size(); i++) {
                    if (arrClassItems.get(i).getCoursewareId().equals(currentId)) {
                        if ("1".equals(arrClassItems.get(i).getRuleType()) || "2".equals(arrClassItems.get(i).getRuleType())
                                || "3".equals(arrClassItems.get(i).getRuleType())) {
                            currentComplete = true;
                        }
                    }
                    if (!arrClassItems.get(i).hasLearned()) {
                        noLearnOrAllComplete = false;
                        break;
                    } else {
                        noLearnOrAllComplete = true;
                    }

                }
            }
            // Count of learned items, shown by the catalog. With 5 items of which 3 are learned,
            // setComplete gets LEARNING and 3.
            int hasLearned = 0;
            for (int i = 0; i < arrClassItems.size(); i++) {
                if (arrClassItems.get(i).hasLearned()) {
                    ++hasLearned;
                }
            }
            if (!noLearnOrAllComplete) {
                if (coursewareListFragment != null) {
                    coursewareListFragment.setComplete(LEARN_STATE_LEARNING, hasLearned);
                }
                if (bookChapterFragment != null) {
                    bookChapterFragment.setComplete(LEARN_STATE_LEARNING);
                }
            } else {
                // A course that has both supervision flags set drops supervision for the course
                // and every item once complete, and releases the supervision component.
                if (courseItem.isSuperVise() && courseItem.isHasSupervise()) {
                    courseItem.setSuperVise(false);
                    List<ClassItem> list = courseItem.getCourseWareList();
                    for (ClassItem item : list) {
                        item.setSupervise(false);
                    }
                    SuperviseHelper.release(getActivity());
                }
                // learned becomes true if either catalog fragment reports, through setComplete's
                // return value, that it switched to learned.
                boolean learned = false;
                if (coursewareListFragment != null) {
                    learned = coursewareListFragment.setComplete(LEARN_STATE_LEARNED, hasLearned);

                }
                if (bookChapterFragment != null && bookChapterFragment.setComplete(LEARN_STATE_LEARNED)) {
                    learned = true;
                }
                if (learned) {
                    // Asks for a score only when the finished courseware had a completing rule
                    // type, a dialog was built, and the shared course allows rating (canRate is
                    // not "0").
                    if (currentComplete && (courseScoreDialog != null && !"0".equals(PaCourseInfoFragment.courseItem.getCanRate()))) { // 当前课件学完, 弹出评分框
                        // The score dialog is laid out for portrait, so a landscape screen is
                        // rotated first.
                        if (!DeviceUtils.isScreenPort(getContext())) {

                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        }
                        showCourseScoreDialog();
                    }
                    // Enables the signature prompt checked on exit.
                    mFirstComplete = true;
                }
            }

        } else if ("updatecommentcnt".equals(event.getName())) {
            updateCommentCnt();
        } else if ("supervise_complete".equals(event.getName())) {
            ZNLog.i(TAG, "NAME_SUPERVISE_COMPLETE  class id = " + event.getClassId());
            // Supervision success is only counted while the course is not yet fully supervised and
            // an id was sent.
            if (!TextUtils.isEmpty(event.getClassId()) && !courseItem.isHasSupervise()) {
                refreshSuperviseStatus(event.getClassId());
            }
        }
    }

    /**
     * Marks one courseware as supervised and recomputes whether the course is fully supervised.
     * Unknown ids are ignored.
     */
    private void refreshSuperviseStatus(String id) {
        ClassItem supervise = getClassItemById(id);
        if (supervise == null) {
            return;
        }
        boolean superviseChange = false;
        if (!supervise.isSuperviseSuccess()) {
            supervise.setSuperviseSuccess();
            superviseChange = true;
        }
        // The counter rises on every call, including repeat ids. With supervise level 0 and 3
        // items, the third event brings the count to 3, which is at least 3, and the course
        // becomes supervised.
        courseItem.addSuperviseCount();
        ZNLog.e(TAG, "supervise ount = " + courseItem.getSuperviseCount());
        // A non-zero level requires each item's own success flag instead of a count, so repeat
        // events for one id cannot complete it.
        if (courseItem.getSuperviseLevel() != 0) {
            boolean hasSupervise = true;
            for (ClassItem item : arrClassItems) {
                if (!item.isSuperviseSuccess()) {
                    hasSupervise = false;
                    break;
                }
            }
            courseItem.setHasSupervise(hasSupervise);
        } else {
            if (courseItem.getSuperviseCount() >= arrClassItems.size()) {
                courseItem.setHasSupervise(true);
            }
        }
        if (superviseChange) { // 监督状态改变,需要刷新一下列表
            if (coursewareListFragment != null) {
                coursewareListFragment.refresh();
            }
        }
    }

    /**
     * Linear search by courseware id over arrClassItems. It returns null when nothing matches, and
     * every stored id must be non-null.
     */
    private ClassItem getClassItemById(String id) {
        for (int i = 0; i < arrClassItems.size(); i++) {
            ClassItem classItem = arrClassItems.get(i);
            if (classItem.getCoursewareId().equals(id)) {
                return classItem;
            }
        }
        return null;
    }

    /**
     * A caller passes the mode it is acting for. The button is shown or hidden only if that
     * matches the current scroll mode; the offset listener always passes true, so it changes
     * nothing while the header is pinned.
     */
    public void showTopButton(boolean show, boolean issAllScreen) {
        if (isAllScreen != issAllScreen) {
            return;
        }
        if (show) {
            topButton.setVisibility(View.VISIBLE);
        } else {
            topButton.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        imBack.setOnClickListener(this);
        imShare.setOnClickListener(this);
        mAbMain.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                ZNLog.e("onOffsetChanged",verticalOffset+"");
                // Any negative offset means the header has started collapsing, which shows the
                // back-to-top button.
                if (verticalOffset < 0) {
                    showTopButton(true, true);
                } else {
                    showTopButton(false, true);
                }
                // Example: a 600px head at 3x density has a 132px title bar, giving a 468px range.
                // At offset -468 or below, 468 + offset <= 0 and the header counts as fully
                // hidden.
                int targetTitleBarHeight = SizeUtils.dp2pix(getContext(), 44f);
                int headHeight = mHaedLayout.getHeight();
                int scrollRanger = headHeight - targetTitleBarHeight;
                isAllHeadHide = scrollRanger + verticalOffset <= 0;
                // In the new style the toolbar appears only after scrolling at least the title bar
                // height, and the title bar fades in with abs(offset) / range. The old style shows
                // it on any scroll.
                if (showNewStyle()) {
                    if (verticalOffset + targetTitleBarHeight > 0) {
                        showToolbar(false);
                    } else {
                        showToolbar(true);
                    }
                    mCourseDetailTitleBar.setRootBackgroundColor(Math.abs(verticalOffset), scrollRanger);
                } else {
                    if (verticalOffset < 0) {
                        showToolbar(true);
                    } else {
                        showToolbar(false);
                    }
                }
                if (isAllHeadHide) {
                    mCourseDetailTitleBar.showContent(true);
                } else {
                    mCourseDetailTitleBar.showContent(false);
                }
            }
        });
        topButton.setClickListener(new CustomButton.ClickListener() {
            @Override
            public void onClick() {
                // Locks the button briefly against repeat taps.
                ViewClickLock.target(topButton);
                if (isAllScreen) {
                    // Setting the behavior offset to 0 expands the app bar fully. Each list is
                    // scrolled to the top too, so the header and content realign; requestLayout
                    // applies the offset.
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAbMain.getLayoutParams()).getBehavior();
                    behavior.setTopAndBottomOffset(0);
                    // 各个scroview 恢复到顶部
                    if (introductionFragment != null) {
                        introductionFragment.toTop();
                    }
                    if (bookChapterFragment != null) {
                        bookChapterFragment.toTop();
                    }
                    if (coursewareListFragment != null) {
                        coursewareListFragment.toTop();
                    }
                    mAbMain.requestLayout();
                } else {
                    // With the header pinned, only the selected tab is scrolled: tab 0 is the
                    // introduction, and any other tab scrolls the catalog or book chapters.
                    if (hide_course_tabBar.getSelect() == 0) {
                        // 各个scroview 恢复
                        if (introductionFragment != null) {
                            introductionFragment.toTop();
                        }
                    } else {
                        if (bookChapterFragment != null) {
                            bookChapterFragment.toTop();
                        }
                        if (coursewareListFragment != null) {
                            coursewareListFragment.toTop();
                        }
                    }
                }
            }
        });
        // The collapsed title bar's play toggle drives the header player directly.
        mCourseDetailTitleBar.setOnPlayClickListener(new CourseDetailTitleBar.OnPlayClickListener() {
            @Override
            public void onPlayClick(boolean click) {
                if (courseInfoHead != null) {
                    if (click) {
                        courseInfoHead.play();
                    } else {
                        courseInfoHead.pause();
                    }
                }

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (CourseBaseFragment courseBaseFragment : mAllDetailFragments) {
                    courseBaseFragment.changePage(position);
                }
                // 调整布局高度
                if (bottomFragment != null) {
                    float height = bottomFragment.getHeightNow();
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams();
                    lp.bottomMargin = (int) height;
                    mViewPager.setLayoutParams(lp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Plays the previous courseware using doItemClick's offset of 2 from list index to position.
     * Example: current index 2 gives position 3, which is index 1. It returns false at index 0.
     */
    public boolean backPlayer() {
        if (courseItem.getCurClassPos() == 0) { // 点击第一个课程,返回
            return false;
        } else {
            doItemClick(PaCourseInfoFragment.courseItem.getCurClassPos() + 1, true);
            return true;
        }
    }

    /**
     * Plays the next courseware. Example: current index 1 gives position 4, which is index 2. It
     * returns false once the last index is reached. Reading positions from the static courseItem
     * assumes it is the same object as this field.
     */
    public boolean nextPlayer() {
        if (courseItem.getCurClassPos() >= arrClassItems.size() - 1) {
            return false;
        } else {
            doItemClick(PaCourseInfoFragment.courseItem.getCurClassPos() + 3, true);
            return true;
        }
    }

    /**
     * Clears the pause flags, refreshes a visible download popup and the exam state, updates the
     * head, and shows any score dialog deferred while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        onPasue = false;
        stopVideoEven = false;
        if (dlWindow != null && dlWindow.isShowing()) {
            dlWindow.refresh(arrClassItems);
        }
        if (coursewareListFragment != null) {
            coursewareListFragment.refreshExem();
        }
        courseInfoHead.doUpdateHead();
        if (toShowScoreDialog) {
            showCourseScoreDialog();
        }
    }

    public void setFavWithAnim(boolean anim) {
        for (CourseBaseFragment base : mAllDetailFragments) {
            base.setFavWithAnim(anim);
        }
    }

    /**
     * Switches to the catalog tab when the course is paid for and its state is "1". It also
     * re-selects tab 1 when that tab is already current.
     */
    private void updateTabbar(boolean pay) {
        if (courseItem == null) {
            return;
        }

        if ((pay && ("1".equals(courseItem.getState()))) || hide_course_tabBar.getSelect() == 1) {
            hide_course_tabBar.setSelect(1, true);
        }

    }

    /**
     * Derives the catalog's learn state from the course completion flag. If it is 0, any learned
     * item gives LEARNING and none gives NOLEARN; any other value gives LEARNED. Nothing happens
     * without course data.
     */
    private void updateLearnstatus() {
        if (courseItem == null) {
            return;
        }

        int num = courseItem.getIsCompleted();
        int hasLearned = 0;
        for (int i = 0; i < arrClassItems.size(); i++) {
            if (arrClassItems.get(i).hasLearned()) {
                ++hasLearned;
            }
        }
        if (num == 0) {
            boolean containLearnedItem = false;
            for (int i = 0; i < arrClassItems.size(); i++) {
                if (arrClassItems.get(i).hasLearned()) {
                    containLearnedItem = true;
                    break;
                }
            }
            if (containLearnedItem) {
                if (coursewareListFragment != null) {
                    coursewareListFragment.setComplete(LEARN_STATE_LEARNING, hasLearned);
                }
                if (bookChapterFragment != null) {
                    bookChapterFragment.setComplete(LEARN_STATE_LEARNING);
                }
            } else {
                if (coursewareListFragment != null) {
                    coursewareListFragment.setComplete(LEARN_STATE_NOLEARN, hasLearned);
                }
                if (bookChapterFragment != null) {
                    bookChapterFragment.setComplete(LEARN_STATE_NOLEARN);
                }
            }

        } else {
            if (coursewareListFragment != null) {

                coursewareListFragment.setComplete(LEARN_STATE_LEARNED, hasLearned);
            }
            if (bookChapterFragment != null) {
                bookChapterFragment.setComplete(LEARN_STATE_LEARNED);
            }
        }
    }

    /**
     * Without the info fragment the course counts as not a store course, which also means the old
     * visual style.
     */
    public boolean isStoreCourse() {
        if (courseInfoFragment == null) {
            return false;
        }
        return courseInfoFragment.isStoreCourse();
    }

    public boolean showNewStyle() {
        return isStoreCourse();
    }

    /**
     * Opens the note page as an in-app web fragment with back-key navigation, using the course id
     * in the URL. The host activity must be a BaseActivity.
     */
    private void gotoStudyNoteEdit() {

        if (courseItem == null) {
            return;
        }
        String urlNote = String.format(NOTE_URL, courseItem.getCourseId());
        ZNLog.e(TAG, "url=" + urlNote);
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.setType(WebViewType.NORMAL);
        webViewParam.setTitleStyle(-1);
        webViewParam.setUrl(urlNote);
        webViewParam.setBackType(WebViewBackType.BACKSPACE);
        ZNFragment fragment = ZNFragment.newInstance(webViewParam);
        ((BaseActivity) getActivity()).PushFragmentToDetails(fragment);
    }

    /**
     * Only tab indexes 0 and 1 are accepted. Selecting the current tab again is skipped so its
     * listener is not triggered.
     */
    public void selectPager(int idx) {
        if (idx < 0 || idx > 1) {
            return;
        }
        if (hide_course_tabBar.getSelect() != idx) {
            hide_course_tabBar.setSelect(idx, true);
        }
    }

    public void updateCommentCnt() {
        for (CourseBaseFragment base : mAllDetailFragments) {
            base.addCommentNum();
        }
    }

    /**
     * Tab taps move the pager and log the tab name: index 0 is logged as the introduction and any
     * other index as the catalog. It reads the static course item, which must be set.
     */
    SuperTabBar.OnSuperTabSelectListener superTabSelectListener = new SuperTabBar.OnSuperTabSelectListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onSuperTabSelect(SuperTabBar bar, int position) {
            gotoFragmentViewPage(position);
            Context context = ZNApplication.getZNContext();
            // 打点需带上tab名称字段
            EventHelp.create(R.string.courseDetail, R.string.courseDetail_select_tab)
                     .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem.getCourseId())
                     .put(context.getString(R.string.key_course_title), PaCourseInfoFragment.courseItem.getCourseName())
                     .put(context.getString(R.string.key_tab_name), position == 0 ? getString(R.string.course_info_tab_introduce) : getString(R.string.course_info_tab_catalog))
                     .send(R.string.courseDetail);
        }
    };

    /**
     * The pager moves only if the adapter has that page. The matching fragment's show() runs
     * regardless.
     */
    private void gotoFragmentViewPage(int idx) {
        if (mViewPager.getAdapter().getCount() > idx) {
            if (mViewPager.getCurrentItem() != idx) {
                mViewPager.setCurrentItem(idx);
            }
        }
        switch (idx) {
            case 0:
                if (introductionFragment != null) {
                    introductionFragment.show();
                }
                break;
            case 1:
                if (coursewareListFragment != null) {
                    coursewareListFragment.show();
                }
                if (bookChapterFragment != null) {
                    bookChapterFragment.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the rating dialog once course data exists. Guests get none. isRated "Y" means the
     * user has already rated; the saved rating prefills it, and a successful score is passed back
     * to the info fragment.
     */
    public void initScoreDialog() {
        if (LoginBusiness.getInstance().isGuestLogin()) { // 游客进入
            return;
        }
        if (courseItem == null) {
            return;
        }
        courseScoreDialog = new CourseEvaluateDialog(getActivity(), courseId, !"Y".equalsIgnoreCase(courseItem.isRated), (float) courseItem.rating,
                new CourseEvaluateDialog.SuccessCallBack() {
                    @Override
                    public void callback(float score) {
                        if (null != courseInfoFragment && getActivity() != null)
                            courseInfoFragment.doScoreResult(score);
                    }
                });
        courseScoreDialog.setCourseTitle(courseTitle);
        courseScoreDialog.setComeFrom(from);

    }

    /**
     * Shows the suggestion popup 60dp above the bottom right of the pager and dims the window
     * while it is open. Dismissing resets the catalog's scroll and the window alpha.
     */
    public void showSuggestDlg(String title) {
        final LayoutInflater popUpViewFactory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popUpView = popUpViewFactory.inflate(R.layout.layout_course_suggest, null);

        CourseSuggestDlg dlg = new CourseSuggestDlg(popUpView, getActivity(), title);
        int offsetY = MiscUtil.dipToPx(getActivity(), 60);
        dlg.showAtLocation(mViewPager, Gravity.BOTTOM | Gravity.RIGHT, 0, offsetY);
        setAlpha(0.7f);
        dlg.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (coursewareListFragment != null) {
                    coursewareListFragment.scrollItemTo0();
                }
                setAlpha(1.0f);
            }
        });
    }

    public void showToolbar(boolean show) {
        if (show) {
            mTbContent.setVisibility(View.VISIBLE);
        } else {
            mTbContent.setVisibility(View.GONE);
        }

    }

    public void setToolbarState(boolean state) {
        mCourseDetailTitleBar.setState(state);
    }

    /**
     * 设置内容不可滚动
     */
    @SuppressLint("RestrictedApi")
    public void setContentNoScroll() {
        // Flag 0 pins the collapsing header, and the behavior stops intercepting drags, so only
        // the content scrolls.
        isAllScreen = false;
        ((AppBarLayout.LayoutParams) mCtlMain.getLayoutParams()).setScrollFlags(0);
        InterceptBehavior interceptBehavior = (InterceptBehavior) ((CoordinatorLayout.LayoutParams) mAbMain.getLayoutParams()).getBehavior();
        interceptBehavior.setIsIntercept(false);
    }

    /**
     * 设置内容可滚动
     */
    @SuppressLint("RestrictedApi")
    public void setContentScroll() {

        // Scroll, exit-until-collapsed and enter-always-collapsed let the header collapse down to
        // the toolbar, and the behavior intercepts drags again.
        isAllScreen = true;
        ((AppBarLayout.LayoutParams) mCtlMain.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        InterceptBehavior interceptBehavior = (InterceptBehavior) ((CoordinatorLayout.LayoutParams) mAbMain.getLayoutParams()).getBehavior();
        interceptBehavior.setIsIntercept(true);
    }

    private void initView() {
        // The header is created first because later steps attach it to the head container. The
        // new-style check reads courseInfoFragment, so that field must already be set.
        courseInfoHead = new PaCourseInfoHead(getActivity(), this);
        courseInfoHead.setFrom(getFrom());
        mHaedLayout = (ViewGroup) rootView.findViewById(R.id.head);
        courseInfoHead.attachToViewMa(mHaedLayout);
        mCourseDetailTitleBar = (CourseDetailTitleBar) rootView.findViewById(R.id.tb_course_detail_bar);
        mCourseDetailTitleBar.setNewStyle(courseInfoFragment.showNewStyle());
        topButton = (CustomButton) rootView.findViewById(R.id.gototop);
        hide_course_tabBar = (SuperTabBar) rootView.findViewById(R.id.hide_course_tabBar);
        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.vp_content);
        mCourseDetailFragmentAdapter = new CourseDetailFragmentAdapter(getFragmentManager());
        mViewPager.setAdapter(mCourseDetailFragmentAdapter);
        mAbMain = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        mCtlMain = (CollapsingToolbarLayout) rootView.findViewById(R.id.ctl_main);
        mTbContent = (Toolbar) rootView.findViewById(R.id.tb_content);
        imBack = (ImageView) rootView.findViewById(R.id.im_course_detail_back);
        imShare = (ImageView) rootView.findViewById(R.id.im_course_detail_share);
        if (showNewStyle()) { // 新样式
            showToolbar(true);
            mCourseDetailTitleBar.setRootBackgroundColor(0, 1);
        }
        // The screen starts with a pinned header; a caller switches it to scrolling with
        // setContentScroll.
        setContentNoScroll();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.im_course_detail_share) {
            share();
        } else if (vId == R.id.im_course_detail_back) {
            back();
        }
    }

    /**
     * Returns true when playback must be blocked for now: a verification dialog, the first
     * supervision prompt, or a pending camera request. Otherwise it returns false after starting
     * supervision once for the current courseware.
     */
    public boolean interceptSupervise(String coursewareId) {
        if (courseItem == null) {
            return false;
        }
        if (checkSupervise()) {
            return true;
        }
        if (!courseItem.isSuperVise()) { // 无监督课件
            return false;
        }
        if (!haveShowSuperviseTips) { // 监督课件,提示是否开启监督
            haveShowSuperviseTips = true;
            showSuperviseTipDialog(coursewareId);
            return true;
        } else {
            boolean canTake = true;
            // From Android 6 the camera is a runtime permission. When it is missing, the request
            // is fired and this call blocks; a denial only shows a toast, and the user must tap
            // again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                canTake = false;
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                if (!result) {
                                    ToastN.show(getActivity(), R.string.course_supervise_permission_tip, Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
            if (!canTake) {
                return true;
            }
            // Supervision starts only before anything has played, using the item at the current
            // index, so repeat calls do not restart it.
            if (!havePlay) {
                if (courseItem.getCourseWareList() != null) {
                    ClassItem item = courseItem.getCourseWareList().get(courseItem.getCurClassPos());
                    SuperviseHelper.startSupervise(getBaseActivity(), item.getCourseId(), item.getCoursewareId());
                }
                havePlay = true;
            }
            return false;
        }
    }

    /**
     * Asks whether to enable supervision and passes the courseware count, the target id and the
     * current orientation. On confirm it plays the matching item with supervision; an empty id, a
     * detached fragment or missing data cancel it.
     */
    private void showSuperviseTipDialog(String coursewareId) {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLand = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        SuperviseDialog dialog = new SuperviseDialog(getActivity(), courseItem.getCourseWareList().size(), coursewareId, isLand, new SuperviseDialog.Callback() {
            @Override
            public void onConfirm(String coursewareId) {
                if (TextUtils.isEmpty(coursewareId)) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                if (courseItem == null) {
                    return;
                }
                List<ClassItem> classItemList = courseItem.getCourseWareList();
                for (ClassItem item : classItemList) {
                    if (coursewareId.equals(item.getCoursewareId())) {
                        coursePlay(item, true);
                        return;
                    }
                }
            }
        });
        dialog.show();
    }

    public void addCourseCartReq() {

    }

    public void doStartPlay() {
        courseInfoHead.doStartPlay();
    }

    /**
     * Accepts positions up to size + 1, the same upper bound doItemClick uses, with the same
     * offset of 2 from list index.
     */
    public void clickItem(int class_pos) {
        if (class_pos <= classDatas.size() + 1) {
            doItemClick(class_pos, true);
        }
    }

    /**
     * Main data entry. It must run after onCreateView because it uses the header, share icon and
     * root view. The first call builds the tabs, and each call pushes the course to every detail
     * fragment.
     */
    public void update(List<ClassItem> classdata, CourseItem course, ModifyPersonalInformation info) {

        courseItem = course;
        information = info;
        this.classDatas = classdata;
        courseId = course.getCourseId();
        arrClassItems.clear();
        arrClassItems.addAll(classdata);
        initListFragment();
        // These fragments receive the course even before their views exist, since they are only
        // just attached to the pager.
        for (CourseBaseFragment fragment : mAllDetailFragments) {
            fragment.update(course);
        }
        courseInfoHead.setDataAndNotifyDataChange(course);

        // The course's share flag "1" enables sharing in both the header and the top bar icon.
        courseInfoHead.setShareEnable("1".equals(course.getIsShare()));
        imShare.setVisibility("1".equals(course.getIsShare()) ? View.VISIBLE : View.GONE);
        updateDownState();
        // If the header's audio player is ready and holds this course, the current item is marked
        // playing so the catalog shows it after a rebuild. The course id is compared, not the
        // courseware id.
        if (course.getCourseWareList().size() != 0) {
            ClassItem classItem = course.getCourseWareList().get(course.getCurClassPos());
            if (courseInfoHead.audioPlayer != null) {
                IAudioPlayer mAudioPlayer = courseInfoHead.audioPlayer;
                if (mAudioPlayer != null && mAudioPlayer.isReadyToPlay()) {
                    if (classItem.getCourseId().equals(mAudioPlayer.getCurrentAudioInfo().getCourseId())) {
                        classItem.setPlaying(true);
                        if (coursewareListFragment != null) {
                            coursewareListFragment.refresh();

                        }
                    }
                }
            }
        }
        // Learn state, tab choice and score dialog depend on the fresh data and run last.
        updateLearnstatus();
        updateTabbar(course.isPay());
        initScoreDialog();
    }

    private void updateDownState() {

    }

    /**
     * Opens the download popup for every courseware except entries whose zip URL is "Advert". The
     * popup is created once and refreshed later. The download tap is logged whenever course data
     * exists.
     */
    private void realDownCourse() {
        List<ClassItem> arraylist = new ArrayList<ClassItem>();
        for (int i = 0; i < arrClassItems.size(); i++) {
            if (arrClassItems.get(i).getZipUrl().equals("Advert")) {
                continue;
            }
            arraylist.add(arrClassItems.get(i));
        }
        if (arraylist.size() > 0) {

            final LayoutInflater popUpViewFactory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popUpView = popUpViewFactory.inflate(R.layout.layout_dlcourse_pop, null);

            int[] position = {0, 0};

            if (null != courseInfoFragment) {
                courseInfoFragment.headpos.getLocationOnScreen(position);
            } else {
                position[0] = 0;
                position[1] = 0;
            }
            // The popup height is the screen height minus the current header height, so it covers
            // the area below the header.
            int height = ScreenUtils.getScreenHeight(getActivity()) - mCtlMain.getHeight();

            if (dlWindow == null) {
                dlWindow = new MyDlPopWnd(popUpView, getActivity(), height, arraylist, this, courseItem);
                dlWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (coursewareListFragment != null) {
                            coursewareListFragment.refresh();
                        }
                    }
                });
            } else {
                dlWindow.showCourseInfo();
                dlWindow.refresh(arraylist);

            }

            PAData.onEvent(getActivity(), getResources().getString(R.string.download), getResources().getString(R.string.download_displayDownload),
                    getString(R.string.courseDetail_download));

            // The popup is anchored at the bottom of the root view, and only if not already
            // showing.
            if (!dlWindow.isShowing()) {
                dlWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }

        if (courseItem != null) {
            EventHelp.create(R.string.courseDetail, R.string.courseDetail_click_download)
                     .put(getActivity().getString(R.string.key_course_id), courseItem.getCourseId())
                     .put(getActivity().getString(R.string.key_course_title), courseItem.getCourseName())
                     .send(getFrom());
        }

    }

    private void showSpaceDialog(final DownloadCourseInfo courseInfo) {

    }

    public void courseDownLoad(ClassItem item) {

    }

    /**
     * Returns true when a verification dialog was shown and play must stop. It applies only to
     * courses not yet supervised, with supervision open, and not already both supervised and
     * completed.
     */
    private boolean checkSupervise() {
        if (courseItem.isSuperVise()) {
            return false;
        }
        if (!courseItem.isOpenSupervise()) {
            return false;
        }
        if (courseItem.isHasSupervise() && courseItem.getIsCompleted() == 1) {
            return false;
        }
        // With supervision enabled, a disabled real-name check leads to face verification.
        // Otherwise the locally stored personal record decides: status 2 shows the manual-review
        // dialog, and any other status asks to start real-name verification.
        if (AuthController.getInstance().isCourseSuperviseEnable()) {
            if (!AuthController.getInstance().isRealNameVerifyEnable()) {
                //检测人脸
                showFaceCheckDialog();
            } else {
                ModifyPersonalInformationDao personalDao = new ModifyPersonalInformationDao();
                ModifyPersonalInformation information = personalDao.getModifyPersonalInformationFromDB(LoginBusiness.getInstance().getUmid());
                if (information.getVerifyStatus() == 2) {
                    showArtificialDialog();
                } else {
                    showRealNameVerifyDialog();
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Dismisses any open copy, builds the dialog once and reopens it. Confirming hands off to the
     * verification screen through the AI bridge.
     */
    private void showRealNameVerifyDialog() {
        checkDismiss(mOpenRealNameVerifyDialog);
        if (mOpenRealNameVerifyDialog == null) {
            mOpenRealNameVerifyDialog = ZDialog.newOrangeStandardBuilder(getActivity())
                                               .content(R.string.course_open_real_name_verify_tip)
                                               .negativeText(R.string.cancel)
                                               .positiveText(R.string.to_open)
                                               .onNegative(new ZDialog.Callback() {
                            @Override
                            public void onClick() {
                                mOpenRealNameVerifyDialog.dismiss();
                            }
                        }

                            )
                            .onPositive(new ZDialog.Callback() {
                                            @Override
                                            public void onClick() {
                                                mOpenRealNameVerifyDialog.dismiss();
                                                BridgeFactory.getInstance().getAIBridge().naviToAIMobileVerifyActivity(CourseCatalogFragment.this,
                                                                                                                       getActivity(),
                                                                                                                       "com.pingan.course.module.ai.IDCardActivity",
                                                                                                                       true,
                                                                                                                       "",
                                                                                                                       getString(R.string.security_center_authentication),
                                                                                                                       true,
                                                                                                                       "9",
                                                                                                                       1);
                                            }
                                        }


                            ).build();
        }
        if (!mOpenRealNameVerifyDialog.isShowing()) {
            // Not cancellable, so the user must answer with one of the buttons.
            mOpenRealNameVerifyDialog.setCancelable(false);
            mOpenRealNameVerifyDialog.show();
        }
    }

    /**
     * Shown while a manual review is pending. The help button opens the dialer, and confirm only
     * closes the dialog.
     */
    private void showArtificialDialog() {
        checkDismiss(mArtificialDialog);
        if (mArtificialDialog == null) {
            mArtificialDialog = ZDialog.newOrangeStandardBuilder(getActivity())
                                       .title(R.string.doing_artificial)
                                       .content(R.string.course_doing_artificial_tip)
                                       .negativeText(R.string.ai_call_help)
                                       .positiveText(R.string.confirm)
                                       .onNegative(
                            new ZDialog.Callback() {
                                @Override
                                public void onClick() {
                                    mArtificialDialog.dismiss();
                                    // ACTION_DIAL only fills in the dialer and places no call.
                                    // NEW_TASK lets it start regardless of the calling context.
                                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "4000000000"));
                                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(phoneIntent);
                                }
                            }
                        )
                        .onPositive(
                                        new ZDialog.Callback() {
                                            @Override
                                            public void onClick() {
                                                mArtificialDialog.dismiss();
                                            }
                                        }
                        )
                        .build();
        }
        if (!mArtificialDialog.isShowing()) {
            mArtificialDialog.setCancelable(false);
            mArtificialDialog.show();

        }
    }

    /**
     * Confirming opens face capture with request code 1, which onActivityResult treats as
     * supervision granted on RESULT_OK.
     */
    private void showFaceCheckDialog() {
        checkDismiss(mFaceDetectorDialog);
        if (mFaceDetectorDialog == null) {
            mFaceDetectorDialog = ZDialog.newOrangeStandardBuilder(getActivity())
                                         .content(R.string.course_open_face_verify_tip)
                                         .negativeText(R.string.cancel)
                                         .positiveText(R.string.to_open)
                                         .onNegative(new ZDialog.Callback() {
                                             @Override
                                             public void onClick() {
                                                 mFaceDetectorDialog.dismiss();
                                             }
                                         })
                                         .onPositive(new ZDialog.Callback() {
                                             @Override
                                             public void onClick() {
                                                 mFaceDetectorDialog.dismiss();
                                                 try {
                                                     // The activity is loaded by name, so this class has
                                                     // no compile-time link to it. If it is absent, the
                                                     // exception is printed and nothing opens.
                                                     Intent i = new Intent(getBaseActivity(),
                                                                           Class.forName("com.pingan.course.module.ai.face.activity.FaceCaptureCheckActivity"));
                                                     i.putExtra(AIMobileVerifyActivity.KEY_VERIFY_FROM, 1);
                                                     startActivityForResult(i, 1);
                                                 } catch (ClassNotFoundException e) {
                                                     e.printStackTrace();
                                                 }
                                             }
                                         }).build();
        }
        if (!mFaceDetectorDialog.isShowing()) {
            mFaceDetectorDialog.setCancelable(false);
            mFaceDetectorDialog.show();
        }
    }

    /**
     * Closes a dialog only if it exists and is showing, so it is fine to pass null.
     */
    private void checkDismiss(ZDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Moves to the next tab unless already on the last page.
     */
    public void nextPage() {
        int idx = hide_course_tabBar.getSelect() + 1;
        if (idx < mDetailTabFragments.size()) {
            hide_course_tabBar.setSelect(idx, true);
        }
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    private void downLoad(ClassItem item) {

    }

    /**
     * Maps a courseware to a download record; a null item gives null. Learned status comes from
     * the course's completion flag, not the item.
     */
    private DownloadCourseInfo getDownLoadCourseInfo(ClassItem item) {
        if (item == null) {
            return null;
        }
        DownloadCourseInfo info = new DownloadCourseInfo();
        info.setClassId(item.getCoursewareId());
        info.setClassName(item.getFileName());
        info.setClassType(item.getCourseCode());
        info.setCourseId(item.getCourseId());
        info.setDownloadUrl(item.getZipUrl()); // zip 的 下载地址
        info.setClssUrl(item.getPlayUrl()); // 课程的 地址
        info.setType(item.getType());
        info.setDownState(4);
        info.setDownloadSize(0);
        info.setImage(courseItem.getLeftImgUrl());
        info.setIsRequired(item.getIsRequired());
        // 自定义课程完成的标志
        info.setIslearned(courseItem.getIsCompleted() == 1);
        info.setOrientation(item.getOrientation());
        info.setCanSeek(item.isCanSeek());
        try {
            // The file size is read as megabytes. "1.5" gives 1.5 × 1024 × 1024 = 1572864 bytes. A
            // null or non-numeric size is logged and leaves the total unset.
            info.setTotalSize((long) (1024 * 1024 * Float.parseFloat(item.getFileSize())));
        } catch (Exception e) {
            ZNLog.printStacktrace(e);
        }
        return info;
    }

    @Override
    public void onHttpError(int arg0, Response arg1) {

    }

    @Override
    public void onHttpFinish(BaseReceivePacket receivePacket) {
        chargeState(receivePacket);
    }

    private void chargeState(BaseReceivePacket receivePacket) {

    }

    /**
     * Sets the flags that defer the score dialog and block mini video events until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPasue = true;
        stopVideoEven = true;
    }

    /**
     * Releases and drops the download popup and the learn rule popup, frees header resources, then
     * unregisters from EventBus before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (dlWindow != null) {
            dlWindow.release();
            dlWindow.dismiss();
            dlWindow = null;
        }
        if (learnRulePopWnd != null) {
            learnRulePopWnd.dismiss();
            learnRulePopWnd = null;
        }
        if (courseInfoHead != null) {
            courseInfoHead.releaseResourse();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (courseInfoHead != null) {
            // If background playback is allowed, the media player is only torn down when nothing
            // needs it; otherwise it is destroyed outright.
            if (ZNCourseManager.getInstance().getNeedPlayBackground()) { // 后台播放
                courseInfoHead.tryDestoryMp();
            } else {
                courseInfoHead.destoryMp();
            }
            courseInfoHead.release();
        }

        if (null != bookDownloadDialog && bookDownloadDialog.isShowing()) {
            bookDownloadDialog.dismiss();
        }

        if (null != popupWindowFavoriteSuccess) {
            popupWindowFavoriteSuccess.dismiss();
            popupWindowFavoriteSuccess = null;
        }
        // Static reader and toast helpers are cleared, since they outlive this fragment.
        BookReadManager.clear();
        WithImageToast.clear();
    }

    /**
     * Records the item's index as the course's current position and sets its playing flag to the
     * inverse of isPause, clearing all others. It then redraws the catalog and scrolls it to index
     * + 1.
     */
    private void updatePlayingItem(ClassItem item, boolean isPause) {
        if (item == null) {
            return;
        }
        List<ClassItem> classDatas = new ArrayList<ClassItem>();
        classDatas = this.classDatas;
        for (int i = 0; i < this.classDatas.size(); i++) {
            if (this.classDatas.get(i).getCoursewareId().equals(item.getCoursewareId())) {
                courseItem.setCurClassPos(i);
                if (!isPause) {
                    this.classDatas.get(i).setPlaying(true);
                } else {
                    this.classDatas.get(i).setPlaying(false);

                }
            } else {
                this.classDatas.get(i).setPlaying(false);

            }
        }

        if (coursewareListFragment != null) {
            coursewareListFragment.update(classDatas);
            coursewareListFragment.scrollTo(courseItem.getCurClassPos() + 1);
        }

    }

    /**
     * 课程列表选项
     *
     * @param position
     */
    public void playPostionDataFromHead(int position) {
        // The header's play request goes through the same path as a catalog tap. A refusal on a
        // free-trial course is logged as a trial attempt when the picked item is free.
        boolean canPlay = doItemClick(position, true);
        if (!canPlay && getIsFreeTest()) { // 免费试学
            if (item != null && "1".equals(item.getIsFreeExp())) {
                Context context = getActivity();
                EventHelp.create(R.string.courseDetail, R.string.courseDetail_free_test)
                         .put(context.getString(R.string.key_course_id), courseItem.getCourseId())
                         .put(context.getString(R.string.key_course_title), courseItem.getCourseName())
                         .put(context.getString(R.string.key_click_from), context.getString(R.string.key_from_head_play))
                         .send(R.string.courseDetail);
            }
        }
    }

    public boolean isPushCourse() {
        return courseInfoFragment.isPushCourse();
    }

    public String getPushId() {
        return courseInfoFragment.getPushId();
    }

    public int getPushType() {
        return courseInfoFragment.getPushType();
    }

    /**
     * A free trial applies only when the course state is "3" or "6" and its free flag is "1".
     */
    private boolean getIsFreeTest() {
        if (courseItem == null) {
            return false;
        }
        String freeTest = courseItem.getIsFreeExp();
        String State = courseItem.getState();
        if ("3".equals(State) || "6".equals(State)) {
            if ("1".equals(freeTest)) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Plays the first item flagged free ("1"). Example: a free item at index 1 gives position 3.
     * No free item means nothing plays.
     */
    public void playFirstFreeCourse() {
        if (arrClassItems != null && arrClassItems.size() != 0) {

            int postion = 0;
            for (ClassItem item : arrClassItems) {
                if ("1".equals(item.getIsFreeExp())) {
                    doItemClick(postion + 2, true);
                    return;
                } else {
                    postion++;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Positions are list index + 2. Example: 3 items accept positions 2 to 4, mapping to indexes 0
     * to 2. It returns true only when playback was started.
     */
    public boolean doItemClick(int position, boolean playSupervise) {

        if (position > 1 && position - 1 <= arrClassItems.size()) {
            // A course record update is posted before anything else, even when the click is later
            // refused.
            EventBus.getDefault().post(new UpdateCourseRecordEvent());
            item = arrClassItems.get(position - 2);
            ZNLog.e(TAG, "doItemClick: id" + item.getCoursewareId() + "__name:" + item.getFileName() + " _" + playSupervise);
            // Without supervision, a non-landscape video is refused, so only landscape video can
            // switch this way.
            if (!playSupervise) {
                if (CourseDetailHelper.isVideoCourse(item.getType()) && !CourseDetailHelper.isLand(item)) {
                    return false;
                }
            }

            item.getType();
            // Access is checked per position (paid, trial, rules). A refusal shows the item as
            // paused and stops whatever is playing.
            boolean canPlay = introductionFragment.canDoClick(position - 2, courseItem);
            if (!canPlay) {
                updatePlayingItem(item, true);
                stopCurrCourse();
                return false;
            }
            // The play position is recorded only when the selection changes, so repeat taps on the
            // current item do not reset it.
            if (courseItem.getCurClassPos() != (position - 2)) {
                boolean isReporterCourse = isStoreCourse();
                courseRecord.trySetPlayPos(item, isReporterCourse);
            }
            isPlay = true;
            updatePlayingItem(item, false);
            coursePlay(item, playSupervise);

        } else {
            return false;
        }
        return true;
    }

    public boolean doItemClick(int position) {
        return doItemClick(position, true);
    }

    /**
     * Access check for other fragments; it returns false until the introduction fragment exists.
     */
    public boolean canDoClick(int position, CourseItem item) {
        if (introductionFragment != null) {
            return introductionFragment.canDoClick(position, item);
        }
        return false;
    }

    /**
     * Stops the last clicked item's playback. For video, each video fragment with a view is
     * stopped and removed; for audio, the header player is destroyed. The posted message resets
     * the header in onEventMainThread(String).
     */
    private void stopCurrCourse() {
        if (item != null) {
            if (CourseDetailHelper.isVideoCourse(item.getType())) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                List<Fragment> fragmentList = manager.getFragments();
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment f = fragmentList.get(i);
                    if (f != null && f instanceof VideoBiliFragment) {
                        VideoBiliFragment fragment = (VideoBiliFragment) f;
                        if (fragment.mVideoView != null) {
                            fragment.mVideoView.stop();
                            manager.beginTransaction().remove(f).commitAllowingStateLoss();
                        }
                    }
                }

            } else if (CourseDetailHelper.isAudioCourse(item.getType())) {
                courseInfoHead.destoryMp();

            }

            EventBus.getDefault().post("defualtHead");

        }
    }

    /**
     * Logs opening a book, video or audio with course, courseware and subject. It reads the static
     * course item and skips logging without one; the page source is added only when opened from
     * the AI home.
     */
    public void reportOpenBookEvent(ClassItem classItem, String fromId, String subjectId, String subjectName, String type) {
        if (PaCourseInfoFragment.courseItem == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        //课程id
        map.put(getString(R.string.key_ebook_course_id), PaCourseInfoFragment.courseItem.getCourseId());
        //课程名称
        map.put(getString(R.string.key_ebook_course_title), PaCourseInfoFragment.courseItem.getCourseName());
        //课件id
        map.put(getString(R.string.key_ebook_id), classItem.getCoursewareId());
        //课件名称
        map.put(getString(R.string.key_ebook_name), classItem.getFileName());
        //科目id
        map.put(getString(R.string.key_subject_id), subjectId);
        //科目名称
        map.put(getString(R.string.key_subject_name), subjectName);
        //页面来源
        if (courseInfoFragment.getFrom().equals(getString(R.string.ai_home))) {
            map.put(getString(R.string.key_page_from), getContext().getString(R.string.ai_home));
        }
        //阅读类型
        map.put(getString(R.string.key_type), type);
        String key = getString(R.string.book_event_id);
        String name = getString(R.string.book_reading_page);
        PAData.onEvent(getContext(), key, name, map, fromId);
    }

    /**
     * Logs the start of an e-book download with course and courseware ids and names.
     */
    public void reportBootDonwloadEvent(ClassItem classItem) {
        Map<String, String> map = new HashMap<>();
        //课程id
        map.put(getContext().getString(R.string.key_ebook_course_id), courseItem.getCourseId());
        //课程名称
        map.put(getContext().getString(R.string.key_ebook_course_title), courseItem.getCourseName());
        //课件id
        map.put(getContext().getString(R.string.key_ebook_id), classItem.getCoursewareId());
        //课件名称
        map.put(getContext().getString(R.string.key_ebook_name), classItem.getFileName());
        String key = getString(R.string.book_event_id);
        String name = getString(R.string.book_download);
        PAData.onEvent(getContext(), key, name, map, key);
    }

    /**
     * Logs a cancelled e-book download, with the same fields as the start event.
     */
    public void reportCancelBootDonwloadEvent(ClassItem classItem) {
        Map<String, String> map = new HashMap<>();
        //课程id
        map.put(getContext().getString(R.string.key_ebook_course_id), courseItem.getCourseId());
        //课程名称
        map.put(getContext().getString(R.string.key_ebook_course_title), courseItem.getCourseName());
        //课件id
        map.put(getContext().getString(R.string.key_ebook_id), classItem.getCoursewareId());
        //课件名称
        map.put(getContext().getString(R.string.key_ebook_name), classItem.getFileName());
        String key = getString(R.string.book_event_id);
        String name = getString(R.string.book_download_cancel);
        PAData.onEvent(getContext(), key, name, map, key);
    }

    /**
     * Reading needs storage permission. Once it is granted, the verification and supervision
     * prompts run first; only then is a temporary supervision entry stored for this book and the
     * book opened at the given chapter.
     */
    private void readBook(final ClassItem classItem, final int index) {
        try {


            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                         .subscribe(new Consumer<Permission>() {
                             @Override
                             public void accept(Permission p) {
                                 if (p.granted) {
                                     if (checkSupervise()) {
                                         return;
                                     }
                                     if (courseItem.isSuperVise() && !haveShowSuperviseTips) { // 监督课件,提示是否开启监督
                                         haveShowSuperviseTips = true;
                                         showSuperviseTipDialog(classItem.getCoursewareId());
                                         return;
                                     }
                                     // The current supervision fragment is removed and replaced
                                     // with a temporary record for this courseware, so the reader
                                     // can pick it up.
                                     havePlay = true;
                                     SuperviseHelper.removeSupervise(getBaseActivity());
                                     SuperviseInfo info = new SuperviseInfo(classItem.getCourseId(), classItem.getCoursewareId(), false, 2);
                                     SuperviseHelper.setTempSuperviseInfo(info);

                                     realReadBook(classItem, index);
                                 } else {
                                     // 权限被拒绝
                                     ToastN.show(ZNApplication.getZNContext(),
                                                 StringUtils.getString(R.string.permission_storage_for_read),
                                                 Toast.LENGTH_LONG);
                                 }
                             }
                         });

        } catch (Exception ex) {

        }
    }

    /**
     * While paused the request is only remembered, and onResume shows it. Otherwise the flag is
     * cleared and the dialog opens unless already visible.
     */
    public void showCourseScoreDialog() {
        if (onPasue) {
            toShowScoreDialog = true;

            return;
        }
        toShowScoreDialog = false;
        if (courseScoreDialog != null && !courseScoreDialog.isShowing()) {
            courseScoreDialog.show();
        }
    }

    /**
     * Fetches the book's download info and opens a cached copy if one exists; otherwise it
     * downloads to a .tmp file and renames it on success. It does nothing if the course is not yet
     * paid for.
     */
    private void realReadBook(final ClassItem classItem, final int index) {
         try {
            if (!introductionFragment.canDoClick(courseItem)) { // 没支付完成无法阅读电子书
                return;
            }
            String subJectId = PaCourseInfoFragment.getSubject_id();
            String subJectName = PaCourseInfoFragment.getSubject_name();
            reportOpenBookEvent(classItem, from, subJectId, subJectName, getString(R.string.value_reading_page_ebook));

            ZNApiExecutor.execute(new BookUrlDownloadApi(classItem.getCoursewareId()).build(), new ZNApiSubscriber<GenericResp<BookUrlDownloadApi.Entity>>() {
                @Override
                public void onNext(GenericResp<BookUrlDownloadApi.Entity> response) {
                    BookUrlDownloadApi.Entity bookDownloadInfo = response.getBody();
                    if (bookDownloadInfo == null || bookDownloadInfo.downLoadURL == null || bookDownloadInfo.fileId == null) {
                        return;
                    }
                    // The file id is saved under the courseware id so that onError can find the
                    // cached file without the network.
                    PreferenceUtils.saveStringVal(classItem.getCoursewareId(), bookDownloadInfo.fileId);
                    // The cached path includes the file id, so a new server file id leads to a new
                    // download instead of reusing the old file.
                    final String fileName = BookFileHelper.getNewFilePath(getActivity(), classItem.getCourseId(), classItem.getCoursewareId(),
                                                                          bookDownloadInfo.fileId, ".epub");
                    if (FileUtils.isFileExists(fileName)) {
                        BookReadManager.getInstance().openBook(fileName, getActivity(), classItem, index);
                    } else {
                        // Only one download dialog runs at a time; a second request while it is
                        // open is dropped.
                        if (bookDownloadDialog != null && bookDownloadDialog.isShowing()) {
                            return;
                        }
                        final String tmpFileName = BookFileHelper.getBookFilePath(getActivity(), classItem.getCourseId(), classItem.getCoursewareId())
                                + "/" + bookDownloadInfo.fileId + ".tmp";

                        reportBootDonwloadEvent(classItem);

                        // Downloading to a separate temp name keeps a partial file from ever
                        // matching the final .epub path.
                        bookDownloadDialog = new BookDownloadDialog(getContext(), bookDownloadInfo.downLoadURL, tmpFileName, new BookDownloadDialog.DowanloadCallback() {
                            @Override
                            public void dowanloadFinish() {
                                if (FileUtils.isFileExists(tmpFileName)) {
                                    // If the temp file is missing or the rename fails, the book
                                    // folder is deleted so the next try starts clean.
                                    boolean rename = new File(tmpFileName).renameTo(new File(fileName));
                                    if (rename && FileUtils.isFileExists(fileName)) {
                                        BookReadManager.getInstance().openBook(fileName, getActivity(), classItem, index);
                                    } else {
                                        BookFileHelper.deleteBookFile(getActivity(), classItem.getCourseId(), classItem.getCoursewareId());
                                    }
                                } else {
                                    BookFileHelper.deleteBookFile(getActivity(), classItem.getCourseId(), classItem.getCoursewareId());
                                }
                            }

                            @Override
                            public void cancel() {
                                reportCancelBootDonwloadEvent(classItem);
                            }

                            @Override
                            public void downloadFail() {
                                // A failed download shows a one-button notice and deletes the
                                // partial files.
                                DialogFactory.show1BtnDialog(getActivity(), $(R.string.course_download_fail_retry_later), $(R.string.confirm_submit), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                BookFileHelper.deleteBookFile(getActivity(), classItem.getCourseId(), classItem.getCoursewareId());
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {

                    // Offline fallback: it rebuilds the cached path from the last saved file id
                    // and opens it at chapter 0, ignoring the requested index. Without a cache, a
                    // network error toast is shown.
                    String fileId = PreferenceUtils.getStringVal(classItem.getCoursewareId(), "");
                    String fileName = BookFileHelper.getNewFilePath(getActivity(), classItem.getCourseId(), classItem.getCoursewareId(), fileId,
                                                                    ".epub");
                    if (FileUtils.isFileExists(fileName)) {
                        BookReadManager.getInstance().openBook(fileName, getActivity(), classItem, 0);
                    } else {
                        ToastN.show(getContext(), $(R.string.msf_network_error), Toast.LENGTH_SHORT);
                    }
                }
            }, this);
        } catch (Exception ex) {

        }
    }

    /**
     * Downloading needs storage permission; if it is denied, a toast is shown and the popup stays
     * closed.
     */
    public void downCourse() {
        if (guestToLogin()) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                     .subscribe(new Consumer<Permission>() {
                         @Override
                         public void accept(Permission p) {
                             if (p.granted) {
                                 realDownCourse();
                             } else {
                                 ToastN.show(ZNApplication.getZNContext(),
                                             $(R.string.permission_stroage_tips_for_download),
                                             Toast.LENGTH_LONG);
                             }

                         }
                     });


    }

    /**
     * Adds the course to the study list. A failure reported in the envelope or the body shows the
     * server message when there is one. Network errors are ignored.
     */
    public void addCourseList() {
        if (guestToLogin()) { // 不是会员
            return;
        }

        ZNApiExecutor.execute(new AddCourseToStudyList(PaCourseInfoFragment.courseItem.getCourseId()).build(),
                              new ZNApiSubscriber<GenericResp<AddCourseToStudyList.Entity>>() {
                                  @Override
                                  public void onNext(GenericResp<AddCourseToStudyList.Entity> resp) {
                                      if (resp.getBody() == null || !resp.isSuccess() || !resp.getBody().isIsSuccess()) {
                                          if (resp.getMessage() != null) {
                                              ToastN.show(getContext(), resp.getMessage(), Toast.LENGTH_SHORT);
                                          }
                                      } else {
                                          ToastN.show(getContext(), getContext().getString(R.string.course_push_success), Toast.LENGTH_SHORT);
                                      }
                                  }

                                  @Override
                                  public void onError(Throwable e) {

                                  }
                              },
                              this);
    }

    /**
     * Sends the favourite through the info fragment; courseInfoFragment must be set.
     */
    public void likeCourse() {
        if (guestToLogin()) { // 不是会员
            return;
        }

        courseInfoFragment.sendFavNew();
        toFavoriteByComponent();
    }

    public void gotoStudyNote() {
        if (guestToLogin()) { // 不是会员
            return;
        }
        gotoStudyNoteEdit();
    }

    /**
     * Logs the comment tap and opens comments, passing whether this activity currently hosts a
     * supervision fragment. COMMENTRET later restores supervision.
     */
    public void gotoComment() {
        if (guestToLogin()) { // 不是会员
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put(getActivity().getResources().getString(R.string.key_course_id), courseId);
        map.put(getActivity().getResources().getString(R.string.key_course_title), courseItem == null ? courseTitle : courseItem.getCourseName());
        PAData.onEvent(ZNApplication.getZNContext(), getResources().getString(R.string.courseDetail), getResources().getString(R.string.courseDetail_comment), map,
                       from);
        SuperviseFragment hasSupervise = SuperviseHelper.hasThisActivitySupervise(getActivity());
        boolean supervise = hasSupervise != null;
        CommentActivity.gotoComment(this, courseItem, getFrom(), supervise);
    }

    /**
     * canDoClick without a position triggers the info fragment's pay flow; its result is not used
     * here.
     */
    public void gotoPay() {
        if (introductionFragment == null || courseItem == null) {
            return;
        }
        introductionFragment.canDoClick(courseItem);
    }

    public void toLeaderPushCourse() {

    }

    public boolean guestToLogin() {
        return false;
    }

    /**
     * Entry for reading the selected e-book from chapter 0. It passes through the same
     * verification and supervision prompts as play, and logs the type as video, e-book or,
     * otherwise, audio.
     */
    public void readBook() {
        if (selectBook()) {
            if (checkSupervise()) {
                return;
            }
            // After the prompt has been shown once, or for unsupervised courses, reading goes
            // ahead; otherwise the prompt is shown now and reading waits for its confirm.
            if (!courseItem.isSuperVise() || haveShowSuperviseTips) {
                havePlay = true;
                readBook(item, 0);
                String type = item.getType();
                String typename = "";
                if (CourseDetailHelper.isVideoCourse(type)) {
                    typename = getString(R.string.value_reading_page_video);

                } else if (CourseDetailHelper.isZnEpubCourse(type)) {
                    typename = getString(R.string.value_reading_page_ebook);

                } else {
                    typename = getString(R.string.value_reading_page_audio);
                }
                EventHelp.create(R.string.courseDetail, R.string.book_onclick_play)
                         .put(getString(R.string.key_ebook_course_id), PaCourseInfoFragment.courseItem.getCourseId())
                         .put(getString(R.string.key_ebook_course_title), PaCourseInfoFragment.courseItem.getCourseName())
                         .put(getString(R.string.key_ebook_id), item.getCoursewareId())
                         .put(getString(R.string.key_ebook_name), item.getFileName())
                         .put(getString(R.string.key_subject_id), PaCourseInfoFragment.getSubject_id())
                         .put(getString(R.string.key_subject_name), PaCourseInfoFragment.getSubject_name())
                         .put(getString(R.string.key_type), "")
                         .send(from);
            } else {
                haveShowSuperviseTips = true;
                showSuperviseTipDialog(item.getCoursewareId());
            }
        }
    }

    /**
     * Logs the share tap whenever course data and an activity exist.
     */
    public void share() {
        if (guestToLogin()) { // 不是会员
            return;
        }
        handleShare();
        if (courseItem != null && getActivity() != null) {
            EventHelp.create(R.string.courseDetail, R.string.courseDetail_click_share)
                     .put(getActivity().getString(R.string.key_course_id), courseItem.getCourseId())
                     .put(getActivity().getString(R.string.key_course_title), courseItem.getCourseName())
                     .send(getFrom());
        }

    }

    private void handleShare() {

    }

    private void showShareDialogSafety(Bitmap bitmap) {

    }

    @NonNull
    private ShareParam getShareParam(Bitmap bitmap) {
        return new ShareParam();
    }

    class ShareBitmap extends BitmapCreateUtils {

        public ShareBitmap(Context context, int resId) {
            super(context, resId);
        }

        @Override
        protected void setupView(Context context, View view) {

        }

    }

    @SuppressLint("InlinedApi")
    private void initListFragment() {

        // Runs once: it needs a view and returns early once the introduction fragment exists, so
        // later update() calls do not add duplicate tabs.
        if (rootView == null) {
            return;
        }
        if (introductionFragment != null) {
            return;
        }
        haveTab = true;

        // The new style uses black/grey labels with a red-orange indicator 3dp high and 5dp wide
        // and 16px insets; the old style uses orange/grey, 2dp by 1dp and 14px.
        String firstToolFontClor = "#ff666666";
        String secondToolFontColor = "#ff666666";
        if (showNewStyle()) {
            firstToolFontClor = "#000000";
            secondToolFontColor = "#666666";
        } else {
            firstToolFontClor = "#FF8839";
            secondToolFontColor = "#666666";
        }
        String indicatorColor;
        if (showNewStyle()) {
            indicatorColor = "#F76440";
        } else {
            indicatorColor = "#FF8839";
        }
        int indicatorHeight = SizeUtils.dp2pix(showNewStyle() ? 3 : 2);
        int indicatorWidth = SizeUtils.dp2pix(showNewStyle() ? 5 : 1);
        int contentLeft = showNewStyle() ? 16 : 14;
        int contentRight = showNewStyle() ? 16 : 14;

        boolean newStyle = showNewStyle();

        hide_course_tabBar.setVisibility(View.VISIBLE);
        hide_course_tabBar.addTab(getString(R.string.course_info_tab_introduce), 14, contentLeft, newStyle, Color.parseColor(firstToolFontClor), Color.parseColor(secondToolFontColor),
                                  Color.parseColor(indicatorColor), indicatorHeight, indicatorWidth);
        hide_course_tabBar.addTab(getString(R.string.course_info_tab_catalog), 14, contentRight, newStyle, Color.parseColor(firstToolFontClor), Color.parseColor(secondToolFontColor),
                                  Color.parseColor(indicatorColor), indicatorHeight, indicatorWidth);
        // A third tab is added only in the new style, matching the recommendation page added
        // below.
        if (showNewStyle()) {

            hide_course_tabBar.addTab(getString(R.string.course_info_tab_recommomd), 14, contentRight, newStyle, Color.parseColor(firstToolFontClor), Color.parseColor(secondToolFontColor),
                                      Color.parseColor(indicatorColor), indicatorHeight, indicatorWidth);

        }

        hide_course_tabBar.setOnSuperTabSelectListener(superTabSelectListener);

        introductionFragment = new IntroductionFragment();
        introductionFragment.setParentFragment(this);
        introductionFragment.setFrom(getFrom());
        if (!mDetailTabFragments.contains(introductionFragment)) {
            mDetailTabFragments.add(introductionFragment);
        }
        // Book courses get a chapter list, and all others get the courseware list. Only one of the
        // two fields is ever non-null, and the others check for null on that basis.
        if (PaCourseInfoFragment.courseItem.isBookCourse()) {
            bookChapterFragment = new BookChapterFragment();
            bookChapterFragment.setFrom(getFrom());
            bookChapterFragment.setOnReadBookChapterListener(readBookChapterListener);
            bookChapterFragment.setParentFragment(this);
            mDetailTabFragments.add(bookChapterFragment);
        } else {
            coursewareListFragment = new CoursewareListFragment();
            coursewareListFragment.setParentFragment(this);
            coursewareListFragment.setFrom(getFrom());
            mDetailTabFragments.add(coursewareListFragment);
        }

        if (showNewStyle()) {
            recommondFragment = new RecommondFragment();
            recommondFragment.setFrom(getFrom());
            recommondFragment.setParentFragment(this);
            mDetailTabFragments.add(recommondFragment);
        }
        // The bottom bar joins the broadcast list but not the pager, since it sits in its own
        // container.
        mAllDetailFragments.clear();
        mAllDetailFragments.addAll(mDetailTabFragments);
        bottomFragment = new BottomFragment();
        bottomFragment.setFrom(getFrom());
        bottomFragment.setParentFragment(this);
        mAllDetailFragments.add(bottomFragment);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_course_detail_bottom, bottomFragment);
        // commitNow attaches the bottom bar immediately, so later broadcasts and margin math can
        // use it.
        transaction.commitNow();
        // Keeps every tab page alive, so their state and scroll positions survive tab switches.
        mViewPager.setOffscreenPageLimit(mDetailTabFragments.size());
        // Posted so the pager has laid out first. Course kind 3 opens on the textbook or catalog
        // tab, and a finished activity skips it.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // 进入页面 教材定位到教材
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (courseItem.getCourseKind() == 3) {
                    int textBookIndex = -1;
                    if (bookChapterFragment != null) {
                        textBookIndex = mDetailTabFragments.indexOf(bookChapterFragment);
                    } else if (coursewareListFragment != null) {
                        textBookIndex = mDetailTabFragments.indexOf(coursewareListFragment);
                    }
                    if (textBookIndex >= 0) {
                        mViewPager.setCurrentItem(textBookIndex);
                        hide_course_tabBar.setSelect(textBookIndex, false);
                    }
                }
            }
        });
        // The adapter gets the page list last, once it is complete and in order.
        mCourseDetailFragmentAdapter.setFragment(mDetailTabFragments);
    }

    /**
     * Reading a chapter from the chapter list uses the selected book, or the first item if it is a
     * book.
     */
    BookChapterFragment.ReadBookChapterListener readBookChapterListener = new BookChapterFragment.ReadBookChapterListener() {
        @Override
        public void onReadChapter(int index) {
            if (selectBook()) { // 选择了阅读电子书章节
                readBook(item, index);
            }
        }
    };

    /**
     * Set once the signature screen returns, so the next back press skips the exit prompts.
     */
    boolean forceReturn = false;

    /**
     * Returns true when an exit prompt was shown and the back press is consumed. Checked in order:
     * forced return, signature, supervision on audio, then the book share.
     */
    private boolean dealReturn() {
        if (forceReturn) {
            return false;
        }

        if (signature()) {
            return true;
        }

        if (checkSuperviseBack()) {
            return true;
        }

        if (shareBookFirstComplete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Leaving during supervised audio needs confirmation. Confirming finishes the activity; cancel
     * stays. Other types return false.
     */
    private boolean checkSuperviseBack() {
        if (courseItem == null || CollectionUtil.isEmpty(courseItem.getCourseWareList())) {
            return false;
        }
        // Uses the current index into the course list, so that index must be valid when the list
        // is non-empty.
        ClassItem item = courseItem.getCourseWareList().get(courseItem.getCurClassPos());
        boolean audio = CourseDetailHelper.isAudioCourse(item.getType()); // 音频播放界面
        if (audio && SuperviseHelper.hasThisActivitySupervise(getActivity()) != null) {
            checkDismiss(mSuperviseBackDialog);
            if (mSuperviseBackDialog == null) {
                mSuperviseBackDialog = ZDialog.newOrangeStandardBuilder(getActivity())
                                              .title(R.string.course_doing_supervise_title)
                                              .content(R.string.course_doing_supervise_content)
                                              .negativeText(R.string.cancel)
                                              .positiveText(R.string.confirm)
                                              .onNegative(new ZDialog.Callback() {
                                                  @Override
                                                  public void onClick() {
                                                      mSuperviseBackDialog.dismiss();
                                                  }
                                              }

                                              )
                                              .onPositive(new ZDialog.Callback() {
                                                              @Override
                                                              public void onClick() {
                                                                  mSuperviseBackDialog.dismiss();
                                                                  getActivity().finish();
                                                              }
                                                          }
                                              )

                                              .build();
            }
            mSuperviseBackDialog.show();
            return true;
        } else {
            return false;
        }
    }

    public boolean showPaidDialog(ClassItem item) {
        return false;
    }

    /**
     * On exit after first completing the course, it asks for a signature if signing is open, not
     * yet done and enabled. Confirm opens the signature screen and cancel closes the activity.
     */
    public boolean signature() {
        if (courseItem == null) {
            return false;
        }
        boolean result = courseItem.isOpenSign() && !courseItem.isSign() && AuthController.getInstance().istudySignEnable() && mFirstComplete;
        if (result) {
            new SignatureDialog(getActivity(), new SignatureDialog.Clicklistener() {

                @Override
                public void comfirm() {

                    ((BaseActivity) getActivity()).startForResultWithAni(SignatureFragment.newInstance(getCourseId()),
                                                                         1,
                                                                         new BaseActivity.OnFragmentResultListener() {

                        @Override
                        public void onFragmentResult(int requestCode, int resultCode, Intent data) {
                            // Any return from the signature screen allows the next back press to
                            // leave. Result 1 marks the course signed and refreshes the sign badge
                            // in whichever catalog exists.
                            forceReturn = true;
                            if (resultCode == 1) {
                                WithImageToast.getSignatureFinish(getActivity()).show();
                                courseItem.setSign(true);
                                if (coursewareListFragment != null) {
                                    coursewareListFragment.refleshSignState();
                                }

                                if (bookChapterFragment != null) {
                                    bookChapterFragment.refleshSignState();
                                }
                            }
                        }
                    }, true, 1);
                }

                @Override
                public void cancel() {
                    getActivity().finish();
                }

            }
            ).show();
        }

        return result;
    }

    public boolean shareBookFirstComplete() {
        return false;
    }

    /**
     * Consumes back while an exit prompt is shown. Otherwise the media player is released where
     * allowed, and false lets the host handle back.
     */
    @Override
    public boolean onBackPressed() {
        ZNLog.e(TAG, "onBackPressed");
        if (dealReturn()) {
            return true;
        }
        if (courseInfoHead != null) {
            courseInfoHead.tryDestoryMp();
        }
        return false;
    }

    /**
     * The back icon handler. Landscape first rotates to portrait instead of leaving; portrait
     * releases the player and finishes the activity.
     */
    public void back() {
        ZNLog.e(TAG, "back");
        if (dealReturn()) {
            return;
        }

        int orientation = getActivity().getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BaseActivity baseActivity = getBaseActivity();
            baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (courseInfoHead != null) {
                courseInfoHead.tryDestoryMp();
            }
            getBaseActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZNLog.e(TAG, "requestCode:" + requestCode + "   resultCode:" + resultCode);
        // Request 1 is the face capture screen. Success enables supervision for the course and
        // every item, and the next play then runs the supervision checks. It assumes course data
        // is loaded.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && !CollectionUtil.isEmpty(courseItem.getCourseWareList())) {
            courseItem.setSuperVise(true);
            List<ClassItem> list = courseItem.getCourseWareList();
            for (ClassItem item : list) {
                item.setSupervise(true);
            }
        }
        if (requestCode == COMMENTRET) {
            SuperviseHelper.reStorageSupervise(getActivity());
        }
    }

    /**
     * Returns true if an item is already selected, whatever its type. Otherwise the first item is
     * selected, and true is returned only if it is a book.
     */
    private boolean selectBook() {
        if (item == null) {
            if (arrClassItems != null && arrClassItems.size() > 0) {
                item = arrClassItems.get(0);
                if (item.isBook()) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The toast appears only if a waiting indicator was up, so it is shown once when it replaces
     * the spinner.
     */
    public void hideWaitingAndToast(String message) {
        if (isWaiting()) {
            cancelWaiting();
            ToastN.show(getContext(), message, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context mactivity, String message, int duration) {
        ToastN.show(mactivity, message, duration);
    }

    /**
     * Closes the shared remind dialog field if it is set.
     */
    class dialogDismissListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends a gold charge request for the item's course with "0" as the amount argument and closes
     * the remind dialog. The result arrives in onHttpFinish.
     */
    class chargeListener implements View.OnClickListener {
        private ClassItem item;

        public chargeListener(ClassItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            CourseDetailHttpModel.HttpRequestGoldCharge(CourseCatalogFragment.this, item.getCourseId(), String.valueOf(0));
            if (dialog != null) {
                dialog.dismiss();
            }

        }

    }

    private void updateModifyPersonal(ModifyPersonalInformation i) {
        ModifyPersonalInformationDao dao = new ModifyPersonalInformationDao();
        dao.updateModifyPersonalInformation(i);
    }

    /**
     * Logs the play event and reports the start of learning for the courseware. The upload result
     * is ignored.
     */
    private void coursePlayPre(ClassItem classItem) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(getActivity().getResources().getString(R.string.key_course_id), courseId);
        map.put(getActivity().getResources().getString(R.string.key_course_title), courseTitle);
        map.put(getActivity().getString(R.string.key_course_ware_id), classItem.getCoursewareId());
        map.put(getActivity().getString(R.string.key_course_ware_title), classItem.getFileName());
        PAData.onEvent(ZNApplication.getZNContext(),
                       getResources().getString(R.string.courseDetail),
                       getResources().getString(R.string.courseDetail_play2),
                       map, getString(R.string.courseDetail));
        CommonHttpModel.HttpRequestCourseLearnStatusUpload(new BaseHttpController.HttpListener() {

            @Override
            public void onHttpFinish(BaseReceivePacket arg0) {

            }

            @Override
            public void onHttpError(int arg0, Response arg1) {

            }
        }, classItem.getCourseId(), classItem.getCoursewareId());
    }

    private void coursePlay(ClassItem item) {
        coursePlay(item, true);
    }

    /**
     * Play gate: a course must be loaded, then verification dialogs and the one-time supervision
     * prompt run. A missing camera permission triggers an async request whose callback plays on
     * grant.
     */
    private void coursePlay(final ClassItem classItem, final boolean playSupervise) {  
        if (courseItem == null) {
            return;
        }
        ZNLog.e(TAG, "coursePlay: id" + classItem.getCoursewareId() + "__name:" + classItem.getFileName() + " _" + playSupervise+"_"+classItem.getPlayUrl());
        
        if (showPaidDialog(classItem)) {
            return;
        }
        if (playSupervise) {
            if (checkSupervise()) {
                return;
            }
        }
        // The first supervised play only shows the prompt; its confirm calls coursePlay again,
        // which then passes because the flag is set.
        if (playSupervise && courseItem != null && courseItem.isSuperVise() && !haveShowSuperviseTips) { // 监督课件,提示是否开启监督
            haveShowSuperviseTips = true;
            showSuperviseTipDialog(classItem.getCoursewareId());
            return;
        }
        // With the permission held, play starts at once. Otherwise the method returns and the
        // permission callback starts play.
        if (playSupervise && courseItem != null && courseItem.isSuperVise()) {
            boolean canPlay = true;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                canPlay = false;
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                if (result) {

                                    doCoursePlay(classItem, playSupervise);
                                } else {
                                    ToastN.show(getActivity(), R.string.course_supervise_permission_tip, Toast.LENGTH_SHORT);
                                }
                            }
                        });
            }
            if (!canPlay) {
                return;
            } else {
                doCoursePlay(classItem, playSupervise);
                return;
            }
        } else {
            doCoursePlay(classItem, playSupervise);
        }
    }

    /**
     * Starts playback by courseware type after logging. It stores the current ids in static fields
     * for other classes, prepares the tracking object, and clears other media before dispatching.
     */
    private void doCoursePlay(ClassItem classItem, boolean playSupervise) {
        if (playSupervise) { 
            havePlay = true;
        }
        if (null != classItem) {
            coursePlayPre(classItem);
            CMGlobalLogic global = CMGlobalLogic.getInstance();
            CoursewareItem item = CourseDataUtil.coverCourseFrom(classItem);
            // The tracking state is reset for this courseware before any player opens.
            ScormObject.getScormObject().init(item.getClassId());
            ZNLog.i("courseListAdapter", "play start");
            course_Id = classItem.getCourseId();
            class_Title = classItem.getFileName();
            class_id = classItem.getCoursewareId();
            HttpUtilHelper.courseTitle = courseItem.getCourseName();
            HttpUtilHelper.courseId = courseItem.getCourseId();

            // 清除音频资源
            if (!CourseDetailHelper.isAudioCourse(item.getType())) {
                // Any non-audio play destroys the header's audio player so two sources never play
                // at once.
                courseInfoHead.destoryMp();

            }
            // 清除视频资源
            if (!CourseDetailHelper.isVideoCourse(item.getType()) || !CourseDetailHelper.isLand(classItem)) { // 非横屏视频 横屏 需要一直存在 ,
                                                                                                                // 可能有重叠 fragment 存在
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // Video fragments are removed unless the new item is a landscape video, since a
                // landscape video needs its fragment to stay.
                List<Fragment> fragmentList = manager.getFragments();
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment f = fragmentList.get(i);
                    if (f != null && f instanceof VideoBiliFragment) {
                        VideoBiliFragment v = (VideoBiliFragment) f;
                        if (v.mVideoView != null) {
                            manager.beginTransaction().remove(f).commitAllowingStateLoss();
                        }
                    }
                }
            }

            // Playing a supervised item counts as having shown the prompt, so it will not appear
            // again.
            if (playSupervise && !haveShowSuperviseTips && classItem.isSupervise()) {
                haveShowSuperviseTips = true;
            }
            CMGlobal.setComeFrom(getString(R.string.courseDetail_play2));
            String type = item.getType();
            // Landscape video opens in its own screen, and the bus messages put the header into
            // its mini video state.
            if (CourseDetailHelper.isVideoCourse(type) && CourseDetailHelper.isLand(classItem)) { // 横屏
                if (courseItem.isExistBook()) {
                    reportOpenBookEvent(classItem, from, PaCourseInfoFragment.getSubject_id(), PaCourseInfoFragment.getSubject_name(),
                                        getString(R.string.value_reading_page_video));

                }
                PaCourseInfoHead.playLandVideo(classItem, (BaseActivity) getActivity(), true, playSupervise, courseItem.isOpenDouble());
                EventBus.getDefault().post("playMiniLandVideo");
                EventBus.getDefault().post(new CourseInfoEvent(0));

            } else if (CourseDetailHelper.isZnEpubCourse(type)) {// 电子书
                // E-books go through the permission and supervision path in readBook.
                readBook(classItem, 0);
            } else if (CourseDetailHelper.isAudioCourse(type)) {
                if (courseItem.isExistBook()) {
                    reportOpenBookEvent(classItem, from, PaCourseInfoFragment.getSubject_id(), PaCourseInfoFragment.getSubject_name(),
                                        getString(R.string.value_reading_page_audio));

                }

                // The waiting indicator is shown only for plays without supervision; the cancel
                // bus message or hideWaitingAndToast clears it.
                if (!playSupervise) { // switch 才进行等待
                    addWaiting();
                }

                // The overlay permission is checked first because audio can show a floating
                // player.
                CheckPermission.checkOverlayPermission(getActivity());
                PaCourseInfoHead.playAudio(classItem, (BaseActivity) getActivity(), courseInfoHead, playSupervise, courseItem.isOpenDouble());
                EventBus.getDefault().post(new CourseInfoEvent(1));
            } else { // 网页播放
                // Web courses drop the supervision fragment, since supervision here covers in-app
                // players.
                if (playSupervise) {
                    SuperviseHelper.removeSupervise(getBaseActivity());
                }
                boolean isReporterCourse = isStoreCourse();
                // This uses the courseware being played, which can differ from the last clicked
                // item when playback came from the supervise tip dialog.
                courseRecord.trySetPlayPos(classItem, isReporterCourse);
                EventBus.getDefault().post("stopplayMiniLandVideo");
                // Hands the converted courseware to the shared navigator, which opens the web
                // player with this fragment as its listener.
                global.NavgateItem(getActivity(), item, 0, this, courseItem.isOpenDouble());
            }
            // The catalog redraws so the new playing state is shown.
            if (coursewareListFragment != null) {
                coursewareListFragment.refresh();
            }
        } else {
            // A null courseware is reported as a network timeout toast.
            ToastN.show(getActivity(), getResources().getString(R.string.network_timeout), Toast.LENGTH_LONG);
        }
    }

    private void toFavoriteByComponent() {

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }
}
