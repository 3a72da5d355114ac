/*
 * Holds what the audio player needs for one course item: ids, titles, the media and cover URLs,
 * and playback flags. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, with each boolean stored as one byte. Setters fill an item before it is sent.
 * needShowFloatView has no setter, so it stays true unless a parcel carries another value.
 */
package com.pingan.module.course_detail.audiocourse;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One item of the AudioService playlist. It travels as a Parcelable in the start intent
 * ("znplaylist") and is read back there as a Serializable list.
 */
public class AudioInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String courseId;
    private String courseWareId;
    private String courseTitle;
    private String courseWareTitle;
    private String strUrl;
    private String imageUrl;
    /** 1 allows seeking (fast-forward), 0 does not. */
    private int canSeek;
    private boolean canSpeed;
    /** false on the first item: it is prepared and left paused until the user resumes. */
    private boolean playNew;
    private boolean storeCourse;
    /** true plays from the start, ignoring the saved position. */
    private boolean reStart;
    /** 1 when the list comes from outside the course page (CourseDetailPlayHelper). */
    private int form;
    /**
     * Defaults to true; with no setter, only reading a parcel can change it.
     */
    private boolean needShowFloatView = true;

    /**
     * Leaves every boolean false, canSeek and form at 0, and needShowFloatView true.
     */
    public AudioInfo() {
    }

    /**
     * Must read the same types in the same order as writeToParcel; one mismatch shifts every field
     * after it.
     */
    protected AudioInfo(Parcel in) {
        courseId = in.readString();
        courseWareId = in.readString();
        courseTitle = in.readString();
        courseWareTitle = in.readString();
        strUrl = in.readString();
        imageUrl = in.readString();
        canSeek = in.readInt();
        // Each boolean travels as one byte, and any nonzero value means true.
        canSpeed = in.readByte() != 0;
        playNew = in.readByte() != 0;
        storeCourse = in.readByte() != 0;
        reStart = in.readByte() != 0;
        form = in.readInt();
        needShowFloatView = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(courseWareId);
        dest.writeString(courseTitle);
        dest.writeString(courseWareTitle);
        dest.writeString(strUrl);
        dest.writeString(imageUrl);
        dest.writeInt(canSeek);
        dest.writeByte((byte) (canSpeed ? 1 : 0));
        dest.writeByte((byte) (playNew ? 1 : 0));
        dest.writeByte((byte) (storeCourse ? 1 : 0));
        dest.writeByte((byte) (reStart ? 1 : 0));
        dest.writeInt(form);
        dest.writeByte((byte) (needShowFloatView ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild single items and arrays when the intent is unpacked.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseWareTitle() {
        return courseWareTitle;
    }

    public void setCourseWareTitle(String courseWareTitle) {
        this.courseWareTitle = courseWareTitle;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored int, not a boolean, despite the "is" prefix.
     */
    public int isCanSeek() {
        return canSeek;
    }

    public void setCanSeek(int canSeek) {
        this.canSeek = canSeek;
    }

    public boolean isCanSpeed() {
        return canSpeed;
    }

    public void setCanSpeed(boolean canSpeed) {
        this.canSpeed = canSpeed;
    }

    public boolean isPlayNew() {
        return playNew;
    }

    public void setPlayNew(boolean playNew) {
        this.playNew = playNew;
    }

    public boolean isStoreCourse() {
        return storeCourse;
    }

    public void setStoreCourse(boolean storeCourse) {
        this.storeCourse = storeCourse;
    }

    public boolean isReStart() {
        return reStart;
    }

    public void setReStart(boolean reStart) {
        this.reStart = reStart;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public boolean isNeedShowFloatView() {
        return needShowFloatView;
    }
}
