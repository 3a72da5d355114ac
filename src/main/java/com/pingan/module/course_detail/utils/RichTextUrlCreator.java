/*
 * Builds the H5 rich-text page address from the configured H5 host, the resource type's path and
 * the id.
 */
package com.pingan.module.course_detail.utils;

import com.pingan.common.core.env.EnvConfig;
import com.pingan.module.course_detail.other.web.ResourceType;

/**
 * 富文本（讲义等）H5 页地址
 */
public class RichTextUrlCreator {
    /**
     * The first %s takes the type path and the second takes the id.
     */
    private static final String RICH_TEXT_PAGE = "h5plugin/v2/richtext/index.html#/%s/%s";

    public static String getUrl(String id, ResourceType type) {
        return EnvConfig.getConfig("H5_HOST") + String.format(RICH_TEXT_PAGE, type.getPath(), id);
    }
}
