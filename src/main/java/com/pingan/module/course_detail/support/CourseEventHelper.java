/*
 * Reports course player interactions as analytics events. Each public method asks create for an
 * EventHelp keyed by the fixed resEventId and an event string resource. It then adds its own
 * parameters, such as screen state, seek direction or speed, and sends the event tagged with the
 * page source. Course id and title are read from the static PaCourseInfoFragment.courseItem. The
 * courseware fields come from this helper's own CourseItem at its current position, so the two
 * sources are independent of each other.
 */
package com.pingan.module.course_detail.support;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.base.ZNApplication;
import com.pingan.common.core.padata.EventHelp;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseItem;
import com.pingan.module.course_detail.fragment.PaCourseInfoFragment;

public class CourseEventHelper {

    /**
     * Event group id passed to every EventHelp.create call.
     */
    private int mResEventId;

    /**
     * Page source; it is added as a parameter and is also passed to send.
     */
    private String mFrom;

    /**
     * Application context, used only to resolve the string resources that serve as parameter keys
     * and values.
     */
    private final Context mContext;

    /**
     * Source of the current courseware; it may be null, and then events carry no courseware
     * fields.
     */
    private CourseItem mCourseItem;

    public CourseEventHelper(int resEventId, String from, CourseItem courseItem) {
        mResEventId = resEventId;
        mFrom = from;
        mCourseItem = courseItem;
        mContext = ZNApplication.getAppInstance();
    }

    /**
     * Adds the common fields: course id and title when the fragment's static course is set,
     * courseware id and title when classItem is non-null, and the page source in every case.
     */
    private EventHelp create(int resId, ClassItem classItem) {
        EventHelp help = EventHelp.create(mResEventId, resId);
        if (null != PaCourseInfoFragment.courseItem) {
            help.put(mContext.getString(R.string.key_course_id), PaCourseInfoFragment.courseItem.getCourseId())
                    .put(mContext.getString(R.string.key_course_title), PaCourseInfoFragment.courseItem.getCourseName());
        }
        if (null != classItem) {
            help.put(mContext.getString(R.string.key_course_ware_id), String.valueOf(classItem.getCoursewareId()))
                    .put(mContext.getString(R.string.key_course_ware_title), classItem.getFileName());
        }
        return help.put(mContext.getString(R.string.key_page_from), mFrom);
    }

    /**
     * 点击播放
     * @param isSmallScreen 是否是小屏
     */
    public void clickPlay(boolean isSmallScreen) {
        EventHelp help = create(R.string.courseDetail_click_play, getCurClassItem());
        // The subject id and name are added together with a flag that is true only when the value
        // is non-empty.
        help.put(mContext.getString(R.string.key_screen_status),
                mContext.getString(isSmallScreen ? R.string.value_small_screen : R.string.value_full_screen))
                .put(mContext.getString(R.string.key_subject_id), PaCourseInfoFragment.getSubject_id(),
                        !TextUtils.isEmpty(PaCourseInfoFragment.getSubject_id()))
                .put(mContext.getString(R.string.key_subject_name), PaCourseInfoFragment.getSubject_name(),
                        !TextUtils.isEmpty(PaCourseInfoFragment.getSubject_name()));
        help.send(mFrom);
    }

    /**
     * 点击暂停
     * @param isSmallScreen 是否是小屏
     */
    public void clickPause(boolean isSmallScreen) {
        EventHelp help = create(R.string.courseDetail_pause_play, getCurClassItem());
        help.put(mContext.getString(R.string.key_screen_status),
                mContext.getString(isSmallScreen ? R.string.value_small_screen : R.string.value_full_screen));
        help.send(mFrom);
    }

    /**
     * 全屏切换
     * @param isFullScreen 是否切换到全屏
     */
    public void swichScreen(boolean isFullScreen) {
        // Unlike clickPlay and clickPause, the flag here means full screen, so true maps to
        // value_full_screen.
        EventHelp help = create(R.string.courseDetail_swich_screen, getCurClassItem());
        help.put(mContext.getString(R.string.key_screen_status),
                mContext.getString(isFullScreen ? R.string.value_full_screen : R.string.value_small_screen));
        help.send(mFrom);
    }

