/*
 * Collects playback data for one course into a ZNReport and passes it to the subclass. setZnCourse
 * must run first, because the page, name and report methods do nothing while no report exists.
 * _OnMediaReport writes the progress onto that same report object and forwards it with the event
 * type.
 */
package com.pingan.zhiniao.media.znplayer.proxy;

import com.pingan.zhiniao.media.znplayer.course.ZNCourse;

/**
 * 负责接收播放器相关回调
 */

@SuppressWarnings("unused")
public abstract class ZNReportProxy {

    public ZNCourse mZnCourse;
    public ZNReport mZnReport;

    public void setZnCourse(ZNCourse znCourse) {
        this.mZnCourse = znCourse;
        // Each call builds a new report, so page number and media name must be set again
        // afterwards.
        mZnReport = new ZNReport(this.mZnCourse);
    }

    // 同步当前阅读页数
    public void setPageNo(int pageNo) {
        if (mZnReport != null) {
            mZnReport.pageNo = pageNo;
        }
    }

    public void setMeidaName(String name) {
        if (mZnReport != null) {
            mZnReport.mediaName = name;
        }
    }


    /**
     * 封装数据并且上报
     */
    public void _OnMediaReport(int reportType, long progress) {
        if (mZnReport != null) {
            mZnReport.progressTime = progress;
            // The same mutable report instance is passed on every call, so a subclass that keeps
            // it will see later changes.
            onMeidaReport(reportType, mZnReport);
        }
    }

    public static final int MEDIA_PLAY = 0;
    public static final int MEDIA_PAUSE = 1;
    public static final int MEDIA_SEEK_START = 3;
    public static final int MEDIA_SEEK_END = 4;

    /**
     * type   0=play  1=pause  3=拖动开始  4=拖动结束
     */
    public abstract void onMeidaReport(int type, ZNReport znReport);
}
