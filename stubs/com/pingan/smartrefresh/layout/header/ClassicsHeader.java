// Stand-in for the refresh layout's classic header: a line of text that follows the pull state.
package com.pingan.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.constant.RefreshState;
import com.pingan.smartrefresh.layout.internal.InternalAbstract;

public class ClassicsHeader extends InternalAbstract {
    private final TextView mTitle;
    private String mPulling = "下拉可以刷新";
    private String mRelease = "释放立即刷新";
    private String mRefreshing = "正在刷新...";
    private String mFinish = "刷新完成";
    private String mFailed = "刷新失败";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitle = new TextView(context);
        mTitle.setTextColor(0xff666666);
        mTitle.setTextSize(14);
        mTitle.setText(mPulling);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mTitle, params);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    public ClassicsHeader setRefreshReleaseString(@StringRes int resId) {
        mRelease = getContext().getString(resId);
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitle.setText(mPulling);
                break;
            case ReleaseToRefresh:
                mTitle.setText(mRelease);
                break;
            case RefreshReleased:
            case Refreshing:
                mTitle.setText(mRefreshing);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0, so the layout closes the header as soon as refreshing ends; the library's
     * ClassicsHeader instead returns its finish duration and keeps the finish text showing that
     * long.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mTitle.setText(success ? mFinish : mFailed);
        return 0;
    }
}
