/*
 * Resource types for the rich-text H5 page, each tied to a path segment.
 */
package com.pingan.module.course_detail.other.web;

/**
 * H5 富文本页的资源类型
 */
public enum ResourceType {
    /** 课件讲义（课程投稿） */
    TRAIN_COURSE_CONTRIBUTION("courseContribution");

    /**
     * Path segment that identifies this resource type.
     */
    private final String path;

    ResourceType(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