    /**--------- 以下事件全屏和小屏均需要上报 -------------**/
    /**
     * 拖动进度条 快进或者快退
     * @param isSmallScreen 是否是小屏
     * @param isMoveLeft 是否是快退
     */
    public void dragSeekBar(boolean isSmallScreen, boolean isMoveLeft) {
        EventHelp help = create(R.string.courseDetail_drag_progress, getCurClassItem());
        help.put(mContext.getString(R.string.key_screen_status),
                mContext.getString(isSmallScreen ? R.string.value_small_screen : R.string.value_full_screen));
        // isMoveLeft true is recorded as value_move_left, and false as value_move_right.
        help.put(mContext.getString(R.string.key_type),
                mContext.getString(isMoveLeft ? R.string.value_move_left : R.string.value_move_right));
        help.send(mFrom);
    }

    /**
     * 点击调速按钮
     * @param isSmallScreen 是否是小屏
     */
    public void clickSpeed(boolean isSmallScreen) {
        EventHelp help = create(R.string.courseDetail_click_speed, getCurClassItem());
        help.put(mContext.getString(R.string.key_screen_status),
                mContext.getString(isSmallScreen ? R.string.value_small_screen : R.string.value_full_screen));
        help.send(mFrom);
    }

    /**
     * 切换速度
     * @param isFullScreen 是否是全屏
     * @param speed 倍速值 如：3x、1x、1.5x
     */
    public void swichSpeed(boolean isFullScreen, String speed) {
        // The flag again means full screen here; speed is sent exactly as passed, for example
        // "1.5x".
        EventHelp help = create(R.string.courseDetail_swich_speed, getCurClassItem());
        help.put(mContext.getString(R.string.key_screen_status),
                mContext.getString(isFullScreen ? R.string.value_full_screen : R.string.value_small_screen));
        help.put(mContext.getString(R.string.key_play_speed), speed);
        help.send(mFrom);
    }
    /**
     * 后台音频 点击播放
     */
    public void bgAudioPlay() {
        // Background audio events carry only the common fields from create.
        create(R.string.courseDetail_audio_bg_play, getCurClassItem()).send(mFrom);
    }

    /**
     * 后台音频 点击暂停
     */
    public void bgAudioPause() {
        create(R.string.courseDetail_audio_bg_pause, getCurClassItem()).send(mFrom);
    }

    /**
     * 后台音频 大小切换
     * @param isEnlarge 是否是放大 false 即为缩小
     */
    public void bgAudioSwitch(boolean isEnlarge) {
        // true is sent as value_enlarge, and false as value_shrink.
        create(R.string.courseDetail_audio_bg_switch, getCurClassItem())
                .put(mContext.getString(R.string.key_type),
                        mContext.getString(isEnlarge ? R.string.value_enlarge : R.string.value_shrink))
                .send(mFrom);
    }

    /**
     * 后台音频 点击进入课程详情页
     */
    public void bgAudioEnterDetail() {
        create(R.string.courseDetail_audio_bg_enter_detail, getCurClassItem()).send(mFrom);
    }

    /**
     * 后台音频 点击关闭按钮
     */
    public void bgAudioClose() {
        create(R.string.courseDetail_audio_bg_close, getCurClassItem()).send(mFrom);
    }


    /**
     * Returns the courseware at the course's current position, or null when there is no course or
     * the position is past the end; with three coursewares, position 2 gives the last one and
     * position 3 gives null.
     */
    private ClassItem getCurClassItem() {
        if (null == mCourseItem) {
            return null;
        }
        if (mCourseItem.getCourseWareList().size() > mCourseItem.getCurClassPos()){
            return mCourseItem.getCourseWareList().get(mCourseItem.getCurClassPos());
        }
        return null;
    }
}
