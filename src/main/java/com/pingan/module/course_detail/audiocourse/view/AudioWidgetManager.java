/*
 * Connects one audio playback to three outputs: an in-app floating control bar, a MediaSession for
 * headset and system media keys, and a foreground media notification. Callers push state in
 * through prepare, play, pause, setProgress, stop and release, and each call updates the bar, the
 * session's playback state and the notification together. User actions come back from the bar, the
 * session callbacks or notification broadcasts, and all of them pass through the handleOn methods
 * to the one listener given to setListener. The eager singleton builds the bar and lifecycle
 * callbacks at construction, but attachService must run before any playback call because the
 * session, notification intents and Glide all use the stored Service. Activity lifecycle callbacks
 * use class-based hide and stop lists and a resumed-minus-paused counter to decide whether the bar
 * may show.
 */
package com.pingan.module.course_detail.audiocourse.view;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pingan.base.ZNApplication;
import com.pingan.base.activity.DetailActivity;
import com.pingan.base.activity.DetailHWActivity;
import com.pingan.base.util.SizeUtils;
import com.pingan.common.core.bean.webview.WebViewType;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.activity.CommentActivity;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.other.web.WebViewFragmentNew;
import com.pingan.module.course_detail.support.CourseEventHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 音频播放管理，包括音频控制条，通知栏及耳机品控
 */
public class AudioWidgetManager extends BroadcastReceiver implements IAudioWidget {
    private final static String TAG = AudioWidgetManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so the constructor builds the floating bar from the
     * application context before any Service exists; everything that needs the Service waits for
     * attachService.
     */
    private static final AudioWidgetManager sInstance = new AudioWidgetManager();

    public static AudioWidgetManager getInstance() {
        return sInstance;
    }


    /**
     * 音频播放管理构造方法
     */
    private AudioWidgetManager() {
        initialize();
    }

    /**
     * 初始化控制条view
     */
    private void initialize() {
        initFloatPlayerView();
    }

    /**
     * 关联到Service，初始化Media&Notification
     *
     * @param service 需要与Media同生命时长的Service
     */
    public void attachService(Service service) {
        // Stored first because initMediaSession, initNotification, prepare's Glide call and
        // startNotification all dereference it; calling any of them before this method fails on a
        // null Service.
        mService = service;
        // Registered here rather than in the constructor, so the bar's visibility rules only start
        // tracking activities once a Service is attached; release unregisters the callbacks.
        ZNApplication.getAppInstance().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        initMediaSession();
        initNotification();
    }

    // 音频播放控制条
    private FloatPlayerView mFloatPlayerView;

    /**
     * Gate checked by showFloatPlayer and by the resume and stop callbacks; it starts false and is
     * turned on only by onActivityPaused leaving a hiding screen, by strongMakeShow, or by play's
     * isShowFragment branch.
     */
    private boolean isFloatPlayerEnabled;
    /**
     * Set true on every activity resume and false once mAppCount drops to zero or below;
     * showFloatPlayer refuses to show the bar while it is false.
     */
    private boolean isForeground = false;
    /**
     * Passed to FloatPlayerView.showFloatPlayer; it is set false on resume and true on pause, so a
     * show triggered from onActivityStopped uses whichever value the most recent pause or resume
     * left.
     */
    private boolean isFloatPlayerAttachToBottom;
    /**
     * Raised by play and cleared by stop, so it tracks whether there is audio to control,
     * independent of which screen is visible.
     */
    private boolean needToShowFloatPlayer;// 标记播放控制条是否需要显示

