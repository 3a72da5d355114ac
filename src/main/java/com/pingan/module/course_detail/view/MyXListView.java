package com.pingan.module.course_detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.zhiniao.ui.XListView;

/**
 * The list of the comment screen (CommentActivity's layout names it by this class).
 */
public class MyXListView extends XListView {

    public MyXListView(Context context) {
        super(context);
    }

    public MyXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
