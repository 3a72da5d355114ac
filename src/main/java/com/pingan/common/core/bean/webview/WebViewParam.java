/*
 * Serializable settings for one web page. The defaults are NORMAL type, BACKSPACE back handling,
 * titleStyle -1, a shown title, full size, a loading indicator and no reload.
 */
package com.pingan.common.core.bean.webview;

import java.io.Serializable;

/**
 * 网页页面的参数：地址、类型、返回方式、标题样式（-1 为默认）等
 */
public class WebViewParam implements Serializable {

    private String url;
    private String title;
    private String id;
    private String desc;
    /**
     * Both enum defaults are Serializable, so they survive being put in an Intent extra with the
     * rest.
     */
    private WebViewType type = WebViewType.NORMAL;
    private WebViewBackType backType = WebViewBackType.BACKSPACE;
    private int titleStyle = -1;
    private boolean noTitle;
    /**
     * matchParent, showLoading and needReload have getters but no setters in this class, so they
     * keep these starting values here.
     */
    private boolean matchParent = true;
    private boolean showLoading = true;
    private boolean needReload;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(WebViewType type) {
        this.type = type;
    }

    public void setBackType(WebViewBackType backType) {
        this.backType = backType;
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    public boolean isNoTitle() {
        return noTitle;
    }

    public void setNoTitle(boolean noTitle) {
        this.noTitle = noTitle;
    }

    /**
     * Boolean getters use the get prefix here instead of is, unlike isNoTitle and isNeedReload.
     */
    public boolean getMatchParent() {
        return matchParent;
    }

    public boolean getShowLoading() {
        return showLoading;
    }

    public boolean isNeedReload() {
        return needReload;
    }
}
