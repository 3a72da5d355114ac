/*
 * Playback report for one course; the constructor sets only the course, and the other fields are
 * assigned afterwards.
 */
package com.pingan.zhiniao.media.znplayer.proxy;

import com.pingan.zhiniao.media.znplayer.course.ZNCourse;

/**
 * 播放上报数据：课程、当前页数、媒体名称和播放进度
 */
public class ZNReport {
    public ZNCourse course;
    public int pageNo;
    public String mediaName;
    public long progressTime;

    public ZNReport(ZNCourse course) {
        this.course = course;
    }
}
