/*
 * Plays a course's audio playlist in an Android service and keeps the player, a floating widget
 * and learning records in step. Clients either bind and drive it through ServiceBinder, or send
 * start commands whose action string picks play, pause, next or previous, optionally with a new
 * serialized list. The shared state is the list, the current index and the isPrepared, isFinish,
 * bActivity and isFakePlay flags. The flags are reset in inite when an item loads and set again by
 * the player listeners that initMP installs. Those listeners save play positions, report learning
 * state and move to the next item on completion, so initMP must run on the current player before
 * inite loads a path.
 */
package com.pingan.module.course_detail.audiocourse;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.pingan.base.util.CollectionUtil;
import com.pingan.base.util.StringUtils;
import com.pingan.college.media.player.widget.ZNAudioPlayer;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.toast.ToastN;
import com.pingan.course.common.wunding.CMGlobal;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.audiocourse.view.AudioWidgetManager;
import com.pingan.module.course_detail.audiocourse.view.OnAudioWidgetListener;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.ClassLearnedRule;
import com.pingan.module.course_detail.entity.CourseInfoEvent;
import com.pingan.module.course_detail.entity.CourseRecord;
import com.pingan.module.course_detail.entity.LearnTimeResultEvent;
import com.pingan.module.course_detail.entity.TryUpdateItem;
import com.pingan.module.course_detail.entity.UpdatePosItem;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;
import com.pingan.module.course_detail.other.http.HttpUtilHelper;
import com.pingan.module.course_detail.support.CourseDetailHelper;
import com.pingan.module.course_detail.support.CourseDetailPlayHelper;
import com.pingan.module.course_detail.utils.CourseStatisticsUtil;
import com.pingan.zhiniao.media.znplayer.listener.OnCompletionListener;
import com.pingan.zhiniao.media.znplayer.listener.OnErrorListener;
import com.pingan.zhiniao.media.znplayer.listener.OnPreparedListener;
import com.pingan.zhiniao.media.znplayer.listener.OnUpdateListener;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound clients and start commands both act on one shared list and index, and the widget's buttons
 * call back into the same methods.
 */
public class AudioService extends Service {
    private static final String TAG = AudioService.class.getSimpleName();

    public static final String AUDIO_SEV_NAME = "com.zn.udioservice";

    /**
     * Extra key for the serializable list in a start command; when present, the list is replaced
     * and the index reset to 0.
     */
    public static final String PALY_LIST = "znplaylist";

    private ZNMediaPlayer mMediaPlayer = null;
    /**
     * Action strings compared in onStartCommand; only these four trigger a playback step there.
     */
    public static final String PLAY_ACTION = "com.wyl.music.PLAY_ACTION";
    public static final String PAUSE_ACTION = "com.wyl.music.PAUSE_ACTION";
    public static final String NEXT_ACTION = "com.wyl.music.NEXT_ACTION";
    public static final String PREVIOUS_ACTION = "com.wyl.music.PREVIOUS_ACTION";

    /**
     * Index into listAudios of the item being played; reset to 0 on a new list and moved by next
     * and previous.
     */
    private int mPlayPosition = 0;
    private List<AudioInfo> listAudios = new ArrayList<AudioInfo>();

    /**
     * Set only in onPrepared and cleared in inite and destoryMp, so position saving waits until
     * the current path has loaded.
     */
    private boolean isPrepared = false;//是否加载
    private boolean isFinish = false;//是否播放完成
    /**
     * Only stored and returned through the binder; the player's actual rate is applied from
     * CourseDetailHelper in onPrepared.
     */
    private float mSpeed = 1;
    private boolean isStoreCourse;
    private CourseDetailPlayHelper.OnPlayCallback mOnPlayCallback;
    /**
     * Courseware id of the item loaded last, so inite can end its statistics before switching;
     * empty means nothing has loaded yet.
     */
    private String preClassId = "";
    /**
     * True when the first item was prepared but held paused because it is not marked play-new;
     * resume clears it, and destoryMp then skips saving a position.
     */
    private boolean isFakePlay = false;

