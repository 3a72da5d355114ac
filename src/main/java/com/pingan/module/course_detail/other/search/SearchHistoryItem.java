package com.pingan.module.course_detail.other.search;

import java.io.Serializable;

/**
 * A keyword row: a stored search, or a suggestion from the server (which may hold <em> marks).
 */
public class SearchHistoryItem implements Serializable {
    private String courseName;

    public SearchHistoryItem() {
    }

    public SearchHistoryItem(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }
}
