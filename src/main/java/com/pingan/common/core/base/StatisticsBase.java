/*
 * Tracks one learning session at a time. begin copies the course info, records the start time and
 * starts a daemon Timer that calls saveStatistics every period milliseconds while not paused. end
 * cancels the timer, saves once more if running, uploads and resets. A begin time of 0 means no
 * session, and state changes happen under the object's monitor, which the timer task also takes.
 */
package com.pingan.common.core.base;

import android.app.Activity;

import com.pingan.jar.utils.xml.PAConfig_ZhiNiao;
import com.pingan.zhiniao.media.znplayer.widget.MediaPlayer.ZNMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 学习时长统计的基类：start 记录课程信息和开始时间，并按调用方给的周期（毫秒）定时 saveStatistics；
 * 暂停（isPause）期间不保存。end 保存、上传并清空本次统计。
 */
public abstract class StatisticsBase {

    protected Map<String, String> mapInfo = new HashMap<String, String>();
    protected long mlBeginTime;
    protected Timer mTimer;
    protected boolean isPause;

    public String getServerHost() {
        return PAConfig_ZhiNiao.getConfig("SERVER_HOST");
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** 播放器播放时开始统计，period 为定时保存的周期 */
    protected void start(Map<String, String> map, ZNMediaPlayer znMediaPlayer, long period) {
        begin(map, period);
    }

    /** 页面（如网页课件）打开时开始统计，period 为定时保存的周期 */
    public void start(Map<String, String> map, Activity activity, long period) {
        begin(map, period);
    }

    private synchronized void begin(Map<String, String> map, long period) {
        if (mlBeginTime != 0) {
            // 上一个课件的统计先结束
            end();
        }
        // Copied so later edits to the caller's map do not change this session; a null map throws
        // NullPointerException.
        mapInfo = new HashMap<String, String>(map);
        mlBeginTime = getCurrentTime();
        isPause = false;
        // A daemon thread, so the timer does not keep the process alive.
        mTimer = new Timer("StatisticsBase", true);
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (StatisticsBase.this) {
                    if (!isPause && mlBeginTime != 0) {
                        saveStatistics();
                    }
                }
            }
        }, period, period);
    }

    /** 结束统计：保存未暂停的时长并上传 */
    protected synchronized void end() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Like the timer task, this skips saving while paused.
        if (mlBeginTime != 0 && !isPause) {
            saveStatistics();
        }
        // Upload runs even when no session was active.
        uploadStatistics();
        mapInfo.clear();
        // Resetting to 0 marks no active session, so a running timer task would no longer save.
        mlBeginTime = 0;
    }

    /** 上传已保存的统计 */
    public abstract void uploadStatistics();

    /** 保存 mlBeginTime 至今的时长 */
    protected abstract void saveStatistics();
}