    /**
     * Clears the learned-report throttle when the delayed message from onEventMainThread arrives;
     * it is static, so it is shared with the static flag below.
     */
    private static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WHAT_LEARNED) {
                hasJustUpReportLearned = false;
            }
        }
    };
    private static final int HANDLER_WHAT_LEARNED = 0;
    /**
     * Throttle for progress-driven learned reports: once set, later near-end progress updates send
     * nothing until inite, completion or a failed report plus delay clears it.
     */
    private static boolean hasJustUpReportLearned = false;
    /**
     * Set by inite and cleared by destoryMp; the binder exposes it as isReadyToPlay, and it gates
     * position saving.
     */
    private boolean bActivity = false;

    /**
     * Lazily creates the player; after destoryMp nulls the field, the next call builds a fresh
     * instance that has no listeners until initMP runs again.
     */
    private ZNMediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new ZNMediaPlayer();
            mMediaPlayer.setMediaPlayer(new ZNAudioPlayer(this));
        }
        return mMediaPlayer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all binders act on the same service fields.
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The widget manager gets this service and a listener, so its buttons map onto resume,
        // pause, next, previous and destoryMp.
        AudioWidgetManager.getInstance().attachService(this);
        AudioWidgetManager.getInstance().setListener(new OnAudioWidgetListener() {

            @Override
            public void onContentClick() {
                // With no list there is nothing to open, so the click is ignored.
                if (CollectionUtil.isEmpty(listAudios)) {
                    return;
                }
                AudioInfo audio = listAudios.get(mPlayPosition);
                if (audio == null) {
                    return;
                }
                // Opens the course detail page for the current audio, using the course flag stored
                // from the last list or start command.
                PaCourseInfoFragment fragment = PaCourseInfoFragment.newInstance(audio
                        .getCourseWareId(), audio.getCourseId(), "", 0, audio.getCourseTitle(), "", isStoreCourse);
                CMGlobal.getInstance().PushFragmentToDetails(fragment,
                        AudioService.this);

            }

            @Override
            public void onStop() {
                // Stopping from the widget tears down the player and clears the list, not just
                // pausing.
                destoryMp();
            }

            @Override
            public void onSkipToPrevious() {
                previous();
            }

            @Override
            public void onSkipToNext() {
                next();

            }

            @Override
            public void onPlay() {
                // Passing true makes resume actually start the player, not just refresh the widget
                // and statistics.
                resume(true);


            }

            @Override
            public void onPause() {
                pause(true);

            }
        });
        // Registration lets onEventMainThread receive report results; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Thin adapter: each call forwards to a service method or field, so bound clients see the same
     * state as the start-command path.
     */
    public class ServiceBinder extends Binder implements IAudioPlayer {

        @Override
        public void initList(ArrayList<AudioInfo> list) {
            initAudioList(list);
        }

        @Override
        public void doPlay() {
            play();
        }

        @Override
        public void doNext() {
        }

        @Override
        public void doPrevious() {
        }

        @Override
        public void doPause(boolean pauseActual) {
            pause(pauseActual);
        }

        @Override
        public void doResume(boolean playActual) {
            resume(playActual);
        }


        @Override
        public long getDuration() {
            // Like the other player getters, this creates a player if none exists.
            return getMediaPlayer().getDuration();
        }

        @Override
        public long getCurPos() {
            return getMediaPlayer().getCurrentPosition();
        }

        @Override
        public void seekTo(int time) {
            getMediaPlayer().seekTo(time);
        }

        @Override
        public void doDestoryMp() {
            destoryMp();
        }

        @Override
        public void setSpeed(float speed) {
            // Stores the value for getSpeed only; no player call is made here.
            mSpeed = speed;
        }

        @Override
        public float getSpeed() {
            return mSpeed;
        }

        @Override
        public boolean isFinish() {
            return isFinish;
        }

        @Override
        public boolean isFakePlay() {
            return isFakePlay;
        }

        @Override
        public boolean isPrepared() {
            return isPrepared;
        }

        @Override
        public boolean isFirstAudio() {
            return false;
        }

        @Override
        public boolean isLastAudio() {
            return false;
        }

        @Override
        public boolean isPlaying() {
            return getMediaPlayer().isPlaying();
        }

        @Override
        public boolean isReadyToPlay() {
            // True from the first inite until destoryMp, meaning an item has been loaded at least
            // once.
            return bActivity;
        }

        @Override
        public void hideFloatView() {
            AudioWidgetManager.getInstance().setNeedToShowFloatPlayer(false);
        }

        @Override
        public AudioInfo getCurrentAudioInfo() {
            // Returns null for an empty list or an index past the end, such as after destoryMp
            // clears the list.
            if (listAudios.size() == 0 || mPlayPosition >= listAudios.size()) {
                return null;
            }
            return listAudios.get(mPlayPosition);
        }

        @Override
        public ZNMediaPlayer getZNMediaPlayer() {
            // The call ensures the field is filled before it is returned.
            getMediaPlayer();
            return mMediaPlayer;
        }

        @Override
        public void addPlayCallback(CourseDetailPlayHelper.OnPlayCallback callback) {
            // One callback slot; a later add replaces the earlier callback.
            mOnPlayCallback = callback;
        }

        @Override
        public void removePlayCallback(CourseDetailPlayHelper.OnPlayCallback callback) {
            mOnPlayCallback = null;
        }
    }

    /**
     * Installs update, completion, error and prepared listeners on the current player; each reads
     * the item at mPlayPosition when it fires, not when it is installed.
     */
    public void initMP() {
        getMediaPlayer().setOnUpdateListener(new OnUpdateListener() {

            @Override
            public void onUpdate(int position) {
                // save the play position roughly every 10 seconds
                if (position % 10000 < 1000) {
                    CourseRecord model = new CourseRecord();
                    ClassItem classItem = new ClassItem();
                    classItem.setCoursewareId(listAudios
                            .get(mPlayPosition).getCourseWareId());
                    classItem.setType("audio");
                    classItem.setCourseId(listAudios.get(
                            mPlayPosition).getCourseId());
                    model.setPlayPos(classItem, listAudios
                            .get(mPlayPosition).isStoreCourse(), position);
                }
                // The widget progress is updated on every tick, whether or not the position was
                // saved.
                AudioWidgetManager.getInstance().setProgress(position);
                // Reports only in the last 30 seconds: with a duration of 300,000, position
                // 275,000 leaves 25,000 and reports, while 260,000 leaves 40,000 and returns; the
                // third argument sends it through the throttle flag.
                if (getMediaPlayer().getDuration() - position > 1000 * 30) {
                    return;

                }
                handleCourseLearned(
                        listAudios.get(mPlayPosition)
                                .getCourseWareId(), true, true);
            }
        });
        getMediaPlayer().setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion() {
                // On completion the item's statistics end and a tail report is tried through the
                // learned rule before the index moves.
                CourseStatisticsUtil.getInstance().endStatistics(listAudios.get(mPlayPosition).getCourseWareId());
                handleCourseLearned(
                        listAudios.get(mPlayPosition)
                                .getCourseWareId(), true);
                isFinish = true;
                // Clearing the throttle lets the next item send its own near-end report.
                hasJustUpReportLearned = false;
                CourseRecord model = new CourseRecord();
                ClassItem classItem = new ClassItem();
                classItem.setCoursewareId(listAudios
                        .get(mPlayPosition).getCourseWareId());
                classItem.setType("audio");
                classItem.setCourseId(listAudios.get(
                        mPlayPosition).getCourseId());
                // Saving 0 makes a later replay of this courseware start at the beginning instead
                // of at its end.
                model.setPlayPos(classItem, listAudios
                        .get(mPlayPosition).isStoreCourse(), 0L);
                // At the last item next() only calls onStop(1); otherwise it loads the following
                // item.
                next();
                AudioWidgetManager.getInstance().pause();
            }
        });

        getMediaPlayer().setOnErrorListener(new OnErrorListener() {

            @Override
            public void onError(String what, int extra) {
                // The string event tells any waiting UI to stop waiting, because no playback will
                // follow the error.
                EventBus.getDefault().post("canclewaiting");
                ToastN.show(getApplicationContext(), StringUtils.getString(R.string.audio_recorder_no_source), Toast.LENGTH_SHORT);
            }
        });
        getMediaPlayer().setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared() {
                isPrepared = true;

                // A stored speed of 0 is treated as unset, and the player keeps its default rate.
                if (CourseDetailHelper.getAudioSpeed() != 0) {
                    getMediaPlayer().setSpeed(CourseDetailHelper.getAudioSpeed());
                }
                // The widget gets the item's URLs, titles, duration and float-view flag once the
                // duration is known.
                AudioWidgetManager.getInstance().prepare(listAudios.get(mPlayPosition).getStrUrl(),
                        listAudios.get(mPlayPosition).getImageUrl(),
                        listAudios.get(mPlayPosition).getCourseWareTitle(),
                        listAudios.get(mPlayPosition).getCourseTitle(), getMediaPlayer().getDuration(),
                        listAudios.get(mPlayPosition).isNeedShowFloatView());
                // Unless the item asks to restart, playback resumes from its saved position; -1
                // means none was saved, so it seeks to 0.
                if (mPlayPosition >= 0 && mPlayPosition < listAudios.size() && !listAudios
                        .get(mPlayPosition).isReStart()) {
                    CourseRecord model = new CourseRecord();
                    long playPos = model.getClassPos(listAudios.get(mPlayPosition).getCourseId(),
                            listAudios.get(mPlayPosition).getCourseWareId());
                    if (playPos != -1) {
                        getMediaPlayer().seekTo((int) playPos);
                        AudioWidgetManager.getInstance().setProgress(playPos);
                    } else {
                        getMediaPlayer().seekTo(0);
                    }
                }
                // The first item without play-new is loaded but held paused, with the notification
                // shown in the paused state.
                if (mPlayPosition == 0 && !listAudios.get(mPlayPosition).isPlayNew()) {
                    getMediaPlayer().pause();
                    EventBus.getDefault().post("canclewaiting");
                    isFakePlay = true;
                    AudioWidgetManager.getInstance().startNotification();
                    AudioWidgetManager.getInstance().pause();
                }
                // This is the exact complement of the branch above (at index 0 the item is
                // listAudios.get(0)), so exactly one of them runs per prepare.
                if (mPlayPosition != 0 || listAudios.get(0).isPlayNew()) {
                    AudioWidgetManager.getInstance().play();
                    Map<String, String> params = new HashMap<>();
                    params.put("courseId", listAudios.get(mPlayPosition).getCourseId());
                    params.put("coursewareId", listAudios.get(mPlayPosition).getCourseWareId());
                    CourseStatisticsUtil.getInstance().startStatistics(params, mMediaPlayer, 60000);
                    //刚开始播放的时候就提交一次学习进度
                    handleCourseLearned(listAudios.get(mPlayPosition).getCourseWareId(), false);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a system restart with no command; the state is left untouched.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Media-button intents go straight to the widget manager and never reach the playlist
        // logic.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            AudioWidgetManager.getInstance().handleMediaButton(intent);
            return super.onStartCommand(intent, flags, startId);
        }
        // The course flag is taken from the fragment's static course item when one is set.
        if (PaCourseInfoFragment.courseItem != null) {
            isStoreCourse = PaCourseInfoFragment.courseItem.isStoreCourse();
        }
        String action = intent.getAction();
        // Before the list or index changes, the current item's live position is saved, but only if
        // it was loaded, prepared and not finished.
        if (action.equals(PLAY_ACTION)) {
            if (mMediaPlayer != null && listAudios != null
                    && mPlayPosition < listAudios.size()) {
                if (!isFinish && bActivity && isPrepared) {
                    AudioInfo audio = listAudios.get(mPlayPosition);
                    if (audio != null) {
                        CourseRecord model = new CourseRecord();
                        ClassItem classItem = new ClassItem();
                        classItem.setCoursewareId(audio.getCourseWareId());
                        classItem.setType("audio");
                        classItem.setCourseId(audio.getCourseId());
                        model.setPlayPos(classItem, audio.isStoreCourse(), mMediaPlayer
                                .getCurrentPosition());
                    }
                }
            }
        }
        // Listeners are set again on each other start command, and the position goes back to 0
        // unless the command is next or previous without a new list.
        // The list is replaced only when the intent carries PALY_LIST.
        initMP();
        if (!action.equals(NEXT_ACTION) && !action.equals(PREVIOUS_ACTION)) {
            mPlayPosition = 0;
        }
        // The extra is cast to ArrayList; when it is absent, the existing list is kept.
        ArrayList<AudioInfo> tempList = (ArrayList<AudioInfo>) intent.getSerializableExtra(PALY_LIST);
        if (tempList != null) {
            listAudios.clear();
            listAudios.addAll(tempList);
            mPlayPosition = 0;

        }
        // The callback sees the list after any replacement, even when the action is not one of the
        // four handled ones.
        if (mOnPlayCallback != null) {
            mOnPlayCallback.onChangelist(listAudios);
        }
        // Play loads listAudios[mPlayPosition] through inite, which is index 0 unless the action
        // was next or previous.
        if (action.equals(PLAY_ACTION)) {
            play();
        } else if (action.equals(PAUSE_ACTION)) {
            pause(true);
        } else if (action.equals(NEXT_ACTION)) {
            next();
        } else if (action.equals(PREVIOUS_ACTION)) {
            previous();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binder path for a new list: a null list is ignored with no state change, and playback is not
     * started here, so doPlay must follow.
     */
    public void initAudioList(ArrayList<AudioInfo> list) {
        if (list == null) {
            return;
        }
        // Saves the outgoing item's live position under the same conditions as onStartCommand.
        if (mMediaPlayer != null && listAudios != null
                && mPlayPosition < listAudios.size()) {
            if (!isFinish && bActivity && isPrepared) {
                AudioInfo audio = listAudios.get(mPlayPosition);
                if (audio != null) {
                    CourseRecord model = new CourseRecord();
                    ClassItem classItem = new ClassItem();
                    classItem.setCoursewareId(audio.getCourseWareId());
                    classItem.setType("audio");
                    classItem.setCourseId(audio.getCourseId());
                    model.setPlayPos(classItem, audio.isStoreCourse(), mMediaPlayer
                            .getCurrentPosition());
                }
            }
        }
        // Listeners are reinstalled and the index reset before the list is swapped.
        initMP();
        mPlayPosition = 0;
        // When the first item has form 1, a TryUpdateItem for its course is posted.
        if (list.size() > 0 && list.get(0).getForm() == 1) {
            TryUpdateItem tryUpdateItem = new TryUpdateItem();
            tryUpdateItem.courseId = list.get(0).getCourseId();
            EventBus.getDefault().post(tryUpdateItem);
        }
        if (list != null) {
            listAudios.clear();
            listAudios.addAll(list);
        }
        // The course flag follows the first item of the new list; an empty list keeps the old
        // flag.
        AudioInfo audioInfo = listAudios.isEmpty() ? null : listAudios.get(0);
        if (audioInfo != null) {
            isStoreCourse = audioInfo.isStoreCourse();
        }
        if (mOnPlayCallback != null) {
            mOnPlayCallback.onChangelist(listAudios);
        }
    }

    /**
     * Starting play just reloads the current item through inite.
     */
    public void play() {
        inite();
    }

    /**
     * Statistics take one of three paths: a finished item starts a new session, a fake-played
     * first item starts its first session and sends the early report onPrepared skipped, and any
     * other item resumes its session.
     */
    public void resume(boolean restart) {
        isFakePlay = false;
        // The bounds check avoids statistics calls when the list is empty, such as after
        // destoryMp.
        if (!CollectionUtil.isEmpty(listAudios) && mPlayPosition >= 0 && mPlayPosition < listAudios.size()) {
            if (isFinish) {
                Map<String, String> params = new HashMap<>();
                params.put("courseId", listAudios.get(mPlayPosition).getCourseId());
                params.put("coursewareId", listAudios.get(mPlayPosition).getCourseWareId());
                CourseStatisticsUtil.getInstance().startStatistics(params, mMediaPlayer, 60000);
            } else if (mPlayPosition == 0 && !listAudios.get(0).isPlayNew()) {
                Map<String, String> params = new HashMap<>();
                params.put("courseId", listAudios.get(mPlayPosition).getCourseId());
                params.put("coursewareId", listAudios.get(mPlayPosition).getCourseWareId());
                CourseStatisticsUtil.getInstance().startStatistics(params, mMediaPlayer, 60000);
                handleCourseLearned(listAudios.get(mPlayPosition).getCourseWareId(), false);
            } else {
                CourseStatisticsUtil.getInstance().resume(listAudios.get(mPlayPosition).getCourseWareId());
            }
        }
        isFinish = false;
        // With restart false, only the flags, statistics and widget change, and the player is not
        // started.
        if (restart) {
            getMediaPlayer().start();
            if (mOnPlayCallback != null) {
                mOnPlayCallback.onResume();
            }
        }
        AudioWidgetManager.getInstance().play();

    }

    /**
     * With stop false, the player keeps running; only the widget and the statistics are paused.
     */
    public void pause(boolean stop) {
        if (stop) {
            getMediaPlayer().pause();
            if (mOnPlayCallback != null) {
                mOnPlayCallback.onPause();
            }
        }
        AudioWidgetManager.getInstance().pause();
        if (!CollectionUtil.isEmpty(listAudios) && mPlayPosition >= 0 && mPlayPosition < listAudios.size()) {
            CourseStatisticsUtil.getInstance().pause(listAudios.get(mPlayPosition).getCourseWareId());
        }
    }

    public void previous() {
        // At the first item this does nothing; there is no wrap-around.
        if (mPlayPosition == 0) {
            return;
        }
        mPlayPosition--;
        inite();
    }

    public void next() {

        // With an empty list, size - 1 is -1, so 0 >= -1 also reaches onStop(1) without indexing.
        if (mPlayPosition >= listAudios.size() - 1) {
            if (mOnPlayCallback != null) {
                mOnPlayCallback.onStop(1);
            }
            return;
        }
        mPlayPosition++;
        // The course page is told about the new item before it loads.
        updatePlayItem(listAudios.get(mPlayPosition).getCourseWareId());
        inite();

    }

    /**
     * Loads and, when allowed, starts the item at mPlayPosition; an empty list returns before any
     * flag is touched.
     */
    public void inite() {
        if (listAudios.size() == 0) {
            return;
        }
        bActivity = true;
        hasJustUpReportLearned = false;
        // Ends statistics for the item loaded before this one; an empty id means this is the first
        // load.
        if (!preClassId.equals("")) {
            CourseStatisticsUtil.getInstance().endStatistics(preClassId);
        }
        preClassId = listAudios.get(mPlayPosition).getCourseWareId();
        // The flags are reset before loading, so position saving and learned checks wait for
        // onPrepared.
        isPrepared = false;
        isFinish = false;
        // The old stream is stopped before the new path is set.
        getMediaPlayer().stop();
        try {

            String referer = "https://www.media-portal.example";
            // Every stream request carries a fixed Referer header.
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            String mediaPath = listAudios.get(mPlayPosition).getStrUrl();
            // plain http streams go through the ijk http hook
            if (mediaPath != null && mediaPath.startsWith("http:")) {
                mediaPath = "ijkhttphook:" + mediaPath;
            }
            getMediaPlayer().setMediaPath(1, mediaPath,
                    headers);
            // Fast-forward is allowed only when isCanSeek equals 1.
            getMediaPlayer().setCanFF(listAudios.get(mPlayPosition).isCanSeek() == 1 ? true : false);
            // The same rule as onPrepared: the first item without play-new is not started here,
            // and onPrepared then holds it paused as a fake play.
            if (mPlayPosition != 0 || listAudios.get(mPlayPosition).isPlayNew()) {
                if (mOnPlayCallback != null) {
                    mOnPlayCallback.onStart();
                }
                getMediaPlayer().start();
                isFakePlay = false;
            }

        } catch (IllegalArgumentException e) {
            // On these exceptions the error is only logged, and isPrepared stays false because
            // onPrepared never runs.
            ZNLog.e(TAG, e.toString());
        } catch (IllegalStateException e) {
            ZNLog.e(TAG, e.toString());
        }
    }

    /**
     * The widget is stopped even without a player, but everything else runs only when a player
     * exists.
     */
    public void destoryMp() {
        AudioWidgetManager.getInstance().stop();
        if (mMediaPlayer != null) {
            // The bounds check skips statistics and saving when the list is already empty.
            if (mPlayPosition < listAudios.size()) {
                CourseStatisticsUtil.getInstance().endStatistics(listAudios.get(mPlayPosition).getCourseWareId());
                // Saves the live position unless the item finished, never loaded, is still
                // preparing or was only fake-played.
                if (!isFinish && bActivity && isPrepared && !isFakePlay) {
                    AudioInfo audio = listAudios.get(mPlayPosition);
                    if (audio != null) {
                        CourseRecord model = new CourseRecord();
                        ClassItem classItem = new ClassItem();
                        classItem.setCoursewareId(audio.getCourseWareId());
                        classItem.setType("audio");
                        classItem.setCourseId(audio.getCourseId());
                        model.setPlayPos(classItem, audio.isStoreCourse(), mMediaPlayer
                                .getCurrentPosition());
                    }
                }
            }
            if (mOnPlayCallback != null) {
                // A null list tells the callback that the playlist is gone.
                mOnPlayCallback.onChangelist(null);
            }
            listAudios.clear();
            mMediaPlayer.destroy(true);
            // Nulling the field makes getMediaPlayer build a fresh player on its next use.
            mMediaPlayer = null;
            bActivity = false;
            isPrepared = false;
            // isFinish is left true, so later save checks skip until inite clears it.
            isFinish = true;
            // A CourseInfoEvent with code 2 is posted after teardown.
            CourseInfoEvent courseInfoEvent = new CourseInfoEvent(2);
            EventBus.getDefault().post(courseInfoEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops report results from arriving during teardown.
        EventBus.getDefault().unregister(this);
        AudioWidgetManager.getInstance().release();

        destoryMp();

    }

    /**
     * Finds the first courseware in the static course item whose id matches, tries to store its
     * play position, and posts an UpdatePosItem; with no match the event is still posted, with a
     * null classItem.
     */
    public void updatePlayItem(String coursrwareId) {
        if (PaCourseInfoFragment.courseItem == null) {
            // Without a course item or courseware list, nothing is posted.
            return;
        }
        UpdatePosItem updatePosItem = new UpdatePosItem();
        List<ClassItem> classItems = PaCourseInfoFragment.courseItem.getCourseWareList();
        if (classItems == null) {
            return;
        }
        for (int i = 0; i < classItems.size(); i++) {
            if (classItems.get(i).getCoursewareId().equals(coursrwareId)) {
                updatePosItem.classItem = classItems.get(i);
                CourseRecord model = new CourseRecord();
                model.trySetPlayPos(classItems.get(i), PaCourseInfoFragment.courseItem.isStoreCourse());
                break;
            }
        }
        EventBus.getDefault().post(updatePosItem);
    }

    /**
     * 学习状态上报失败后，延时允许再次上报
     *
     * @param ev
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(LearnTimeResultEvent ev) {
        // Only a failed report schedules the clear, 8 seconds later; after a success the flag
        // stays set until inite or completion.
        if (!ev.isResult()) {
            if (myHandler != null) {
                myHandler.sendEmptyMessageDelayed(HANDLER_WHAT_LEARNED, 8 * 1000);
            }
        }

    }

    /**
     * Non-progress callers go through ClassLearnedRule instead of the throttle flag.
     */
    private void handleCourseLearned(String mCouserware, boolean bIsCourseTail) {
        handleCourseLearned(mCouserware, bIsCourseTail, false);
    }

    /**
     * Chooses the report gate: when false, ClassLearnedRule decides on each call; when true, the
     * static flag lets one report through, for example the first update inside the last 30
     * seconds, and blocks the ones after it until cleared.
     */
    private void handleCourseLearned(String mCouserware, boolean bIsCourseTail,
                                     boolean isOnProgressChanged) {
        if (!isOnProgressChanged) {
            if (ClassLearnedRule.isMatchRule(mCouserware, bIsCourseTail)) {
                HttpUtilHelper.reportLearningState(mCouserware, isOnProgressChanged);
            }
        } else {
            if (!hasJustUpReportLearned) {
                hasJustUpReportLearned = true;
                HttpUtilHelper.reportLearningState(mCouserware, isOnProgressChanged);
            }
        }
    }
}
