/*
 * Serializable holder for one courseware entry. Values pass through plain getters and setters with
 * no checks, so each field stays null, 0 or false until it is set.
 */
package com.pingan.base.bean;

import java.io.Serializable;

/**
 * 课件信息（播放、浏览器打开用），downloadState 为 3 表示已下载到 localFilePath
 */
public class CoursewareItem implements Serializable {

    private String classId;
    private String courseId;
    private String coursewareId;
    private String title;
    private String type;
    /**
     * Orientation is kept as free text, and only a setter exists for it here.
     */
    private String orientation;
    private String classUrl;
    /**
     * This field has a getter but no setter in this class; by the class comment it names the file
     * present when downloadState is 3.
     */
    private String localFilePath;
    private String img;
    private String flag;
    private int model;
    /**
     * Starts at 0; the class comment gives 3 as the downloaded state, and no setter is declared
     * here.
     */
    private int downloadState;
    /**
     * Read through isRated; no setter is declared in this class.
     */
    private boolean rated;
    /**
     * A plain flag copied as given through setCanSeek and isCanSeek.
     */
    private boolean canSeek;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getClassUrl() {
        return classUrl;
    }

    public void setClassUrl(String classUrl) {
        this.classUrl = classUrl;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public boolean isRated() {
        return rated;
    }

    public boolean isCanSeek() {
        return canSeek;
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }
}
