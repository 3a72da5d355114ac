/*
 * Serializable record describing one courseware download. Every field has a setter and none has a
 * getter declared here, and the setters store values exactly as passed, without validation.
 */
package com.pingan.base.bean;

import java.io.Serializable;

/**
 * 课件下载信息
 */
public class DownloadCourseInfo implements Serializable {

    private String classId;
    private String className;
    private String classType;
    private String courseId;
    private String downloadUrl;
    /**
     * Kept apart from downloadUrl; the setter setClssUrl follows this field's spelling.
     */
    private String clssUrl;
    private String type;
    private String image;
    /**
     * Held as a string rather than a boolean and stored as given.
     */
    private String isRequired;
    private String orientation;
    /**
     * An int state code with no range check.
     */
    private int downState;
    /**
     * Both sizes are longs, so files beyond 2 GB fit. Nothing keeps downloadSize at or below
     * totalSize.
     */
    private long downloadSize;
    private long totalSize;
    /**
     * The setter is named setIslearned to match this field's spelling.
     */
    private boolean islearned;
    private boolean canSeek;

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setClssUrl(String clssUrl) {
        this.clssUrl = clssUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setIslearned(boolean islearned) {
        this.islearned = islearned;
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }
}
