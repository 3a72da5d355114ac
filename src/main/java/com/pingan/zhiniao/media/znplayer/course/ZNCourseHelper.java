/*
 * Tracks how long a user studies a course and persists each study span. A ZNViewer accumulates the
 * time, and each finished span is stored in a per-user SharedPreferences file and uploaded with
 * ZNNet. Stored entries are removed on upload success or after too many failures. The expected
 * call order is setUserInfo, which creates the viewer and the preferences file, then setCourse,
 * then startLearn or resumeLearn, addLearnSecond and endLearn. upAllMissLearn re-sends whatever is
 * still stored.
 */
package com.pingan.zhiniao.media.znplayer.course;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pingan.zhiniao.media.znplayer.http.TinyHttp;
import com.pingan.zhiniao.media.znplayer.http.ZNNet;
import com.pingan.zhiniao.media.znplayer.listener.OnLearningDurationListener;
import com.pingan.zhiniao.media.znplayer.listener.OnLearningErrorListener;
import com.pingan.zhiniao.media.znplayer.log.ZNMediaLog;
import com.pingan.zhiniao.media.znplayer.utils.TimeUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 课程学习管理类
 */
public class ZNCourseHelper {

    //离线保存限制
    private static final int SAVE_MIN = 1000;
    //默认播放记录
    private static final int START_DURATION = 1000;
    //保存时间
    private static final int SAVE_TIME = 300000;
    //最大次数
    private static final int MAX_TRY = 5;
    //SP名称
    private static final String SP_NAME = "zn_course_learn";

    private Context mContext;
    //用户信息
    private ZNViewer mZNViewer;
    /**
     * Null until setUserInfo gets a non-empty id with a non-null context. While it is null, spans
     * are not saved, so nothing reaches upload and failures are not recorded.
     */
    private SharedPreferences mSPLearn;
    //课程学习时间监听
    private OnLearningDurationListener mOnLearningDurationListener;
    //课程验证失败监听
    private OnLearningErrorListener mOnLearningErrorListener;

    /**
     * 设置课程学习时间监听
     *
     * @param onLearningDurationListener
     */
    public void setOnLearningDurationListener(OnLearningDurationListener onLearningDurationListener) {
        mOnLearningDurationListener = onLearningDurationListener;
    }

    /**
     * 设置课程学习错误监听
     *
     * @param onLearningErrorListener
     */
    public void setOnLearningErrorListener(OnLearningErrorListener onLearningErrorListener) {
        mOnLearningErrorListener = onLearningErrorListener;
    }


    /**
     * Only keeps the context; tracking does nothing until setUserInfo is called.
     */
    public ZNCourseHelper(Context context) {
        mContext = context;
    }

    /**
     * 设置用户
     *
     * @param userId 用户id
     */
    public void setUserInfo(String userId) {
        // An empty id is ignored. Otherwise the existing viewer is reused with the new id, and the
        // preferences file switches to zn_course_learn_<id>; for example, user 42 uses
        // zn_course_learn_42.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (mZNViewer == null) {
            mZNViewer = new ZNViewer(userId);
        }
        mZNViewer.setId(userId);

