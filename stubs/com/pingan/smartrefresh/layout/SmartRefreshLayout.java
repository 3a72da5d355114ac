// Stand-in for the refresh layout library's SmartRefreshLayout (its maker's copy is not served): a
// ViewGroup holding a header, the content and a footer. Pulling the content down past the header's
// height refreshes, pulling it up past the footer's height loads more; the header and footer are told
// each state, and the refresh/load-more listeners are called.
package com.pingan.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pingan.smartrefresh.layout.api.RefreshFooter;
import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.constant.RefreshState;
import com.pingan.smartrefresh.layout.internal.InternalAbstract;
import com.pingan.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pingan.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private InternalAbstract mHeader;
    private InternalAbstract mFooter;
    private View mContent;
    private boolean mEnableRefresh = true;
    /** Load more is on once a footer is added, unless set by setEnableLoadMore. */
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore;
    private boolean mNoMoreData;
    private OnLoadMoreListener mLoadMoreListener;
    private SimpleMultiPurposeListener mMultiListener;
    private RefreshState mState = RefreshState.None;
    /** Offset of the content: positive while the header shows, negative while the footer shows. */
    private int mSpinner;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mDefaultHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** Children from XML or code: the first footer, the first header (any other InternalAbstract), the first other view as content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RefreshFooter && mFooter == null) {
            mFooter = (InternalAbstract) child;
            if (!mManualLoadMore) {
                mEnableLoadMore = true;
            }
        } else if (child instanceof InternalAbstract && !(child instanceof RefreshFooter) && mHeader == null) {
            mHeader = (InternalAbstract) child;
        } else if (mContent == null && !(child instanceof InternalAbstract)) {
            mContent = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                int h = child.getLayoutParams() != null && child.getLayoutParams().height > 0 ? child.getLayoutParams().height : mDefaultHeight;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mHeader != null) {
            mHeader.layout(0, mSpinner - mHeader.getMeasuredHeight(), width, mSpinner);
        }
        if (mContent != null) {
            mContent.layout(0, mSpinner, width, mSpinner + height);
        }
        if (mFooter != null) {
            mFooter.layout(0, height + mSpinner, width, height + mSpinner + mFooter.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState == RefreshState.None && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mEnableRefresh && mHeader != null && !canContentScroll(-1)) {
                        mDragging = true;
                    } else if (dy < 0 && mEnableLoadMore && mFooter != null && !canContentScroll(1)) {
                        mDragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content moves half the finger's travel in a straight line with no cap, where
                // the library damps the pull further once it passes the header and stops it at a
                // maximum drag height.
                moveSpinner((int) ((ev.getY() - mDownY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.RefreshReleased);
                    startRefreshing();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    setState(RefreshState.LoadReleased);
                    startLoading();
                } else if (mState == RefreshState.PullDownToRefresh || mState == RefreshState.PullUpToLoad) {
                    setState(RefreshState.None);
                    setSpinner(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canContentScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    /** Follows a drag: a positive offset pulls the header in, a negative one the footer. */
    private void moveSpinner(int offset) {
        if (offset > 0 && mHeader != null && mEnableRefresh) {
            int h = mHeader.getMeasuredHeight();
            setSpinner(offset);
            mHeader.onMoving(true, h == 0 ? 1f : offset / (float) h, offset, h, h * 2);
            setState(offset >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0 && mFooter != null && mEnableLoadMore) {
            int h = mFooter.getMeasuredHeight();
            setSpinner(offset);
            mFooter.onMoving(true, h == 0 ? 1f : -offset / (float) h, -offset, h, h * 2);
            setState(!mNoMoreData && -offset >= h ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void setSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
        invalidate();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            ((RefreshFooter) mFooter).onStateChanged(this, old, state);
        }
    }

    private void startRefreshing() {
        int h = mHeader == null ? 0 : mHeader.getMeasuredHeight();
        setSpinner(h);
        setState(RefreshState.Refreshing);
        if (mHeader != null) {
            mHeader.onStartAnimator(this, h, h * 2);
        }
        if (mMultiListener != null) {
            mMultiListener.onRefresh(this);
        }
    }

    private void startLoading() {
        int h = mFooter == null ? 0 : mFooter.getMeasuredHeight();
        setSpinner(-h);
        setState(RefreshState.Loading);
        if (mFooter != null) {
            ((RefreshFooter) mFooter).onStartAnimator(this, h, h * 2);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mMultiListener != null) {
            mMultiListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        // Ignored: load more starts only by pulling up past the footer, while the library by
        // default also loads more on its own when the content is scrolled to its end.
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        mMultiListener = listener;
        return this;
    }

    /** Shows the header and refreshes as if the user had pulled; false while another action runs. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        // The header jumps to its full height at once in this stub; the library animates the pull
        // down before it starts refreshing.
        setState(RefreshState.RefreshReleased);
        startRefreshing();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased) {
            int delay = mHeader == null ? 0 : mHeader.onFinish(this, true);
            closeAfter(delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading || mState == RefreshState.LoadReleased) {
            int delay = mFooter == null ? 0 : ((RefreshFooter) mFooter).onFinish(this, true);
            closeAfter(delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        if (mFooter != null) {
            ((RefreshFooter) mFooter).setNoMoreData(true);
        }
        return this;
    }

    private void closeAfter(int delay) {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                setState(RefreshState.None);
                // The content snaps back without animation, where the library scrolls it back.
                setSpinner(0);
            }
        };
        if (delay > 0) {
            postDelayed(close, delay);
        } else {
            close.run();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
