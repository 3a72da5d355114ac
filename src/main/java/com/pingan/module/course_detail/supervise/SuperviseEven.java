package com.pingan.module.course_detail.supervise;

/**
 * EventBus event of supervision to the playing course: RESUME (0) or PAUSE (1).
 */
public class SuperviseEven {
    public static final int RESUME = 0;
    public static final int PAUSE = 1;

    private final int what;

    public SuperviseEven(int what) {
        this.what = what;
    }

    public void setForce(boolean force) {
    }

    public boolean isPause() {
        return what == PAUSE;
    }

    public boolean isResume() {
        return what == RESUME;
    }
}
