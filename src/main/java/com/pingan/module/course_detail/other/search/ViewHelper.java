package com.pingan.module.course_detail.other.search;

import android.content.Context;
import android.view.View;

/**
 * A block of views built on demand (initView) that a screen places where it likes, with an
 * optional listener handed in afterwards.
 */
public abstract class ViewHelper {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private String mFrom;

    public ViewHelper(Context context) {
        mContext = context;
    }

    public abstract View initView();

    public void setFrom(String from) {
        mFrom = from;
    }

    /** Takes the block's listener; the base block has none. */
    public void attachListener(Object listener) {
    }
}
