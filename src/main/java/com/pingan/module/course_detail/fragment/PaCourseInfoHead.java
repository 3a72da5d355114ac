/*
 * Drives the header of a course detail screen, switching it between an audio player area, a video
 * area and a cover image depending on the course and its current courseware item. findViewById
 * wires the views and binds to AudioService. The binder received in onServiceConnected becomes
 * audioPlayer, and initCtrBar links that player's media player with whichever audio control view
 * the current style shows. updateView feeds each new CourseItem through updateHead into
 * doUpdateHead, which on its first run either restores a session already playing for this course
 * or resumes from the learning record. The static helpers build audio playlists and open the
 * landscape video fragment, reading the course shared in PaCourseInfoFragment.courseItem. release
 * unbinds the service and detaches every listener.
 */
package com.pingan.module.course_detail.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pingan.base.ZNApplication;
import com.pingan.base.activity.BaseActivity;
import com.pingan.base.bean.CoursewareItem;
import com.pingan.base.util.SizeUtils;
import com.pingan.base.util.StringUtils;
import com.pingan.common.core.bean.webview.WebViewBackType;
import com.pingan.common.core.bean.webview.WebViewParam;
import com.pingan.common.core.bean.webview.WebViewType;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.padata.EventHelp;
import com.pingan.common.core.viewclicklock.ViewClickClockListener;
import com.pingan.common.core.viewclicklock.ViewClickLock;
import com.pingan.common.ui.customviews.roundedimageview.RoundedImageView;
import com.pingan.module.course_detail.CMGlobalLogic;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.VideoParam;
import com.pingan.module.course_detail.audiocourse.AudioInfo;
import com.pingan.module.course_detail.audiocourse.AudioService;
import com.pingan.module.course_detail.audiocourse.IAudioPlayer;
import com.pingan.module.course_detail.audiocourse.view.AudioWidgetManager;
import com.pingan.module.course_detail.base.Controller;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.entity.CourseRecord;
import com.pingan.module.course_detail.openplatform.view.activity.ZNFragment;
import com.pingan.module.course_detail.other.web.ResourceType;
import com.pingan.module.course_detail.supervise.SuperviseHelper;
import com.pingan.module.course_detail.support.CourseDetailHelper;
import com.pingan.module.course_detail.support.CourseEventHelper;
import com.pingan.module.course_detail.utils.CheckPermission;
import com.pingan.module.course_detail.utils.CourseDataUtil;
import com.pingan.module.course_detail.utils.RichTextUrlCreator;
import com.pingan.zhiniao.media.znplayer.listener.OnErrorListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaControllOperationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnMediaPlayerOperationListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.AbstractMediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteAudio2MediaControllView;
import com.pingan.zhiniao.media.znplayer.widget.MediaControll.WhiteAudioMediaControllView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PaCourseInfoHead extends Controller<CourseItem> {
    public static final int TYPE_VIDEO = 0;//视频
    public static final int TYPE_AUDIO = 1;//音频
    public static final String STRING_TYPE_AUDIO = "audio";//音频
    private static final int SEEK_TIME = 1000 * 15;//快进/快退15秒

    /**
     * Shared across all instances: set each time playLandVideo opens a video fragment, and cleared
     * to null by release.
     */
    public static VideoBiliFragment curvideoBiliFragment;

    /**
     * Set to true whenever playLandVideo starts a video.
     */
    public static boolean isPlayingLandVideo = false;

    /**
     * Static, so the static playAudio and playLandVideo can reach it; holds the helper built by
     * the most recent updateHead call.
     */
    private static CourseEventHelper mEventHelper;
    public CourseItem mCourseItem;
    /**
     * Last type passed to updateUI; resumeCurCourse and pauseCurCourse act only while it is
     * TYPE_AUDIO.
     */
    private int mType = TYPE_AUDIO;//默认音频课程
    private CourseCatalogFragment courseCatalogFragment;
    private LinearLayout llhead;
    private ViewGroup flar_image;
    private RoundedImageView flar_image_book;
    private RoundedImageView flar_image_audio_book;
    private RoundedImageView flar_course_image;
    private RoundedImageView flar_course_image_audio;
    private ImageView imCourseBg;
    private ImageView imBookBg;
    private ImageView imAudioCourseBg;
    private ImageView imAudioBookBg;
    private View flar_book_new_bg;
    private View flar_audio_book_new_bg;

    private Context mContext;
    private FrameLayout mflVideo;
    private RelativeLayout mflAudio;
    private RelativeLayout mMediaLayout;
    private ImageView imCourseShare; //课程分享
    private WhiteAudioMediaControllView mAudioControllView;
    private WhiteAudio2MediaControllView mAudio2ControllView;
    /**
     * Gates doUpdateHead so the restore-or-resume decision runs once; every later call only
     * re-wires the control bar.
     */
    private boolean isFrist = true;
    private RelativeLayout rllearninfo;
    private TextView tvlearninfo, tvcontinuelearn, tvrelearn;
    private ImageView mivStartPlay;   //开始学习 小的播放按钮
    private ServiceConnection serviceConnection;
    /**
     * Stays null until the service connection delivers the binder, so every use of it is
     * null-checked.
     */
    public IAudioPlayer audioPlayer;
    public ImageView ivBack;
    private RelativeLayout mHeadMain;
    /**
     * Courseware index read by doUpdateHead; -1 or a value past the list end makes it stop before
     * touching the list.
     */
    private int iCurCourseware;
    /**
     * Becomes true on the first doUpdateHead pass, and only then does the player's onResume
     * callback run the supervise and overlay-permission checks.
     */
    private boolean mHasAudioInit;
    private LinearLayout mLlAdsLayout;
    private OnErrorListener onErrorListener = new OnErrorListener() {
        // Reacts only to error code -10000, and only while the catalog fragment is attached: it
        // hides the waiting indicator and shows the network-timeout text. Every other error is
        // ignored here.
        @Override
        public void onError(String errorMessage, int errorCode) {
            if (errorCode == -10000 && courseCatalogFragment != null) {
                courseCatalogFragment.hideWaitingAndToast(StringUtils
                        .getString(R.string.course_tips_net_timeout));
            }
        }
    };
    /**
     * Mirrors the media player's state into the catalog toolbar and into the audio service. start
     * and resume mark the toolbar active and call doResume(false); pause and stop mark it inactive
     * and call doPause(false).
     */
    private OnMediaPlayerOperationListener mediaPlayerOperationListener = new OnMediaPlayerOperationListener() {
        @Override
        public void onStart() {
            ZNLog.e("CourseCatalogFragment", "OnMediaPlayerOperationListener: start" +
                    "__mHasAudioInit:" + mHasAudioInit);
            if (courseCatalogFragment != null) {
                courseCatalogFragment.setToolbarState(true);
            }
            if (audioPlayer != null) {
                audioPlayer.doResume(false);
            }


        }

        // After the usual resume handling, and once the header has initialised audio, asks the
        // catalog whether supervision blocks the courseware now playing. If it does, playback is
        // paused and the floating view hidden. The overlay permission check runs either way within
        // that block.
        @Override
        public void onResume() {
            if (courseCatalogFragment != null) {
                courseCatalogFragment.setToolbarState(true);
            }
            if (audioPlayer != null) {
                audioPlayer.doResume(false);
            }


            if (mHasAudioInit && courseCatalogFragment != null && audioPlayer != null && audioPlayer.getCurrentAudioInfo() != null) {
                String courseWareId = audioPlayer.getCurrentAudioInfo().getCourseWareId();
                if (courseCatalogFragment.interceptSupervise(courseWareId)) {
                    audioPlayer.doPause(true);
                    audioPlayer.hideFloatView();
                }
                CheckPermission.checkOverlayPermission(context);
            }
        }

        @Override
        public void onPause() {
            if (courseCatalogFragment != null) {
                courseCatalogFragment.setToolbarState(false);
            }
            if (audioPlayer != null) {
                audioPlayer.doPause(false);
            }
        }

        @Override
        public void onStop() {
            if (courseCatalogFragment != null) {
                courseCatalogFragment.setToolbarState(false);
            }
            if (audioPlayer != null) {
                audioPlayer.doPause(false);
            }
        }


    };
    /**
     * Receives button presses from the audio control view. Play switches the catalog to pager 1,
     * back and next move through the playlist and send analytics, and speed changes are applied to
     * the player. specialBtn dispatches the extra buttons by id.
     */
    private OnMediaControllOperationListener mediaOperationListener = new OnMediaControllOperationListener() {
        @Override
        public void showControll(boolean show) {

        }

        @Override
        public void start() {
            ZNLog.e("CourseCatalogFragment", "OnMediaControllOperationListener: start");
            if (courseCatalogFragment != null) {
                courseCatalogFragment.selectPager(1);
            }
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void endSeek() {

        }

        @Override
        public void startSeek() {

        }

        // Steps back through the catalog and then logs the tap, using the course shared in
        // PaCourseInfoFragment.courseItem for the id and title.
        @Override
        public void back() {
            if (courseCatalogFragment != null) {
                courseCatalogFragment.backPlayer();
                EventHelp.create(R.string
                        .courseDetail, R.string.courseDetail_click_media_back)
                        .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem
                                .getCourseId())
                        .put(context.getString(R.string.key_course_title), PaCourseInfoFragment
                                .courseItem.getCourseName())
                        .put(context.getString(R.string.key_page_from), getFrom())
                        .put("type", "音频")
                 .send(getFrom());
            }
        }

        @Override
        public void next() {
            if (courseCatalogFragment != null) {
                courseCatalogFragment.nextPlayer();
                EventHelp.create(R.string
                        .courseDetail, R.string.courseDetail_click_media_next)
                        .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem
                                .getCourseId())
                        .put(context.getString(R.string.key_course_title), PaCourseInfoFragment
                                .courseItem.getCourseName())
                        .put(context.getString(R.string.key_page_from), getFrom())
                        .put("type", "音频")
               .send(getFrom());
            }
        }

        // The speed is saved in CourseDetailHelper before it reaches the player, so initCtrBar and
        // doUpdateHead can apply it again after the player is rebound.
        @Override
        public void speed(float speed) {
            if (audioPlayer != null) {
                CourseDetailHelper.setAudioSpeed(speed);
                audioPlayer.setSpeed(speed);
            }

        }

        @Override
        public void changeScreen() {

        }

        // Handles the handout (0), share (1), forward (101) and backward (102) buttons; any other
        // id does nothing.
        @Override
        public void specialBtn(int id) {
            //id=0 讲义  id=1 分享 id=102 后退15秒 id=101 前进15秒
            if (id == 0) {
                // Uses the item at getCurClassPos, so that position must point inside the
                // courseware list when the handout button is pressed.
                ClassItem classItem = mCourseItem.getCourseWareList().get(mCourseItem.getCurClassPos());
                if (classItem.isHasWordDraft()) {
                    // Builds a word-draft web page for the current courseware and pushes it as a
                    // fragment, which needs mContext to be a BaseActivity.
                    WebViewParam webViewParam = new WebViewParam();
                    webViewParam.setType(WebViewType.WORDDRAFT);
                    webViewParam.setTitle(classItem.getFileName());
                    webViewParam.setId(classItem.getCoursewareId());
                    webViewParam.setUrl(RichTextUrlCreator.getUrl(classItem
                            .getCoursewareId(), ResourceType.TRAIN_COURSE_CONTRIBUTION));
                    webViewParam.setBackType(WebViewBackType.HOME);
                    webViewParam.setDesc(classItem.getCourseId());
                    ZNFragment znfragment = ZNFragment.newInstance(webViewParam);
                    ((BaseActivity) mContext).PushFragmentToDetails(znfragment);
                    // The analytics event differs by course kind: e-book courses log the ebook id
                    // and name, other courses log the courseware id and title under course keys.
                    if (mCourseItem.isExistBook()) {
                        // 电子书课程
                        EventHelp.create(R.string.courseDetail, R.string.book_onclick_word).put(
                                mContext.getString(R.string.key_ebook_id), classItem.getCoursewareId())
                                .put(mContext.getString(R.string.key_ebook_name), classItem.getFileName())
                                .send(mContext.getString(R.string.courseDetail));
                    } else {
                        // 音频课程
                        EventHelp.create(R.string.courseDetail, R.string.courseDetail_audio_show).put(
                                mContext.getString(R.string.key_course_id), classItem.getCoursewareId())
                                .put(mContext.getString(R.string.key_course_title), classItem.getFileName())
                                .send(mContext.getString(R.string.courseDetail));
                    }
                }
            } else if (id == 101) {
                if (audioPlayer == null) {
                    return;
                }
                // Jumps forward 15 s only when at least that much remains, and otherwise moves to
                // the next item. For example, with a duration of 600000 ms and a position of
                // 590000 ms, the remaining 10000 ms is under SEEK_TIME, so nextPlayer is called.
                if (audioPlayer.getZNMediaPlayer().getDuration() - audioPlayer.getZNMediaPlayer()
                        .getCurrentPosition() >= SEEK_TIME) {
                    audioPlayer.getZNMediaPlayer().seek(SEEK_TIME);
                } else if (courseCatalogFragment != null) {
                    courseCatalogFragment.nextPlayer();
                }
                //stats
                EventHelp.create(R.string.courseDetail, R.string.courseDetail_click_media_next15)
                        .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem
                                .getCourseId())
                        .put(context.getString(R.string.key_course_title), PaCourseInfoFragment.courseItem
                                .getCourseName())
                        .put(context.getString(R.string.key_page_from), getFrom())
                        .put("type", "音频")
                        .send(getFrom());
            } else if (id == 102) {
                if (audioPlayer == null) {
                    return;
                }
                // Passes a negative offset of 15000 ms.
                audioPlayer.getZNMediaPlayer().seek(-SEEK_TIME);
                EventHelp.create(R.string.courseDetail, R.string.courseDetail_click_media_back15)
                        .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem
                                .getCourseId())
                        .put(context.getString(R.string.key_course_title), PaCourseInfoFragment.courseItem
                                .getCourseName())
                        .put(context.getString(R.string.key_page_from), getFrom())
                        .put("type", "音频")
                   .send(getFrom());
            } else if (id == 1) {
                //share
                if (courseCatalogFragment != null) {
                    courseCatalogFragment.share();
                }
            }
        }
    };

    /**
     * Inflates R.layout.pacourseinfo_head through the Controller base class and keeps the catalog
     * fragment that most callbacks report back to.
     */
    public PaCourseInfoHead(Context context, CourseCatalogFragment courseCatalogFragment) {
        super(context, R.layout.pacourseinfo_head);
        mContext = context;
        this.courseCatalogFragment = courseCatalogFragment;
    }

    /**
     * Measures the root view with UNSPECIFIED specs in both directions, so the result is the
     * header's natural height with no parent limit.
     */
    public int getHeight() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        getView().measure(w, h);
        return getView().getMeasuredHeight();
    }

    /**
     * Switches the header between full screen and its normal slot. Landscape sets the window's
     * fullscreen flag, moves mHeadMain out of its parent into the activity's content view with
     * MATCH_PARENT size, and stretches the video frame. Portrait clears the flag, moves mHeadMain
     * back under this controller's root and sets the video frame to 200 dp. mContext must resolve
     * to an Activity, because scanForActivity's result is used without a null check.
     */
    public void resetHeight(boolean isLandScape) {
        if (isLandScape) {
            scanForActivity(mContext).getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (mHeadMain != null) {
                ViewGroup decorView = (ViewGroup) scanForActivity(mContext).findViewById
                        (android.R.id.content);
                decorView.setBackgroundResource(R.color.black);
                // A view may have only one parent, so mHeadMain is removed from its current one
                // before addView.
                ViewGroup headParent = (ViewGroup) mHeadMain.getParent();
                if (headParent != null) {
                    headParent.removeView(mHeadMain);
                }
                // The same params object is given to the content view and then to mHeadMain, so
                // both get the full-size values.
                ViewGroup.LayoutParams params = decorView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                decorView.setLayoutParams(params);
                mHeadMain.setLayoutParams(params);
                decorView.addView(mHeadMain);

                mflVideo.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                mflVideo.requestLayout();
            }
        } else {
            scanForActivity(mContext).getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
            if (mHeadMain != null) {
                ViewGroup decorView = (ViewGroup) scanForActivity(mContext).findViewById
                        (android.R.id.content);
                // Moves the header back only while it still has a parent, so calling portrait
                // twice does not add it twice.
                if (decorView.getChildCount() > 0 && mflVideo != null) {
                    ViewGroup headParent = (ViewGroup) mHeadMain.getParent();
                    if (headParent != null) {
                        headParent.removeView(mHeadMain);
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(ViewGroup
                                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup) getView()).addView(mHeadMain, params);
                        mflVideo.getLayoutParams().height = SizeUtils.dp2pix(mContext, 200);
                        mflVideo.requestLayout();
                    }
                }
            }
        }

    }

    /**
     * Walks down the ContextWrapper chain through getBaseContext until it finds an Activity, and
     * returns null for a null context or a chain that ends without one.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    /**
     * 设置返回按钮
     *
     * @param resId
     */
    private void setBackIco(@DrawableRes int resId) {
        // Under the new style the back icon set in findViewById is kept, so this call does
        // nothing.
        if (!courseCatalogFragment.showNewStyle()) {
            ivBack.setImageDrawable(mContext.getResources().getDrawable(resId));
        }
    }

    /**
     * @param isVideo
     * @param type    视频 or 音频 TYPE_VIDEO  TYPE_AUDIO
     */
    public void updateUI(boolean isVideo, int type) {//-1默认 0视频 1音频
        // The stored type is what resumeCurCourse and pauseCurCourse check later.
        mType = type;
        // isVideo true means a playable item is selected. Audio shows the audio area, handout
        // button and cover image and lets the content scroll, video shows the video frame and
        // fixes the content, and any other type only adjusts the icons. False falls back to the
        // plain cover header.
        if (isVideo) {
            if (TYPE_AUDIO == type) {
                mflAudio.setVisibility(View.VISIBLE);
                showManuscript();
                mflVideo.setVisibility(View.GONE);
                // Reads mCourseItem without a null check, so an audio update needs the course to
                // be set first.
                setCourseImage(mCourseItem.getS_imageUrl());
                courseCatalogFragment.setContentScroll();
                imCourseShare.setImageDrawable(mContext.getResources().getDrawable(R.drawable.course_detail_share));
                setBackIco(R.drawable.img_mine_point_back);

            } else if (type == TYPE_VIDEO) {
                mflVideo.setVisibility(View.VISIBLE);
                mflAudio.setVisibility(View.GONE);
                courseCatalogFragment.setContentNoScroll();
                imCourseShare.setImageDrawable(mContext.getResources().getDrawable(R.drawable.course_share_video));
                setBackIco(R.drawable.course_detail_white_back);
            } else {
                imCourseShare.setImageDrawable(mContext.getResources().getDrawable(R.drawable.course_detail_share));
                setBackIco(R.drawable.img_mine_point_back);
                courseCatalogFragment.setContentNoScroll();
            }
            flar_image.setVisibility(View.GONE);
            if (mCourseItem != null) {
                setShareEnable(TextUtils.equals("1", mCourseItem.getIsShare()));
            }
        } else {
            rllearninfo.setVisibility(View.GONE);
            mflVideo.setVisibility(View.GONE);
            mflAudio.setVisibility(View.GONE);
            flar_course_image.setVisibility(View.VISIBLE);
            flar_image.setVisibility(View.VISIBLE);
            llhead.setVisibility(View.VISIBLE);
            imCourseShare.setImageDrawable(mContext.getResources().getDrawable(R.drawable.course_detail_share));
            setBackIco(R.drawable.img_mine_point_back);
            courseCatalogFragment.setContentNoScroll();
        }

        // The new style always uses the video share icon, overriding whatever the branches above
        // chose.
        if (courseCatalogFragment.showNewStyle()) {
            imCourseShare.setImageDrawable(mContext.getResources().getDrawable(R.drawable.course_share_video));
        }

        // Keeps the toolbar in step with the real playback state whenever the layout changes.
        if (audioPlayer != null) {
            courseCatalogFragment.setToolbarState(audioPlayer.isPlaying());
        }
    }

    /**
     * Cover-only header used when nothing can be played: hides the learning info, video and audio
     * areas, shows the cover, and marks the toolbar inactive.
     */
    public void updateDefualtHeadUI() {
        rllearninfo.setVisibility(View.GONE);
        mflVideo.setVisibility(View.GONE);
        mflAudio.setVisibility(View.GONE);
        flar_course_image.setVisibility(View.VISIBLE);
        flar_image.setVisibility(View.VISIBLE);
        llhead.setVisibility(View.VISIBLE);
        setBackIco(R.drawable.img_mine_point_back);
        courseCatalogFragment.setContentNoScroll();
        courseCatalogFragment.setToolbarState(false);
    }

    /**
     * Looks up the courseware with the given id in the shared course and returns the items that
     * follow it, as computed by the private overload. If the shared course, its list or the id is
     * missing, the result is an empty list. If an id appears twice, the last match is used.
     */
    public static List<ClassItem> getContinuousList(String courseItemId, int type) {
        List<ClassItem> list = new ArrayList<>();
        if (PaCourseInfoFragment.courseItem != null) {
            List<ClassItem> courseware = PaCourseInfoFragment.courseItem.getCourseWareList();
            if (courseware == null) return list;

            ClassItem curCw = null;
            for (int i = 0; i < courseware.size(); i++) {
                if (courseware.get(i).getCoursewareId().equals(courseItemId)) {
                    curCw = courseware.get(i);
                }
            }
            if (curCw != null) {
                list = getContinuousList(PaCourseInfoFragment.courseItem, curCw, type);
            }

        }
        return list;
    }

    /**
     * 隐藏分享按钮。
     *
     * @param isEnable
     */
    public void setShareEnable(boolean isEnable) {
        // Whatever the argument, the share icon and the new-style control view's share button end
        // up disabled.
        if (mflAudio.getVisibility() == View.VISIBLE) {//音频课程
            if (courseCatalogFragment.showNewStyle()) {

            } else {

            }
        }
        imCourseShare.setVisibility(View.GONE);
        if (mAudio2ControllView != null) {
            mAudio2ControllView.setShareEnable(false);
        }
    }

    /**
     * @param type      0视频 1音频
     * @return 连续课程列表
     */
    private static List<ClassItem> getContinuousList(CourseItem courseItem, ClassItem curCw, int type) {
        // Collects the run of items right after curCw that can play one after another. Locked
        // store items that are neither bought nor free to try, on a course whose state is not "5",
        // are skipped without ending the run. For audio, the run ends at the first item whose type
        // is not "audio". For video, it ends at the first non-video item or at a change of
        // orientation.
        List<ClassItem> classlist = courseItem.getCourseWareList();
        String classOrientation = curCw.getOrientation();
        List<ClassItem> list = new ArrayList<>();
        int curCwPos = -1;
        for (int i = 0; i < classlist.size(); i++) {
            if (classlist.get(i).getCoursewareId().equals(curCw.getCoursewareId())) {
                curCwPos = i;
                break;
            }
        }
        // Example: the list [A video landscape (current), B video landscape, C video portrait]
        // returns [B] and sets mustPosStart to 1, and below that moves the course's current
        // position to 1. An audio example: [a0 (current), a1, a2, document, a4] returns [a1, a2].
        int mustPosStart = -1;
        for (int i = curCwPos + 1; i < classlist.size(); i++) {
            String strType = classlist.get(i).getType();

            if (PaCourseInfoFragment.courseItem != null
                    && PaCourseInfoFragment.courseItem.isStoreCourse()
                    && !"5".equals(PaCourseInfoFragment.courseItem.getState())
                    && !PaCourseInfoFragment.courseItem.isBought()
                    && !"1".equals(classlist.get(i).getIsFreeExp())) {//未购买且非免费体验的课件跳过
                continue;
            }
            if (type == TYPE_VIDEO) {
                if (CourseDetailHelper.isVideoCourse(strType)) {
                    if (classOrientation.equals(classlist.get(i).getOrientation())) {
                        if (mustPosStart == -1) {
                            mustPosStart = i;
                        }
                        list.add(classlist.get(i));
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } else if (TYPE_AUDIO == type) {
                if (strType.equals(STRING_TYPE_AUDIO)) {
                    list.add(classlist.get(i));
                } else {
                    break;
                }
            }
        }
        // Only video playback moves the shared current position, to the first item that follows;
        // audio leaves it untouched.
        if (mustPosStart != -1 && type == TYPE_VIDEO) {
            courseItem.setCurClassPos(mustPosStart);
        }
        return list;
    }


    /**
     * 调用播放音频接口
     */
    public static void playAudio(ClassItem selectClassItem, BaseActivity activity, PaCourseInfoHead head
            , boolean playNew, boolean canSpeed) {
        // Turns the selected catalog item into an AudioInfo. A downloadState of 3 plays the local
        // file, and anything else streams the class URL. PaCourseInfoFragment.courseItem must be
        // set, because its name and store flag are read without a check.
        CoursewareItem curCw = CourseDataUtil.coverCourseFrom(selectClassItem);
        String strUrl;
        // 3：已下载完成，播放本地文件
        if (curCw.getDownloadState() == 3) {
            strUrl = curCw.getLocalFilePath();
        } else {
            strUrl = curCw.getClassUrl();
        }
        AudioInfo audioInfo = new AudioInfo();
        if (selectClassItem.isCanSeek()) {
            audioInfo.setCanSeek(1);
        } else {
            audioInfo.setCanSeek(0);
        }
        audioInfo.setCanSpeed(canSpeed);
        audioInfo.setPlayNew(playNew);
        audioInfo.setCourseTitle(PaCourseInfoFragment.courseItem.getCourseName());
        audioInfo.setStrUrl(strUrl);
        audioInfo.setCourseWareId(selectClassItem.getCoursewareId());
        audioInfo.setCourseId(selectClassItem.getCourseId());
        audioInfo.setCourseWareTitle(selectClassItem.getFileName());
        audioInfo.setImageUrl(selectClassItem.getImg());
        audioInfo.setStoreCourse(PaCourseInfoFragment.courseItem.isStoreCourse());
        playAudio(audioInfo, activity, head);
    }

    /**
     * Starts AudioService with a playlist that begins with info and continues with the audio items
     * that follow it. Those following items use their play URL, not a local file path. After that
     * it wires the head's control bar, shares the event helper with the floating audio widget, and
     * starts supervision for supervised courses.
     */
    public static void playAudio(AudioInfo info, BaseActivity activity, PaCourseInfoHead head) {
        Intent intent = new Intent();
        intent.setClass(activity, AudioService.class);

        ArrayList<AudioInfo> audioInfos = new ArrayList<>();
        List<ClassItem> listTemp = getContinuousList(info.getCourseWareId(), TYPE_AUDIO);
        audioInfos.add(info);
        for (int i = 0; i < listTemp.size(); i++) {
            ClassItem classItem = listTemp.get(i);
            AudioInfo audioInfoTeme = new AudioInfo();
            if (classItem.isCanSeek()) {
                audioInfoTeme.setCanSeek(1);
            } else {
                audioInfoTeme.setCanSeek(0);
            }
            audioInfoTeme.setCanSpeed(info.isCanSpeed());
            audioInfoTeme.setCourseTitle(PaCourseInfoFragment.courseItem.getCourseName());
            audioInfoTeme.setStrUrl(classItem.getPlayUrl());
            audioInfoTeme.setCourseWareId(classItem.getCoursewareId());
            audioInfoTeme.setCourseId(classItem.getCourseId());
            audioInfoTeme.setCourseWareTitle(classItem.getFileName());
            audioInfoTeme.setImageUrl(classItem.getImg());
            audioInfoTeme.setStoreCourse(PaCourseInfoFragment.courseItem.isStoreCourse());
            audioInfos.add(audioInfoTeme);
        }
        // The playlist goes under the extra key "znplaylist" together with the play action string,
        // which is how the service tells a play request apart.
        intent.putParcelableArrayListExtra("znplaylist", audioInfos);
        intent.setAction("com.wyl.music.PLAY_ACTION");
        activity.startService(intent);
        if (head != null) {
            // The binder may have arrived earlier through bindService, so the controls are rewired
            // against it here. initCtrBar does nothing while audioPlayer is still null.
            head.initCtrBar();
        }
        if (PaCourseInfoFragment.courseItem != null) {
            AudioWidgetManager.getInstance().setCourseEventHelper(mEventHelper);
        }

        if (PaCourseInfoFragment.courseItem != null
                && PaCourseInfoFragment.courseItem.isSuperVise()) {
            // Supervision starts only for a new playback request, not when an existing session is
            // resumed.
            if (info.isPlayNew()) {
                ZNLog.e("CourseCatalogFragment :", "playAudio");
                SuperviseHelper.startSupervise(activity, info.getCourseId(), info.getCourseWareId());
            }
        }
    }

    public static void playLandVideo(ClassItem selectClassItem, BaseActivity activity,
                                     boolean isW, boolean isCatClick) {
        // The caller's isCatClick is passed on as isCatClick, which sets playNew, and speed can
        // always be changed here. Check the order of the five-argument overload's parameters before
        // changing either call.
        playLandVideo(selectClassItem, activity, isW, isCatClick, true);
    }

    public static void playLandVideo(ClassItem selectClassItem, BaseActivity activity,
                                     boolean isW, boolean isCatClick, boolean isFirst) {
        // Publishes the chosen item and its rated flag through the CMGlobalLogic singleton before
        // the player fragment is built. As with audio, downloadState 3 selects the local file.
        CoursewareItem curCw = CourseDataUtil.coverCourseFrom(selectClassItem);
        CMGlobalLogic.getInstance().mPlayUIData.item = curCw;
        CMGlobalLogic.getInstance().mWmlUIData.bool = curCw.isRated();
        String title = curCw.getTitle();
        String strUrl;
        // 3：已下载完成，播放本地文件
        if (curCw.getDownloadState() == 3) {
            strUrl = curCw.getLocalFilePath();
        } else {
            strUrl = curCw.getClassUrl();
        }
        VideoParam param = new VideoParam();
        param.setUrl(strUrl);
        param.setLand(true);
        param.setTitle(title);
        param.setFrom(ZNApplication.getZNContext().getString(
                R.string.courseDetail_play2));
        // isFirst decides whether speed can be changed, isW chooses the mini screen, and
        // isCatClick sets playNew.
        param.setCanSpeed(isFirst);
        param.setCanSeek(curCw.isCanSeek());
        if (!isW) {
            param.setMiniScreen(false);
        } else {
            param.setMiniScreen(true);
        }
        param.setFromCatalog(true);
        param.setclassid(selectClassItem.getCoursewareId());
        param.setPlayNew(isCatClick);
        param.setSupervise(selectClassItem.isSupervise() ? true : false);
        param.setCourseId(selectClassItem.getCourseId());
        isPlayingLandVideo = true;
        curvideoBiliFragment = VideoBiliFragment
                .newInstance(param);
        // Replaces whatever occupies R.id.videoarea. commitAllowingStateLoss lets the commit go
        // ahead even after the activity has saved its state.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.videoarea, curvideoBiliFragment)
                .commitAllowingStateLoss();
        curvideoBiliFragment.setEventHelper(mEventHelper);
        curvideoBiliFragment.setSpeedMargin(SizeUtils.dp2pix(activity, 48), 0);
    }


    /**
     * The new style shows mAudio2ControllView and hides the other, so each caller gets the view
     * actually on screen.
     */
    private AbstractMediaControllView getAudioMediaControllView() {
        if (courseCatalogFragment.showNewStyle()) {
            return mAudio2ControllView;
        }
        return mAudioControllView;
    }

    /**
     * Links the current control view and the service's media player in both directions, then
     * applies the course's double-speed permission, any saved speed other than 0, and this
     * header's listeners. It does nothing until both the view and the player exist, and it is
     * called again after each bind or playlist start.
     */
    public void initCtrBar() {
        if (getAudioMediaControllView() == null) {
            return;
        }
        if (audioPlayer == null) {
            return;
        }
        getAudioMediaControllView().setMediaPlayer(audioPlayer.getZNMediaPlayer());
        audioPlayer.getZNMediaPlayer().setMediaControllView(getAudioMediaControllView());
        // Reads the shared course without a check, so PaCourseInfoFragment.courseItem must be set
        // by the time the player is connected.
        audioPlayer.getZNMediaPlayer().setCanSpeed(PaCourseInfoFragment.courseItem.isOpenDouble());
        if (CourseDetailHelper.getAudioSpeed() != 0) {
            audioPlayer.getZNMediaPlayer().setSpeed(CourseDetailHelper.getAudioSpeed());
        }
        audioPlayer.getZNMediaPlayer().setMediaPlayerOperationListener(mediaPlayerOperationListener);
        audioPlayer.getZNMediaPlayer().setOnErrorListener(onErrorListener);
    }


    /**
     * BIND_AUTO_CREATE starts AudioService if it is not running. The binder is cast to
     * IAudioPlayer and the controls are wired as soon as it arrives, so audioPlayer stays null
     * until then. release undoes this binding.
     */
    private void bindService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                audioPlayer = (IAudioPlayer) service;
                initCtrBar();
            }
        };
        Intent intent = new Intent();
        intent.setClass(context, AudioService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 控制音频课音频上是否有 讲义 按钮
     */
    private void showManuscript() {
        // Enables the handout button on both control views for the current item, but only when
        // both were found in the layout.
        ClassItem classItem = mCourseItem.getCourseWareList().get(mCourseItem.getCurClassPos());
        if (mAudio2ControllView != null && mAudioControllView != null) {
            mAudioControllView.setWordBtnEnable(classItem.isHasWordDraft());
            mAudio2ControllView.setWordBtnEnable(classItem.isHasWordDraft());
        }

    }

    @Override
    public void findViewById() {
        mHeadMain = (RelativeLayout) getView().findViewById(R.id.rl_head_main);
        flar_image = (ViewGroup) getView().findViewById(R.id.flar_image);
        flar_image_book = (RoundedImageView) getView().findViewById(R.id.flar_image_book);
        flar_image_audio_book = (RoundedImageView) getView().findViewById(R.id.flar_image_audio_book);
        flar_course_image = (RoundedImageView) getView().findViewById(R.id.flar_course_image);
        flar_course_image_audio = (RoundedImageView) getView().findViewById(R.id.flar_course_image_audio);
        flar_book_new_bg = getView().findViewById(R.id.flar_book_style_bg);
        flar_audio_book_new_bg = getView().findViewById(R.id.flar_audio_book_style_bg);
        imCourseBg = ((ImageView) getView().findViewById(R.id.flar_course_image_bg));
        imBookBg = ((ImageView) getView().findViewById(R.id.flar_image_book_bg));
        imAudioCourseBg = ((ImageView) getView().findViewById(R.id.flar_course_image_audio_bg));
        imAudioBookBg = ((ImageView) getView().findViewById(R.id.flar_image_audio_book_bg));
        llhead = (LinearLayout) getView().findViewById(R.id.llhead);
        mflVideo = (FrameLayout) getView().findViewById(R.id.videoarea);
        mflAudio = (RelativeLayout) getView().findViewById(R.id.audioarea);
        mMediaLayout = (RelativeLayout) getView().findViewById(R.id.parent_audioarea);
        imCourseShare = (ImageView) getView().findViewById(R.id.im_course_share);

        mAudioControllView = (WhiteAudioMediaControllView) getView().findViewById(R.id.wav_audio_view);
        mAudio2ControllView = (WhiteAudio2MediaControllView) getView().findViewById(R.id.wav_audio_2_view);
        rllearninfo = (RelativeLayout) getView().findViewById(R.id.rllearninfo);
        tvlearninfo = (TextView) getView().findViewById(R.id.tvlearninfo);
        tvcontinuelearn = (TextView) getView().findViewById(R.id.tvcontinuelearn);
        tvrelearn = (TextView) getView().findViewById(R.id.tvrelearn);

        // The new style enlarges the audio area to 258 dp, shows the second control view instead
        // of the first, and uses the video share icon.
        if (courseCatalogFragment.showNewStyle()) {
            ViewGroup.LayoutParams params = mflAudio.getLayoutParams();
            params.height = (int) SizeUtils.dp2pix(258);
            mflAudio.setLayoutParams(params);
            mAudioControllView.setVisibility(View.GONE);
            mAudio2ControllView.setVisibility(View.VISIBLE);
            imCourseShare.setImageDrawable(mContext.getResources().getDrawable(R.drawable.course_share_video));
        }

        // Continue-learning plays the current item through doItemClick, then logs the item with
        // its position taken from the stored course record.
        tvcontinuelearn.setOnClickListener(new ViewClickClockListener() {
            @Override
            public void onClockClick(View v) {
                doStartPlay();
                Context context = ZNApplication.getZNContext();
                ClassItem classItem = getCurClassItem();
                if (classItem != null) {
                    CourseRecord cr = new CourseRecord();
                    EventHelp.create(R.string.courseDetail, R.string.courseDetail_continue_play)
                            .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem
                                    .getCourseId())
                            .put(context.getString(R.string.key_course_title), PaCourseInfoFragment
                                    .courseItem.getCourseName())
                            .put(context.getString(R.string.key_course_ware_id), String.valueOf(classItem
                                    .getCoursewareId()))
                            .put(context.getString(R.string.key_course_ware_title), classItem
                                    .getFileName())
                            .put(context.getString(R.string.key_page_from), getFrom())
                            .put(context.getString(R.string.key_position),
                                    String.valueOf(cr.getClassPos(classItem.getCourseId(), classItem
                                            .getCoursewareId())))
                    .send(getFrom());
                }
            }
        });
        tvrelearn.setOnClickListener(new ViewClickClockListener() {
            @Override
            public void onClockClick(View v) {
                // Writes -1 as the saved play position for the current item before starting
                // playback, then logs the replay.
                CourseRecord cr = new CourseRecord();
                ClassItem classItem = mCourseItem.getCourseWareList().get(mCourseItem.getCurClassPos());
                cr.setPlayPos(classItem, mCourseItem.isStoreCourse(), -1L);
                Context context = ZNApplication.getZNContext();
                if (classItem != null) {
                    EventHelp.create(R.string.courseDetail, R.string.courseDetail_replay)
                            .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem
                                    .getCourseId())
                            .put(context.getString(R.string.key_course_title), PaCourseInfoFragment
                                    .courseItem.getCourseName())
                            .put(context.getString(R.string.key_course_ware_id), String.valueOf
                                    (classItem.getCoursewareId()))
                            .put(context.getString(R.string.key_course_ware_title), classItem
                                    .getFileName())
                            .put(context.getString(R.string.key_page_from), getFrom())
                      .send(getFrom());
                }
                doStartPlay();
            }
        });

        mivStartPlay = (ImageView) getView().findViewById(R.id.startplay);
        // The small play button switches to pager 1 and starts through playPostionDataFromHead.
        // The event records whether the item plays full screen or small.
        mivStartPlay.setOnClickListener(new ViewClickClockListener() {
            @Override
            public void onClockClick(View v) {
                courseCatalogFragment.selectPager(1);
                doStartPlay(true);
                Context context = ZNApplication.getZNContext();
                ClassItem classItem = getCurClassItem();
                if (classItem != null) {
                    EventHelp.create(R.string.courseDetail, R.string.courseDetail_click_play)
                            .put(context.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem
                                    .getCourseId())
                            .put(context.getString(R.string.key_course_title), PaCourseInfoFragment.courseItem
                                    .getCourseName())
                            .put(context.getString(R.string.key_course_ware_id), String
                                    .valueOf(classItem.getCoursewareId()))
                            .put(context.getString(R.string.key_course_ware_title), classItem
                                    .getFileName())
                            .put(context.getString(R.string.key_page_from), getFrom())
                            .put(context.getString(R.string.key_screen_status), context.getString(CourseDetailHelper.isLand(classItem)
                                    ? R.string.value_full_screen : R.string.value_small_screen))
                      .send(getFrom());
                }
            }
        });

        ivBack = (ImageView) getView().findViewById(R.id.ivback);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseCatalogFragment != null) {
                    courseCatalogFragment.back();
                }
            }
        });
        if (courseCatalogFragment.showNewStyle()) {
            ivBack.setImageDrawable(ivBack.getContext().getResources().getDrawable
                    (R.drawable.img_mine_point_back_gray_bac));
            mivStartPlay.setImageDrawable(mivStartPlay.getContext().getResources().getDrawable(R
                    .drawable.course_detail_playnew_2));
        }
        imCourseShare.setOnClickListener(new ViewClickClockListener() {
            @Override
            public void onClockClick(View v) {
                if (courseCatalogFragment != null) {
                    courseCatalogFragment.share();
                }
            }
        });

        // Must run after the new-style check above, so the listener is attached to the control
        // view that is shown. The service is bound last, and its callback's initCtrBar then finds
        // the views already set up.
        getAudioMediaControllView().setOnMediaOperationListener(mediaOperationListener);
        bindService();

    }

    /**
     * Returns null when no course is set or the current position is past the end of the list.
     */
    private ClassItem getCurClassItem() {
        if (mCourseItem == null) return null;
        if (mCourseItem.getCourseWareList().size() > mCourseItem.getCurClassPos()) {
            return mCourseItem.getCourseWareList().get(mCourseItem.getCurClassPos());
        }
        return null;
    }

    public void doStartPlay() {
        doStartPlay(false);
    }

    /**
     * @param check true:通过playPostionDataFromHead播放，false:通过doItemClick播放
     */
    private void doStartPlay(boolean check) {
        // Nothing happens without a course, when the catalog refuses the click, or when the
        // current position is past the list end. Catalog positions are the courseware index plus
        // 2, so index 0 becomes 2.
        if (mCourseItem == null) return;
        if (!courseCatalogFragment.canDoClick(mCourseItem.getCurClassPos(), mCourseItem))
            return;
        if (mCourseItem.getCourseWareList().size() > mCourseItem.getCurClassPos()) {
            if (check) {
                courseCatalogFragment.playPostionDataFromHead(mCourseItem.getCurClassPos() + 2);
            } else {
                courseCatalogFragment.doItemClick(mCourseItem.getCurClassPos() + 2);
            }
        }
    }

    @Override
    public void updateView(CourseItem courseItem) {
        updateHead(courseItem);
    }

    //解绑媒资
    public void unbindPlayer() {
        if (audioPlayer != null) {
            audioPlayer.getZNMediaPlayer().unsetMediaControllView();
            audioPlayer.getZNMediaPlayer().setMediaPlayerOperationListener(null);
            audioPlayer.getZNMediaPlayer().setOnErrorListener(null);
        }
    }

    /**
     * 解绑并销毁音频播放器
     */
    public void destoryMp() {
        // Clears both directions of the controller link and the listeners before destroying the
        // player, so no callback reaches this header afterwards.
        if (getAudioMediaControllView() != null) {
            getAudioMediaControllView().setMediaPlayer(null);
        }
        if (audioPlayer != null) {
            audioPlayer.getZNMediaPlayer().unsetMediaControllView();
            audioPlayer.getZNMediaPlayer().setMediaPlayerOperationListener(null);
            audioPlayer.getZNMediaPlayer().setOnErrorListener(null);
            audioPlayer.doDestoryMp();
        }
    }

    /**
     * 离开界面时，audioPlayer已经初始化，且
     * 1. 当前为假播放，或
     * 2. 未在播放且audioPlayer当前courseId == 课程courseId
     * 则销毁播放器
     */
    public void tryDestoryMp() {
        // Destroys the player when it is only fake-playing, or when it is idle on this very
        // course. For example, a paused session of this course is destroyed, while a session of
        // another course, or any session still playing, is kept.
        if (audioPlayer != null && (audioPlayer.isFakePlay() || PaCourseInfoFragment.courseItem != null && !audioPlayer.isPlaying()
                && audioPlayer.getCurrentAudioInfo() != null
                && audioPlayer.getCurrentAudioInfo().getCourseId().equals(PaCourseInfoFragment
                .courseItem.getCourseId())
                )) {
            audioPlayer.getZNMediaPlayer().unsetMediaControllView();
            audioPlayer.getZNMediaPlayer().setMediaPlayerOperationListener(null);
            audioPlayer.getZNMediaPlayer().setOnErrorListener(null);
            audioPlayer.doDestoryMp();
        }
    }

    public void doUpdateHead() {
        if (mCourseItem == null) {
            return;
        }
        // The share state is applied before the position checks, so it is updated even when the
        // method returns early.
        setShareEnable(TextUtils.equals("1", mCourseItem.getIsShare()));
        iCurCourseware = mCourseItem.getCurClassPos();
        if (iCurCourseware == -1) {
            return;
        }
        if (mCourseItem.getCourseWareList().size() <= iCurCourseware) {
            return;
        }
        ClassItem curCw = mCourseItem.getCourseWareList().get(iCurCourseware);
        setCourseImage(curCw.getImg());
        // Only the first update decides how the header starts. If the service is ready with audio
        // from this same course, the audio UI is restored with its speed, seek permission and
        // current position. Otherwise the learning record is used.
        if (isFrist) {
            isFrist = false;
            AudioInfo audioInfo = null;
            if (audioPlayer != null) {
                audioInfo = audioPlayer.getCurrentAudioInfo();
            }

            mHasAudioInit = true;
            if (audioInfo != null
                    && audioPlayer.isReadyToPlay()
                    && curCw.getCourseId().equals(audioInfo.getCourseId())) {//音频课程同一个课程
                setCourseImage(curCw.getImg());
                updateUI(true, TYPE_AUDIO);
                getAudioMediaControllView().setCanSpeed(mCourseItem.isOpenDouble());
                getAudioMediaControllView().setCanFF(audioPlayer
                        .getCurrentAudioInfo().isCanSeek() == 1);
                if (CourseDetailHelper.getAudioSpeed() != 0) {
                    getAudioMediaControllView().setSpeed(CourseDetailHelper.getAudioSpeed());
                }
                getAudioMediaControllView().setCurPosition((int) audioPlayer.getCurPos(), false);
            } else {//学习记录
                if (!TextUtils.isEmpty(mCourseItem.getCourseName())) {
                    CourseCatalogFragment.course_Title = mCourseItem.getCourseName();
                }
                CourseRecord cr = new CourseRecord();
                // A stored record for the current item (anything but -1) resumes that item through
                // the catalog, but only when no player is already ready. If the catalog cannot
                // open it, the plain cover header is shown.
                long classId = cr.getClassPos(mCourseItem.getCourseId(), curCw
                        .getCoursewareId());
                if (classId != -1) {
                    int size = mCourseItem.getCourseWareList().size();
                    int classPos = mCourseItem.getCurClassPos();
                    if (size > mCourseItem.getCurClassPos()
                            && (audioPlayer == null || !audioPlayer.isReadyToPlay())) {
                        if (guestStoreCourse(classPos)) return;
                        boolean doSucess = courseCatalogFragment
                                .doItemClick(classPos + 2, false);
                        if (!doSucess) {
                            updateDefualtHeadUI();
                        }
                    }
                } else {
                    // Without a record, an audio course whose first item is audio opens that item
                    // (catalog position 2). Any other course shows the cover header.
                    List<ClassItem> list = mCourseItem.getCourseWareList();
                    if (list != null && list.get(0) != null && CourseDetailHelper.isAudioCourse(list
                            .get(0).getType())
                            && (audioPlayer == null || !audioPlayer.isReadyToPlay())) {
                        if (guestStoreCourse(0)) return;
                        courseCatalogFragment.doItemClick(2, false);
                    } else {
                        updateDefualtHeadUI();
                    }
                }

            }
        } else {
            // On later updates the binding may have been replaced, so only the controls are
            // rewired.
            initCtrBar();
        }

        // E-book courses that are pure books hide the play button. Others get the book play icon
        // and an 81 dp top margin on the header block. Tapping the cover starts playback just as
        // the small play button does.
        if (mCourseItem.isExistBook()) {//电子书
            if (mCourseItem.isBookCourse()) {
                mivStartPlay.setVisibility(View.GONE);
            } else {
                mivStartPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                        .book_play));
                //调整布局
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llhead
                        .getLayoutParams();
                lp.topMargin = (int) SizeUtils.dp2pix(context, 81);
                llhead.setLayoutParams(lp);
            }
            flar_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Passes the clicked view to ViewClickLock before the catalog and player
                    // calls.
                    ViewClickLock.target(arg0);
                    courseCatalogFragment.selectPager(1);
                    doStartPlay(true);

                }
            });
        }
    }

    /**
     * @param courseItem
     */
    private void updateHead(final CourseItem courseItem) {
        // The static event helper is rebuilt for each new course, so the static play helpers log
        // against the latest course.
        this.mCourseItem = courseItem;
        mEventHelper = new CourseEventHelper(R.string.courseDetail,
                getFrom(), mCourseItem);
        doUpdateHead();
    }

    /**
     * Stretches an image to full width and 200 dp high with no top margin and square corners. It
     * only works when the view sits in a RelativeLayout, and views with other params are left
     * unchanged.
     */
    private void makeImageMax(ImageView imageView) {
        if (imageView != null && imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.height = SizeUtils.dp2pix(200);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            imageView.setLayoutParams(params);
            if (imageView instanceof RoundedImageView) {
                ((RoundedImageView) imageView).setCornerRadius(0, 0, 0, 0);
            }
        }
    }

    /**
     * Book courses show the book-shaped images, and under the new style also blurred copies
     * (radius 20) as backgrounds. Other courses show the course images. When loading fails, Glide
     * shows the default book or course drawable. mCourseItem must already be set.
     */
    private void setCourseImage(String imageUrl) {
        if (courseCatalogFragment.showNewStyle()) {
            makeImageMax(imBookBg);
            makeImageMax(imAudioBookBg);
            makeImageMax(flar_course_image);
            makeImageMax(flar_course_image_audio);
        }

        if (mCourseItem.isExistBook()) {//电子书
            flar_image_book.setVisibility(View.VISIBLE);
            flar_image_audio_book.setVisibility(View.VISIBLE);
            flar_course_image.setVisibility(View.GONE);
            flar_course_image_audio.setVisibility(View.GONE);
            imBookBg.setVisibility(View.VISIBLE);
            imAudioBookBg.setVisibility(View.VISIBLE);
            imCourseBg.setVisibility(View.GONE);
            imAudioCourseBg.setVisibility(View.GONE);
            Glide.with(mContext).load(imageUrl).error(R.drawable
                    .course_def_book).into(flar_image_book);
            Glide.with(mContext).load(imageUrl).error(R.drawable
                    .course_def_book).into(flar_image_audio_book);

            if (courseCatalogFragment.showNewStyle()) {
                Glide.with(mContext).load(imageUrl).error(R.drawable
                        .course_def_book).bitmapTransform(new BlurTransformation(mContext, 20)).into(imBookBg);
                Glide.with(mContext).load(imageUrl).error(R.drawable
                        .course_def_book).bitmapTransform(new BlurTransformation(mContext, 20)).into(imAudioBookBg);
                flar_book_new_bg.setVisibility(View.VISIBLE);
                flar_audio_book_new_bg.setVisibility(View.VISIBLE);

            }
        } else {
            flar_image_book.setVisibility(View.GONE);
            flar_image_audio_book.setVisibility(View.GONE);
            flar_course_image.setVisibility(View.VISIBLE);
            flar_course_image_audio.setVisibility(View.VISIBLE);
            flar_book_new_bg.setVisibility(View.GONE);
            flar_audio_book_new_bg.setVisibility(View.GONE);
            imBookBg.setVisibility(View.GONE);
            imAudioBookBg.setVisibility(View.GONE);
            imCourseBg.setVisibility(View.VISIBLE);
            imAudioCourseBg.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(imageUrl).error(R.drawable
                    .course_def_course).into(flar_course_image);
            Glide.with(mContext).load(imageUrl).error(R.drawable
                    .course_def_course).into(flar_course_image_audio);
        }
    }

    public void releaseResourse() {
        // Resource id 0 removes the background from the cover container.
        flar_image.setBackgroundResource(0);
    }

    @Override
    public void release() {
        // The control views are chosen through courseCatalogFragment, so they are detached before
        // that reference is cleared at the end. The service is unbound first, so no new binder
        // arrives during teardown.
        super.release();
        if (serviceConnection != null) {
            getView().getContext().unbindService(serviceConnection);
        }
        if (getAudioMediaControllView() != null) {
            getAudioMediaControllView().setMediaPlayer(null);
            mAudioControllView = null;
            mAudio2ControllView = null;
        }
        if (audioPlayer != null) {
            audioPlayer.getZNMediaPlayer().unsetMediaControllView();
            audioPlayer.getZNMediaPlayer().setMediaPlayerOperationListener(null);
            audioPlayer.getZNMediaPlayer().setOnErrorListener(null);
        }

        // Clearing the shared static lets the last video fragment be collected even though the
        // field outlives this header.
        curvideoBiliFragment = null;
        courseCatalogFragment = null;
    }

    public void play() {
        if (audioPlayer != null) {
            // Passes true, whereas the media player callbacks above pass false.
            audioPlayer.doResume(true);
        }
    }

    public void pause() {
        if (audioPlayer != null) {
            audioPlayer.doPause(true);
        }
    }

    public void onResume() {

    }


    public void onPause() {


    }


    //开始播放当前课程
    public void resumeCurCourse() {
        // Acts only while the header is in audio mode, so a video course never resumes the audio
        // service from here.
        if (audioPlayer != null) {
            if (mType == TYPE_AUDIO) {
                audioPlayer.doResume(true);
            }
        }
    }

    //暂停播放当前课程
    public void pauseCurCourse() {
        if (audioPlayer != null) {
            if (mType == TYPE_AUDIO) {
                audioPlayer.doPause(true);
            }
        }
    }

    /**
     * 游客音频课程特殊处理
     *
     * @param classPos 课件位置
     * @return true表示进行了特殊处理
     */
    private boolean guestStoreCourse(int classPos) {
        return false;
    }
}
