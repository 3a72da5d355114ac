package com.pingan.module.course_detail.entity;

import java.io.Serializable;

/**
 * Parent of the items a search or course list returns (CourseItem). Gson and ORMLite fill the
 * subclass's own fields.
 */
public class BaseSearchItemBean implements Serializable {
}
