/*
 * Base for a self-contained piece of a page. It holds the Context for subclasses, which build
 * their view in initView, plus a from string that callers may set and read back.
 */
package com.pingan.common.core.livetemp;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * 页面中一块独立视图的基类：子类在 initView() 中创建视图
 */
public abstract class ViewHelper {

    protected Context mContext;
    private String mFrom;

    public ViewHelper(Context context) {
        mContext = context;
    }

    public abstract View initView();

    /**
     * Shorthand for looking up a string resource through the held Context.
     */
    public String $(@StringRes int resId) {
        return mContext.getString(resId);
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }
}
