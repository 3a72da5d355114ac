/*
 * Copies the fields a player needs from a course-detail courseware into a new CoursewareItem.
 */
package com.pingan.module.course_detail.utils;

import com.pingan.base.bean.CoursewareItem;
import com.pingan.module.course_detail.entity.ClassItem;

/**
 * 课程详情的课件转换为播放用的 CoursewareItem
 */
public class CourseDataUtil {

    /**
     * classItem must not be null, because its getters are called without a check.
     */
    public static CoursewareItem coverCourseFrom(ClassItem classItem) {
        CoursewareItem item = new CoursewareItem();
        // The class id is filled with the courseware id, so both ids of the result hold the same
        // value.
        item.setClassId(classItem.getCoursewareId());
        item.setCoursewareId(classItem.getCoursewareId());
        item.setCourseId(classItem.getCourseId());
        item.setTitle(classItem.getFileName());
        item.setType(classItem.getType());
        item.setOrientation(classItem.getOrientation());
        item.setClassUrl(classItem.getPlayUrl());
        item.setImg(classItem.getImg());
        item.setCanSeek(classItem.isCanSeek());
        return item;
    }
}
