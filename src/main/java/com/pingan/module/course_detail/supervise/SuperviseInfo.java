package com.pingan.module.course_detail.supervise;

import java.io.Serializable;

/**
 * What one supervise window watches: a course and courseware, whether the window belongs to a
 * single screen (video, landscape or web courseware) and whether a face was already uploaded.
 */
public class SuperviseInfo implements Serializable {
    private String courseId;
    private String courseWareId;
    private boolean single;
    /** The courseware kind the supervision was stashed for (2: a web courseware). */
    private int type;
    private boolean hasDetected;

    public SuperviseInfo(String courseId, String courseWareId, boolean single) {
        this(courseId, courseWareId, single, 0);
    }

    public SuperviseInfo(String courseId, String courseWareId, boolean single, int type) {
        this.courseId = courseId;
        this.courseWareId = courseWareId;
        this.single = single;
        this.type = type;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isHasDetected() {
        return hasDetected;
    }

    public void setHasDetected(boolean hasDetected) {
        this.hasDetected = hasDetected;
    }
}
