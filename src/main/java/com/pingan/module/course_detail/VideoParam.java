/*
 * Holds the settings for one play of a course video as plain fields: the ids, the url and title to
 * play, where the request came from, and flags for seeking, speed, supervision, orientation,
 * screen size and related cases. Callers fill it through setters before passing it on. Only url,
 * canSeek, canSpeed, land and miniScreen have getters here.
 */
package com.pingan.module.course_detail;

import java.io.Serializable;

/**
 * What the full-screen course video player (VideoBiliActivity) plays and how.
 */
public class VideoParam implements Serializable {
    /**
     * Fixed, so stored instances stay readable after changes that Java serialization treats as
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ids, title and from have setters only; as non-transient fields they are still
     * serialized.
     */
    private String courseId;
    private String classid;
    private String url;
    private String title;
    private String from;
    /**
     * Every flag starts false until its setter changes it.
     */
    private boolean canSeek;
    private boolean canSpeed;
    private boolean supervise;
    private boolean fromJs;
    private boolean land;
    private boolean fromCatalog;
    private boolean allInParam;
    private boolean storeCourse;
    private boolean miniScreen;
    private boolean playNew;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setclassid(String classid) {
        this.classid = classid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isCanSeek() {
        return canSeek;
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public boolean isCanSpeed() {
        return canSpeed;
    }

    public void setCanSpeed(boolean canSpeed) {
        this.canSpeed = canSpeed;
    }

    public void setSupervise(boolean supervise) {
        this.supervise = supervise;
    }

    public void setFromJs(boolean fromJs) {
        this.fromJs = fromJs;
    }

    public boolean isLand() {
        return land;
    }

    public void setLand(boolean land) {
        this.land = land;
    }

    public void setFromCatalog(boolean fromCatalog) {
        this.fromCatalog = fromCatalog;
    }

    public void setAllInParam(boolean allInParam) {
        this.allInParam = allInParam;
    }

    public void setStoreCourse(boolean storeCourse) {
        this.storeCourse = storeCourse;
    }

    public boolean isMiniScreen() {
        return miniScreen;
    }

    public void setMiniScreen(boolean miniScreen) {
        this.miniScreen = miniScreen;
    }

    public void setPlayNew(boolean playNew) {
        this.playNew = playNew;
    }
}
