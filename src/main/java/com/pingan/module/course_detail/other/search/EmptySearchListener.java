package com.pingan.module.course_detail.other.search;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.List;

/**
 * A SearchController listener that ignores every result; subclasses override what they show.
 */
public class EmptySearchListener implements SearchController.ISearchListener {

    @Override
    public void onFetchSearchHistory(List<SearchHistoryItem> historyList) {
    }

    @Override
    public void onSearchCourseAssovite(BaseReceivePacket receivePacket) {
    }

    @Override
    public void onSearchCommentTagAssovite(BaseReceivePacket receivePacket) {
    }
}
