/*
 * Parses the course keyword suggestion reply. Each course name may carry <em> marks around the
 * letters that matched.
 */
package com.pingan.module.course_detail.other.search;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the course keyword suggestions: {"searchArr":[{"courseName":"<em>ja</em>va"}]}.
 */
public class AssociatePacket extends BaseReceivePacket {
    private List<SearchHistoryItem> searchArr;

    public List<SearchHistoryItem> getSearchArr() {
        // Never returns null: a missing array gives a fresh empty list, so changes made to that
        // list are not kept.
        return searchArr == null ? new ArrayList<SearchHistoryItem>() : searchArr;
    }
}
