/*
 * Records a point and the time it was set, then derives distance and speed from an earlier point.
 */
package com.pingan.module.course_detail.signature.utils;

/**
 * 签名轨迹上的一个点及其时间，用于按书写速度计算笔画粗细。
 */
public class TimedPoint {
    public float x;
    public float y;
    public long timestamp;

    public TimedPoint set(float x, float y) {
        this.x = x;
        this.y = y;
        this.timestamp = System.currentTimeMillis();
        return this;
    }

    public float distanceTo(TimedPoint start) {
        return (float) Math.sqrt(Math.pow(x - start.x, 2) + Math.pow(y - start.y, 2));
    }

    /** 从 start 到本点的速度（像素/毫秒） */
    public float velocityFrom(TimedPoint start) {
        long diff = timestamp - start.timestamp;
        // A time gap of zero or less counts as 1 ms, so 10 px within one millisecond gives 10
        // px/ms instead of dividing by zero.
        return distanceTo(start) / (diff <= 0 ? 1 : diff);
    }
}
