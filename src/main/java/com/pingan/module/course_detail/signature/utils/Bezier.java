/*
 * Stores the four timed points of one cubic Bézier segment and estimates its length. set fills all
 * four fields and returns the same instance, so one object can be refilled and reused. length
 * samples the curve through point for x and y separately and sums the straight-line distances
 * between samples. It reads all four points, so set must come first.
 */
package com.pingan.module.course_detail.signature.utils;

/**
 * Bézier 曲线, 是电脑图形学中相当重要的参数曲线。
 */
public class Bezier {

    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    public Bezier set(TimedPoint startPoint, TimedPoint control1, TimedPoint control2,
                      TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
        return this;
    }

    public float length() {
        // Ten steps give 11 samples (t = 0, 0.1, …, 1.0) and 10 chords, so the result is at most
        // the true arc length.
        int steps = 10;
        float length = 0;
        double lx = 0;
        double ly = 0;

        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            double x = point(t, this.startPoint.x, this.control1.x, this.control2.x, this.endPoint.x);
            double y = point(t, this.startPoint.y, this.control1.y, this.control2.y, this.endPoint.y);
            // The first sample has no predecessor; it only seeds lx and ly.
            if (i > 0) {
                double xDiff = (x - lx);
                double yDiff = (y - ly);
                length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }

            lx = x;
            ly = y;
        }

        return length;
    }


    /**
     * 三次贝塞尔曲线公式
     *
     * @param t  (0,1)
     * @param p0 起始点
     * @param p1 控制点1
     * @param p2 控制点2
     * @param p3 结束点
     * @return 曲线上的点
     */
    public double point(float t, float p0, float p1, float p2, float p3) {
        double oneMinusT = 1.0 - t;
        // At t = 0 this returns p0 and at t = 1 it returns p3; at t = 0.5 the weights are 0.125,
        // 0.375, 0.375 and 0.125.
        return p0 * oneMinusT * oneMinusT * oneMinusT
                + p1 * 3.0 * oneMinusT * oneMinusT * t
                + p2 * 3.0 * oneMinusT * t * t
                + p3 * t * t * t;
    }
}
