/*
 * An AppBarLayout behaviour with one switch. While mIntercept is true it acts like the default.
 * While it is false, it refuses touches and declines nested scrolls, so the header stays in place.
 */
package com.pingan.module.course_detail.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 头部可否随内容滚动：不拦截时头部固定，触摸与嵌套滚动都不移动 AppBarLayout。
 */
public class InterceptBehavior extends AppBarLayout.Behavior {
    /**
     * Starts true, so the header scrolls normally until setIsIntercept(false) is called.
     */
    private boolean mIntercept = true;

    public InterceptBehavior() {
    }

    public InterceptBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // The flag is checked first, so while it is false the default handling never runs.
        return mIntercept && super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return mIntercept && super.onTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // Returning false means this behaviour receives none of the nested scroll calls that
        // follow in that gesture.
        return mIntercept && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
