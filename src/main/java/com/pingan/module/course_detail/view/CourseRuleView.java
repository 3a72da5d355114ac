package com.pingan.module.course_detail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.other.web.WebViewController;

/**
 * 帮助：完成课程观看时间要求
 */
public class CourseRuleView extends FrameLayout {

    private View mRootView;

    private TextView mTvTitleTime, mTvTitleTimeLand;
    private TextView mTvIKnow, mTvIKnowLand;
    private TextView mTvTips, mTvTipsLand;
    private ViewGroup mParentView;
    /**
     * Portrait and landscape containers; change keeps exactly one of them visible.
     */
    private RelativeLayout mRlPort, mRlLand;

    public CourseRuleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CourseRuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CourseRuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and then added with full-size parameters, so it
        // fills this FrameLayout.
        mRootView = mInflater.inflate(R.layout.layout_course_h5_rule, null);
        mRlPort = (RelativeLayout) mRootView.findViewById(R.id.rl_port);
        mTvTitleTime = (TextView) mRootView.findViewById(R.id.tv_title_time);
        mTvIKnow = (TextView) mRootView.findViewById(R.id.tv_know);
        mTvTips = (TextView) mRootView.findViewById(R.id.tv_tips);

        mRlLand = (RelativeLayout) mRootView.findViewById(R.id.rl_land);
        mTvTitleTimeLand = (TextView) mRootView.findViewById(R.id.tv_title_time_land);
        mTvIKnowLand = (TextView) mRootView.findViewById(R.id.tv_know_land);
        mTvTipsLand = (TextView) mRootView.findViewById(R.id.tv_tips_land);

        mTvIKnow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });

        mTvIKnowLand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });

        // The inflated layout becomes this view's only child, and each constructor runs this setup
        // once.
        addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 屏幕方向处理
     *
     * @param isLand
     */
    public void change(boolean isLand) {
        if (isLand) {
            mRlPort.setVisibility(View.GONE);
            mRlLand.setVisibility(View.VISIBLE);
        } else {
            mRlPort.setVisibility(View.VISIBLE);
            mRlLand.setVisibility(View.GONE);
        }
    }

    /**
     * 设置引导时间
     *
     * @param s
     */
    public void setTime(int s) {
        // The value s is inserted as text, once into each title and twice into each tips string;
        // for example, s = 30 fills "30" into every slot.
        mTvTitleTime.setText(getContext().getString(R.string.course_courseware_complete_with_time, s + ""));
        mTvTitleTimeLand.setText(getContext().getString(R.string.course_courseware_complete_with_time, s + ""));
        mTvTips.setText(getContext().getString(R.string.course_courseware_complete_tips, s + "", s + ""));
        mTvTipsLand.setText(getContext().getString(R.string.course_courseware_complete_tips, s + "", s + ""));
    }

    /**
     * 将视图添加到父控件中
     *
     * @param parentView
     */
    public void attach(ViewGroup parentView) {
        // A null parent is ignored, and in that case a later remove only clears the flag.
        if (parentView != null) {
            mParentView = parentView;
            mParentView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 移除控件
     */
    public void remove() {
        // The flag is cleared even when the view was never attached; the listener is notified only
        // after a real detach from the stored parent.
        WebViewController.getInstance().setShowRuleView(false);
        if (mParentView != null) {
            mParentView.removeView(CourseRuleView.this);
            if (mRemoveListener != null) {
                mRemoveListener.onRemove();
            }
        }
    }

    private RemoveListener mRemoveListener;

    public void setRemoveListener(RemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    public interface RemoveListener {
        void onRemove();
    }

}