        if (mContext != null) {
            mSPLearn = mContext.getSharedPreferences(SP_NAME + "_" + userId, Context.MODE_PRIVATE);
        }

    }

    /**
     * 设置课程
     *
     * @param znCourse
     */
    public void setCourse(ZNCourse znCourse) {
        // Without a prior setUserInfo, the course is dropped and every later learning call does
        // nothing.
        if (mZNViewer != null) {
            mZNViewer.learnCourse(znCourse);
        }
    }

    /**
     * 开始播放
     * (播放进度为0)
     * 通知服务端今天学习
     */
    public void startLearn() {
        if (mZNViewer != null && mZNViewer.getCourse() != null) {
            long startTime = TimeUtils.getInstance().getTime();
            //通知服务端今天学习
            ZNNet.uploadCourseLearnStatus(mZNViewer.getCourse().getCourseId(), mZNViewer.getCourse().getCoursewareId(), new TinyHttp.CallBack() {
                @Override
                public void success(JSONObject data) {

                }

                @Override
                public void fail(int status, String msg) {
                    // Only status -4 is reported to the error listener, and it is reported as code
                    // 0; every other failure is ignored.
                    if (status == -4 && mOnLearningErrorListener != null) {
                        mOnLearningErrorListener.onLearningError(0);
                    }
                }
            });
            //先上传一条记录
            upLearn(mZNViewer.getCourse().getCourseId(), mZNViewer.getCourse().getCoursewareId(), START_DURATION, startTime, TimeUtils.getInstance().getTime(), 0);
        }
        // Runs even when no user or course is set; resumeLearn does its own checks.
        resumeLearn();
    }

    /**
     * 开始播放
     */
    public void resumeLearn() {
        if (mZNViewer != null && mZNViewer.getCourse() != null) {
            mZNViewer.startLearn(TimeUtils.getInstance().getTime());
        }
    }


    /**
     * 暂停
     */
    public void endLearn() {
        if (mZNViewer != null && mZNViewer.getCourse() != null) {
            // Closes the current span, saves it, and immediately opens a new span at the current
            // time, so time keeps accumulating after a pause is recorded.
            mZNViewer.endLearn(TimeUtils.getInstance().getTime());
            saveLearn();
            mZNViewer.startLearn(TimeUtils.getInstance().getTime());
        }
    }

    /**
     * 添加学习记录
     */
    public void addLearnSecond(int second) {
        if (mZNViewer != null && mZNViewer.getCourse() != null) {
            // Once the accumulated time reaches SAVE_TIME (300000), the span is flushed the same
            // way endLearn does it, which bounds how much time one record holds.
            mZNViewer.addLearnSecond(second);
            //达到时间需要保存
            if (mZNViewer.getLearnTime() >= SAVE_TIME) {
                //结束学习
                mZNViewer.endLearn(TimeUtils.getInstance().getTime());
                //保存
                saveLearn();
                //开始学习需要放到结束后面
                mZNViewer.startLearn(TimeUtils.getInstance().getTime());

            }
        }
    }

    /**
     * 保存记录
     */
    private void saveLearn() {
        //下课了以后需要调用saveLearn,尝试去上传服务器，实际没上上去也保存了
        if (mSPLearn != null && mZNViewer != null && mZNViewer.getCourse() != null && mZNViewer.getLearnTime() > SAVE_MIN) {
            // Key is courseId_coursewareId_start and value is learnTime_start_end. For example,
            // c1, w2 and start 1700 give key c1_w2_1700 with value 5000_1700_6800. upAllMissLearn
            // only accepts keys that split on underscores into exactly three parts.
            String keyStr = mZNViewer.getCourse().getCourseId() + "_" + mZNViewer.getCourse().getCoursewareId() + "_" + mZNViewer.getStartTime();
            String valueStr = mZNViewer.getLearnTime() + "_" + mZNViewer.getStartTime() + "_" + mZNViewer.getEndTime();
            // Spans of SAVE_MIN (1000) or less are skipped entirely. Longer spans are committed
            // synchronously before the upload, so a failed upload still leaves the record on disk.
            mSPLearn.edit().putString(keyStr, valueStr).commit();
            upLearn(mZNViewer.getCourse().getCourseId(), mZNViewer.getCourse().getCoursewareId(), mZNViewer.getLearnTime(), mZNViewer.getStartTime(), mZNViewer.getEndTime(), 0);
            if (mOnLearningDurationListener != null) {
                // The duration listener is told right away, whatever the upload result turns out
                // to be.
                mOnLearningDurationListener.onLearningDuration(mZNViewer.getLearnTime());
            }
        }
    }


    /**
     * 上传学习记录
     */
    private void upLearn(final String courseId, final String coursewareId, final long duration, final long start, final long end, final int count) {
        // Rebuilds the same key format used by saveLearn, so the callbacks can delete or update
        // the stored entry.
        final String key = courseId + "_" + coursewareId + "_" + start;
        ZNNet.courseLearnTime(courseId, coursewareId, duration + "", start + "", end + "", new TinyHttp.CallBack() {
            @Override
            public void success(JSONObject data) {
                //上传成功直接删除
                deleteLearn(key);
            }

            @Override
            public void fail(int status, String msg) {
                // upLearn itself never retries; retries only happen through upAllMissLearn. A
                // failure with count 0 stores count 1, and so on. A failure with count 5 deletes
                // the entry, so there are at most six attempts, counted 0 to 5.
                if (count >= MAX_TRY) {
                    //超出次数删除
                    deleteLearn(key);
                } else {
                    //次数增加
                    addTryCount(key, duration, start, end, count);
                }
            }
        });
    }

    /**
     * 删除学习记录
     *
     * @param key
     */

    private void deleteLearn(String key) {
        if (mSPLearn != null) {
            ZNMediaLog.d("deleteLearn:" + key);
            mSPLearn.edit().remove(key).commit();
        }
    }

    /**
     * 增加尝试次数
     *
     * @param key
     */
    private void addTryCount(String key, long duration, long start, long end, int count) {
        if (mSPLearn != null) {
            count++;
            ZNMediaLog.d("addTryCount:" + key + "_" + count);
            // Overwrites, or creates, the entry with a fourth field holding the new try count.
            mSPLearn.edit().putString(key, duration + "_" + start + "_" + end + "_" + count).commit();
        }
    }


    /**
     * 上传所有漏掉的记录
     */
    public void upAllMissLearn() {
        try {
            if (mSPLearn != null) {
                Map<String, ?> maps = mSPLearn.getAll();
                ZNMediaLog.d(maps.toString());
                for (String key : maps.keySet()) {
                    String[] keyStrs = key.split("_");
                    // Keys that do not split into exactly three parts are left untouched.
                    if (keyStrs.length != 3) {
                        //可能是别的记录
                        continue;
                    }
                    String value = mSPLearn.getString(key, "");
                    String[] valueStrs = value.split("_");
                    // Three-field values are fresh saves and four-field values have failed before;
                    // any other value is left as is.
                    if (valueStrs.length != 3 && valueStrs.length != 4) {
                    } else {
                        String courseId = keyStrs[0];
                        String coursewareId = keyStrs[1];
                        // The start time comes from the key, so the value's second field is
                        // ignored. Any parse or type error jumps to the outer catch, and entries
                        // after it are not sent in this call.
                        long start = Long.parseLong(keyStrs[2]);
                        long duration = Long.parseLong(valueStrs[0]);
                        long end = Long.parseLong(valueStrs[2]);
                        int count = 0;
                        if (valueStrs.length == 4) {
                            count = Integer.parseInt(valueStrs[3]);
                        }
                        upLearn(courseId, coursewareId, duration, start, end, count);
                    }
                }

            }
        } catch (Exception e) {

        }

    }

}
