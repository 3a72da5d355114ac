package com.pingan.module.course_detail.entity;

/**
 * 课程的学习记录需要刷新
 */
public class UpdateCourseRecordEvent {
}
