package com.ZalviNia;

/**
 * One recorded span of a camera's playback, times in the yyyy-MM-dd'T'HH:mm:ss.SSSZ form of
 * CalendarUtil, size in bytes.
 */
public class RecordSegment {
    private String beginTime;
    private String endTime;
    private long size;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