    /**
     * 初始化播放控制条，Activity生命周期监听
     */
    private void initFloatPlayerView() {
        // Built with the application context rather than an activity context, so the same bar
        // instance outlives individual screens.
        mFloatPlayerView = new FloatPlayerView(ZNApplication.getZNContext());
        // 音频控制条事件监听
        mWidgetListener = new OnAudioWidgetListenerProxy(new OnAudioWidgetListener() {
            @Override
            public void onPlay() {
                handleOnPlay();
            }

            @Override
            public void onPause() {
                handleOnPause();
            }

            @Override
            public void onContentClick() {
                handOnContentClick();
            }

            @Override
            public void onStop() {
                handleOnStop();
            }
        });
        mFloatPlayerView.setListener(mWidgetListener);

        // Activity生命周期监听
        mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                // Counts resumed minus paused activities. During a switch between screens the
                // outgoing pause usually runs before the incoming resume, so the count briefly
                // reaches zero and the bar is hidden; this callback then restores isForeground and
                // shows the bar again.
                mAppCount++;
                isForeground = true;
                isFloatPlayerAttachToBottom = false;
                // Checks run in priority order: a class on the stop list ends playback, a class on
                // the hide list disables the bar, and only detail activities have their fragments
                // inspected. Other activities leave isFloatPlayerEnabled unchanged.
                if (sActivityStopList.contains(activity.getClass())) {
                    handleOnStop();
                } else if (sActivityHideList.contains(activity.getClass())) {// activity隐藏播放控制条
                    isFloatPlayerEnabled = false;
                } else if (activity instanceof DetailActivity) {// fragment隐藏播放控制条
                    DetailActivity detailActivity = (DetailActivity) activity;
                    List<Fragment> fragmentList = detailActivity.getSupportFragmentManager().getFragments();

                    dealFragments(fragmentList);
                } else if (activity instanceof DetailHWActivity) {
                    DetailHWActivity detailActivity = (DetailHWActivity) activity;
                    List<Fragment> fragmentList = detailActivity.getSupportFragmentManager().getFragments();

                    dealFragments(fragmentList);
                }

                // When the bar is disabled this block neither shows nor hides it, so a disabled
                // state by itself does not remove a bar that is already visible.
                if (isFloatPlayerEnabled) {
                    if (needToShowFloatPlayer) {// 如果播放控制条需要显示
                        showFloatPlayer();
                    } else {// 不需要显示
                        hideFloatPlayer();
                    }
                }
                ZNLog.d(TAG, "onActivityResumed_" + activity.getClass().getSimpleName() + "_" + isFloatPlayerEnabled);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mAppCount--;
                // Makes the next show attach to the bottom; the following resume resets it to
                // false.
                isFloatPlayerAttachToBottom = true;
                // Leaving a screen that disabled the bar enables it again: a hide-list activity
                // directly, or a DetailActivity that hosts any hide-list fragment.
                if (sActivityHideList.contains(activity.getClass())) {
                    isFloatPlayerEnabled = true;
                } else if (activity instanceof DetailActivity) {
                    DetailActivity detailActivity = (DetailActivity) activity;
                    List<Fragment> fragmentList = detailActivity.getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragmentList) {
                        if (sFragmentHideList.contains(fragment.getClass())) {
                            isFloatPlayerEnabled = true;
                            break;
                        }
                    }
                }
                // Zero or below is treated as the whole app going to the background; isForeground
                // goes false, which blocks showFloatPlayer until the next resume.
                if (mAppCount <= 0) {
                    //整个应用退到后台
                    isForeground = false;
                    hideFloatPlayer();
                }

