/*
 * Holds one course and courseware entry: ids, names, type, play URL, whether seeking is allowed,
 * and a start position. It implements Parcelable so it can be passed in a Bundle or Intent and
 * rebuilt through CREATOR. writeToParcel and the Parcel constructor must keep the same field order
 * and the same encodings. canFF is a nullable Boolean, so it is written as a three-value byte
 * instead of a plain boolean.
 */
package com.pingan.zhiniao.media.znplayer.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程信息
 *
 * @see {@link ZNCourseHelper}
 */
public class ZNCourse implements Parcelable {
    /**
     * 课程id
     */
    private String courseId;
    /**
     * 课程名
     */
    private String courseName;
    /**
     * 课件id
     */
    private String coursewareId;
    /**
     * 课件名
     */
    private String courseWareName;
    /**
     * 课程类型
     */
    private String courseType;
    /**
     * 播放地址
     */
    private String playUrl;
    /**
     * 是否能进行进度条调整
     */
    private Boolean canFF;
    /**
     * 播放位置
     */
    private int seekTime;

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseWareName(String courseWareName) {
        this.courseWareName = courseWareName;
    }

    public String getCourseWareName() {
        return courseWareName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public Boolean getCanFF() {
        return canFF;
    }

    public void setCanFF(Boolean canFF) {
        this.canFF = canFF;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public ZNCourse(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    protected ZNCourse(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
        coursewareId = in.readString();
        courseWareName = in.readString();
        courseType = in.readString();
        playUrl = in.readString();
        byte canFFVal = in.readByte();
        // Byte 0 gives null, 1 gives true and any other value gives false. For example, canFF
        // false is written as 2, and since 2 is not 1 it is read back as Boolean false.
        canFF = canFFVal == 0x00 ? null : Boolean.valueOf(canFFVal == 0x01);
        seekTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(courseName);
        dest.writeString(coursewareId);
        dest.writeString(courseWareName);
        dest.writeString(courseType);
        dest.writeString(playUrl);
        // Encodes the tri-state canFF as 0 for null, 1 for true and 2 for false, so that null
        // survives the round trip.
        dest.writeByte((byte) (canFF == null ? 0x00 : canFF ? 0x01 : 0x02));
        dest.writeInt(seekTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ZNCourse> CREATOR = new Creator<ZNCourse>() {
        @Override
        public ZNCourse createFromParcel(Parcel in) {
            return new ZNCourse(in);
        }

        @Override
        public ZNCourse[] newArray(int size) {
            return new ZNCourse[size];
        }
    };
}
