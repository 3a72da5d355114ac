package com.pingan.module.course_detail.supervise;

/**
 * EventBus event of supervision to the playing course: RESUME (0) or PAUSE (1). A forced resume
 * follows a supervise image that was finally uploaded.
 */
public class SuperviseEven {
    public static final int RESUME = 0;
    public static final int PAUSE = 1;

    private final int what;
    private boolean force;

    public SuperviseEven(int what) {
        this.what = what;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isPause() {
        return what == PAUSE;
    }

    public boolean isResume() {
        return what == RESUME;
    }
}