                ZNLog.d(TAG, "onActivityPaused_" + activity.getClass().getSimpleName() + "_" + isFloatPlayerEnabled);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Applies visibility again after the activity leaves the screen, using the flags
                // set by the preceding pause and any resume; showFloatPlayer still checks
                // isForeground, so nothing appears while the app is in the background.
                if (isFloatPlayerEnabled) {
                    if (needToShowFloatPlayer) {
                        showFloatPlayer();
                    } else {
                        hideFloatPlayer();
                    }
                }
                ZNLog.d(TAG, "onActivityStopped_" + activity.getClass().getSimpleName() + "_" + isFloatPlayerEnabled);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
    }

    /**
     * Each fragment is tested against the stop list, then the hide list, then the exam check, and
     * the loop ends at the first fragment that matches any of them. Example: with
     * [PaCourseInfoFragment, an EXAM WebViewFragmentNew], the first fragment matches the hide list
     * and breaks the loop, so the exam page does not stop playback.
     */
    private void dealFragments(List<Fragment> fragmentList) {
        for (Fragment fragment : fragmentList) {
            if (sFragmentStopList.contains(fragment.getClass())) {
                handleOnStop();
                break;
            } else if (sFragmentHideList.contains(fragment.getClass())) {
                isFloatPlayerEnabled = false;
                break;
            } else if (fragment instanceof WebViewFragmentNew) {// 考试及实训关闭音频播放
                WebViewFragmentNew webViewFragmentNew = (WebViewFragmentNew) fragment;
                if (webViewFragmentNew.getType() == WebViewType.EXAM
                    || webViewFragmentNew.getType() == WebViewType.EXAM_TRAINING) {
                    handleOnStop();
                    break;
                }
            }
        }
    }

    /**
     * Changes whether the bar should appear without showing or hiding it now; the next lifecycle
     * callback acts on the new value.
     */
    public void setNeedToShowFloatPlayer(boolean needToShowFloatPlayer) {
        this.needToShowFloatPlayer = needToShowFloatPlayer;
    }

    private void showFloatPlayer() {
        // Both the enable gate and the foreground flag must hold, otherwise the call is skipped
        // without notice.
        if (isFloatPlayerEnabled && isForeground) {
            mFloatPlayerView.showFloatPlayer(isFloatPlayerAttachToBottom);
        }
    }

    private void hideFloatPlayer() {
        // Unconditional, unlike showing, so stop and going to the background always remove the
        // bar.
        mFloatPlayerView.hideFloatPlayer();
    }

    /**
     * 音频播放控制条是否显示中
     * @return 返回控制条状态
     */
    public boolean isFloatPlayerAttached() {
        return mFloatPlayerView.isAttached();
    }

    /**
     * 判断是否显示fragment
     * @return 当前固定返回false
     */
    public boolean isShowFragment() {
        return false;
    }

    /**设置悬浮球做课程学习
     * @param courseEventHelper
     */
    public void setCourseEventHelper(CourseEventHelper courseEventHelper) {
        // Delegates to the proxy created in initFloatPlayerView, which exists from construction,
        // so this may be called before attachService.
        mWidgetListener.setEventHelper(courseEventHelper);
    }

    /**
     * 静默做播放显示控制
     * @param show
     */
    public void strongMakeShow(boolean show) {
        // Sets all three visibility flags to the same value without touching the view; the change
        // takes effect at the next showFloatPlayer call, for example from play or a lifecycle
        // callback. Passing true also makes later shows attach to the bottom.
        isFloatPlayerEnabled = show;
        isForeground = show;
        isFloatPlayerAttachToBottom = show;
    }
    // 音频播放通知栏
    private MediaSessionCompat mMediaSession;
    /**
     * Holds the latest metadata; createNotification returns null until prepare has set it, so no
     * notification is posted before a track is prepared.
     */
    private MediaMetadataCompat mMetadata;
    /**
     * Created in initMediaSession and then rebuilt by every setPlaybackState call, which keeps its
     * action mask.
     */
    private PlaybackStateCompat mPlaybackState;

    private Service mService;

    private static final List<Class> sActivityHideList = new ArrayList<>();// 隐藏音频控制条Activity
    private static final List<Class> sFragmentHideList = new ArrayList<>();// 隐藏音频控制条Fragment
    private static final List<Class> sActivityStopList = new ArrayList<>();// 关闭音频Activity
    private static final List<Class> sFragmentStopList = new ArrayList<>();// 关闭音频Fragment

    private NotificationManager mNotificationManager;
    private PendingIntent mPlayIntent, mPauseIntent, mNextIntent, mStopIntent, mOpenIntent;
    /**
     * The single consumer of user actions from every source; while it is null, the handleOn
     * methods drop the action.
     */
    private OnAudioWidgetListener mListener;

    private static final String CHANNEL_ID = "com.pingan.zhiniao.module.courseDetail.MUSIC_CHANNEL_ID";

    /**
     * Shared by all five PendingIntents, which stay distinct because their intents carry different
     * actions.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * True between a successful startNotification and the next stopNotification; it guards the
     * receiver, so the receiver is registered at most once and unregistered only while registered.
     */
    private boolean isStarted = false;

    static {
        // Entries are matched with getClass() through List.contains, so only the exact class
        // matches and subclasses of these entries do not.
        sActivityHideList.add(CommentActivity.class);
        sFragmentHideList.add(PaCourseInfoFragment.class);
    }

    /**
     * 初始化MediaSession
     */
    private void initMediaSession() {
        // Names the support library's MediaButtonReceiver as the session's media button receiver;
        // media key intents that reach the Service can be fed in through handleMediaButton.
        mMediaSession = new MediaSessionCompat(mService, TAG, new ComponentName(mService.getPackageName(), MediaButtonReceiver.class.getName()), null);
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // Session callbacks share the handleOn path with the bar and the notification, so headset
        // keys and on-screen buttons produce the same listener calls.
        mMediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                handleOnPlay();
            }

            @Override
            public void onPause() {
                handleOnPause();
            }

            @Override
            public void onSkipToNext() {
                handleOnNext();
            }

            @Override
            public void onSkipToPrevious() {
                handleOnPrevious();
            }

            @Override
            public void onStop() {
                handleOnStop();
            }
        });
        // The action mask is set once here and carried forward, because setPlaybackState always
        // builds from the previous state; addActions relies on its SKIP_TO_NEXT bit to show the
        // next button. The initial state is STATE_NONE with the unknown position -1.
        mPlaybackState = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP |
                PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID).setState(PlaybackStateCompat.STATE_NONE, -1, 1.0f, SystemClock.elapsedRealtime()).build();
    }

    /**
     * 通知栏DeleteIntent,PendingIntent等初始化
     */
    private void initNotification() {
        mNotificationManager = (NotificationManager) ZNApplication.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        final String pkg = ZNApplication.getAppInstance().getPackageName();
        // Each PendingIntent sends a broadcast limited to this package back to onReceive once
        // startNotification has registered the receiver; FLAG_CANCEL_CURRENT replaces any matching
        // PendingIntent from an earlier attach.
        mPauseIntent = PendingIntent.getBroadcast(ZNApplication.getAppInstance(), REQUEST_CODE, new Intent(INTENT_ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(ZNApplication.getAppInstance(), REQUEST_CODE, new Intent(INTENT_ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(ZNApplication.getAppInstance(), REQUEST_CODE, new Intent(INTENT_ACTION_NEXT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mOpenIntent = PendingIntent.getBroadcast(ZNApplication.getAppInstance(), REQUEST_CODE, new Intent(INTENT_ACTION_OPEN_DETAIL).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(ZNApplication.getAppInstance(), REQUEST_CODE, new Intent(INTENT_ACTION_STOP).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);

        // Removes every notification this app has posted, not only the audio one.
        mNotificationManager.cancelAll();
    }


    /**
     * 更新播放状态,状态变化时刷新通知栏
     *
     * @param state
     * @param position
     */
    private void setPlaybackState(int state, long position) {
        try {
            // Built from the previous state so the action mask survives; only the state, position,
            // speed 1.0 and update time change.
            mPlaybackState = new PlaybackStateCompat.Builder(mPlaybackState).setState(state, position, 1.0f, SystemClock.elapsedRealtime()).build();
            mMediaSession.setPlaybackState(mPlaybackState);
            // The session is active for every state except STOPPED and NONE, the same split the
            // notify-or-stop branch below uses.
            mMediaSession.setActive(state != PlaybackStateCompat.STATE_STOPPED && state != PlaybackStateCompat.STATE_NONE);
            // Any live state posts the notification again under NOTIFICATION_ID, even before
            // startNotification has run, while STOPPED or NONE removes it through
            // stopNotification.
            if (mPlaybackState.getState() != PlaybackStateCompat.STATE_STOPPED && mPlaybackState.getState() != PlaybackStateCompat.STATE_NONE) {
                Notification notification = createNotification();
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            } else {
                stopNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新通知栏
     *
     * @param metadata
     */
    private void setMetadata(MediaMetadataCompat metadata) {
        // The session always gets the metadata, but the notification is refreshed only after
        // startNotification, so preparing before the first play posts nothing.
        mMetadata = metadata;
        mMediaSession.setMetadata(mMetadata);
        Notification notification = createNotification();
        if (notification != null && isStarted) {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 通知栏及其他异形点击
     *
     * @param intent
     */
    public void onReceive(Context context, Intent intent) {
        // Handles the five broadcast actions registered in startNotification; unknown actions are
        // logged and ignored.
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case INTENT_ACTION_PAUSE:
                    handleOnPause();
                    break;
                case INTENT_ACTION_PLAY:
                    handleOnPlay();
                    break;
                case INTENT_ACTION_NEXT:
                    handleOnNext();
                    break;
                case INTENT_ACTION_STOP:
                    handleOnStop();
                    break;
                case INTENT_ACTION_OPEN_DETAIL:
                    handOnContentClick();
                    break;
                default:
                    ZNLog.w(TAG, "Unknown intent ignored. Action=" + action);
            }
        }
    }

    /**
     * Each handleOn method forwards to mListener when one is set and does nothing otherwise;
     * together they are the single path for bar, MediaSession and notification actions.
     */
    private void handleOnPlay() {
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    private void handleOnPause() {
        if (mListener != null) {
            mListener.onPause();
        }
    }

    /**
     * Reached from a content click on the bar and from the notification's content intent.
     */
    private void handOnContentClick() {
        if (mListener != null) {
            mListener.onContentClick();
        }
    }

    private void handleOnNext() {
        if (mListener != null) {
            mListener.onSkipToNext();
        }
    }

    private void handleOnPrevious() {
        if (mListener != null) {
            mListener.onSkipToPrevious();
        }
    }

    private void handleOnStop() {
        if (mListener != null) {
            mListener.onStop();
        }
    }

    // 音频播放控制条事件监听代理

    private OnAudioWidgetListenerProxy mWidgetListener;

    @Override
    public void prepare(final String id, final String icon, String name, String detail, long duration, boolean isListItemAudioType) {
        ZNLog.d(TAG, String.format("prepare:url=%s | iconUrl=%s | title=%s | subTitle=%s | duration=%s", id, icon, name, detail, duration));
        // The media ID is the hash code of id written as a decimal string, not id itself. Metadata
        // is published right away without artwork so the session has a title and duration while
        // the icon loads.
        mMetadata = new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(id.hashCode())).putString(MediaMetadataCompat.METADATA_KEY_TITLE, name).putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, name).putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, detail).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration).build();
        setMetadata(mMetadata);


        // A 60 dp square, converted to the device's pixels, keeps the bitmap small before it goes
        // into the metadata.
        final int bitSize = SizeUtils.dp2pix(ZNApplication.getAppInstance(), 60);
        Glide.with(mService).load(icon).asBitmap().override(bitSize, bitSize).centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Rebuilds from whatever mMetadata holds when the load finishes and adds the same
                // bitmap as display icon and album art; createNotification reads the album art for
                // the large icon.
                mMetadata = new MediaMetadataCompat.Builder(mMetadata).putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, resource).putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource).build();
                setMetadata(mMetadata);
            }
        });

        // The bar receives the raw arguments, including the list-item flag that only the bar uses.
        mFloatPlayerView.prepare(id, icon, name, detail, duration, isListItemAudioType);
    }

    /**
     * 播放
     */
    @Override
    public void play() {
        // The flag is raised before showFloatPlayer checks visibility, and STATE_PLAYING is set
        // before startNotification, so the foreground notification is built with the pause button.
        needToShowFloatPlayer = true;
        if (isShowFragment()) {
            isFloatPlayerEnabled = true;
            isForeground = true;
        }
        mFloatPlayerView.play();
        showFloatPlayer();
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING, 0);
        startNotification();
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        // Only the bar and the session state change here; the notification posted again shows the
        // play button and, once started, is no longer marked ongoing.
        mFloatPlayerView.pause();
        setPlaybackState(PlaybackStateCompat.STATE_PAUSED, -1);
    }

    /**
     * 刷新进度
     *
     * @param position
     */
    @Override
    public void setProgress(long position) {
        // Each progress update also sets STATE_PLAYING, so a progress update that arrives after
        // pause switches the session and notification back to playing.
        mFloatPlayerView.setProgress(position);
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING, position);
    }

    @Override
    public void skipToNext() {
        // Only the session and notification change and the bar is not told; the skip states count
        // as live, so the notification stays up and shows the play button because the state is not
        // PLAYING.
        setPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT, -1);
    }

    @Override
    public void skipToPrevious() {
        setPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS, -1);
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        needToShowFloatPlayer = false;
        mFloatPlayerView.stop();
        hideFloatPlayer();
        // setPlaybackState with STOPPED already calls stopNotification, so the call below finds
        // isStarted false and returns at once.
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED, -1);
        stopNotification();
    }

    /**
     * 销毁释放
     */
    @Override
    public void release() {
        // A later attachService creates a new session and registers the lifecycle callbacks again,
        // but the bar itself is built only once, at construction.
        if (mFloatPlayerView != null)
            mFloatPlayerView.release();
        isFloatPlayerEnabled = false;
        stopNotification();
        if (mMediaSession != null) {
            mMediaSession.release();
        }
        ZNApplication.getAppInstance().unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * 耳机等媒体按键交给MediaSession处理
     */
    public void handleMediaButton(Intent intent) {
        // Requires attachService first, since the session is null until then.
        MediaButtonReceiver.handleIntent(mMediaSession, intent);
    }

    /**
     * 回调监听
     *
     * @param listener
     */
    @Override
    public void setListener(OnAudioWidgetListener listener) {
        // Replaces any earlier listener; only one consumer receives actions at a time.
        mListener = listener;
    }

    /**
     * 启动通知栏,并注册广播
     */
    public void startNotification() {
        // Runs once per start and stop cycle. If no notification can be built yet because metadata
        // is missing, nothing is registered and isStarted stays false, so a later call tries
        // again.
        if (!isStarted) {
            Notification notification = createNotification();
            if (notification != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(INTENT_ACTION_NEXT);
                filter.addAction(INTENT_ACTION_PAUSE);
                filter.addAction(INTENT_ACTION_PLAY);
                filter.addAction(INTENT_ACTION_OPEN_DETAIL);
                filter.addAction(INTENT_ACTION_STOP);
                // Registered on the Service, so stopNotification must unregister through the same
                // Service.
                mService.registerReceiver(AudioWidgetManager.this, filter);
                // Uses the same ID as the later notify calls, so updates replace the foreground
                // notification instead of adding a second one.
                mService.startForeground(NOTIFICATION_ID, notification);
                isStarted = true;
            }
        }
    }

    /**
     * 移除通知栏,注销广播
     */
    private void stopNotification() {
        if (isStarted) {
            // Cleared before the teardown so repeated calls, such as stop's second call, return
            // immediately.
            isStarted = false;
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mService.unregisterReceiver(AudioWidgetManager.this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
            // Passing true also removes the notification as the Service leaves the foreground
            // state.
            mService.stopForeground(true);
        }
    }

    /**
     * One ID for both startForeground and notify, so every update replaces the same notification
     * entry.
     */
    private static final int NOTIFICATION_ID = 412;

    private Notification createNotification() {
        // Returns null until prepare has supplied metadata; the playback state already exists from
        // initMediaSession.
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        final MediaDescriptionCompat description = mMetadata.getDescription();
        // Notification channels are required from Android O; createNotificationChannel creates the
        // channel only when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mService, CHANNEL_ID);
        // Returns the index of the play/pause action, which the compact media view shows on its
        // own.
        int playPauseIndex = addActions(notificationBuilder);
        Bitmap icon = mMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);

        if (isSupportStyle()) {
            android.support.v4.media.app.NotificationCompat.MediaStyle style = new android.support.v4.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(playPauseIndex).setShowCancelButton(true).setCancelButtonIntent(mStopIntent);
            notificationBuilder.setStyle(style);
        }

        // The delete intent and the MediaStyle cancel intent both send the stop action, so
        // dismissing the notification stops playback; the progress bar is set to indeterminate.
        notificationBuilder.setDeleteIntent(mStopIntent).setSmallIcon(R.drawable.audio_notification_icon_default).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setOnlyAlertOnce(true).setContentIntent(mOpenIntent).setContentTitle(description.getTitle()).setContentText(description.getSubtitle()).setProgress((int) mPlaybackState.getPosition(), (int) mMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION), true);

        if (icon != null) {
            notificationBuilder.setLargeIcon(icon);
        }

        // Runs last because it may call stopForeground when isStarted is false, as happens on the
        // first build inside startNotification.
        setNotificationPlaybackState(notificationBuilder);
        return notificationBuilder.build();
    }

    /**
     * 华为 Android 5.x 设备通知栏不使用MediaStyle
     * @return
     */
    private boolean isSupportStyle() {
        // Returns false only when the brand or manufacturer contains huawei and the SDK is 21 or
        // 22. Example: a Huawei device on API 22 gets false and a notification without MediaStyle;
        // the same device on API 23 gets true.
        if ((!Build.BRAND.toLowerCase().contains("huawei") && !Build.MANUFACTURER.toLowerCase().contains("huawei")) || (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP)) {
            return true;
        } else
            return false;
    }

    private int addActions(final NotificationCompat.Builder builder) {
        // Play/pause is always added first, so position 0 is always correct; next is added second
        // only when the state's actions include SKIP_TO_NEXT, which the mask from initMediaSession
        // does.
        int playPauseButtonPosition = 0;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_audio_notification_pause, "pause", mPauseIntent));
        } else {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_audio_notification_play, "play", mPlayIntent));
        }
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(R.drawable.ic_audio_notification_next, "next", mNextIntent);
        }
        return playPauseButtonPosition;
    }

    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // With no state, or before startNotification has finished, the Service drops foreground
        // status and no ongoing flag is set. Otherwise the notification is ongoing only while
        // playing, so a paused one can be swiped away, which sends the stop intent.
        if (mPlaybackState == null || !isStarted) {
            mService.stopForeground(true);
            return;
        }
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Low importance lets the channel post without sound; the null check skips creating a
        // channel that already exists.
        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, TAG, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(TAG);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 保管Actiivty生命周期
     */
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    /**
     * Number of resumed minus paused activities since attachService; onActivityPaused reads it.
     */
    private int mAppCount;
    /**
     * Actions carried by the notification PendingIntents and matched in onReceive; they must match
     * the IntentFilter built in startNotification.
     */
    public final static String INTENT_ACTION_PLAY = "com.pingan.zhiniao.module.courseDetail.play";
    public final static String INTENT_ACTION_PAUSE = "com.pingan.zhiniao.module.courseDetail.pause";
    public final static String INTENT_ACTION_NEXT = "com.pingan.zhiniao.module.courseDetail.next";
    public final static String INTENT_ACTION_STOP = "com.pingan.zhiniao.module.courseDetail.stop";
    public final static String INTENT_ACTION_OPEN_DETAIL = "com.pingan.zhiniao.module.courseDetail.open";

}
