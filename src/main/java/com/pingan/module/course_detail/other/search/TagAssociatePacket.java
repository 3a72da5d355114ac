/*
 * Parses the comment tag suggestion reply into a list of tag names.
 */
package com.pingan.module.course_detail.other.search;

import com.pingan.common.core.bean.BaseReceivePacket;

import java.util.List;

/**
 * Reply of the comment tag suggestions: {"searchList":[{"tagName":"java"}]}.
 */
public class TagAssociatePacket extends BaseReceivePacket {
    private List<SearchListBean> searchList;

    public List<SearchListBean> getSearchList() {
        // May return null when the reply has no searchList, unlike AssociatePacket, so callers
        // must check.
        return searchList;
    }

    public static class SearchListBean {
        private String tagName;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
