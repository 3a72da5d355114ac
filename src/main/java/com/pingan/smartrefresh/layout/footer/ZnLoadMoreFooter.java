/*
 * Draws the load-more footer of a pull-to-refresh layout as a centered status string with two
 * concentric 270-degree arcs to its left. While the user drags, the layout calls onMoving, which
 * turns the arcs in opposite directions. The layout also calls onStateChanged, which swaps the
 * text and, on Loading, starts a ValueAnimator spin. setNoMoreData shows the "nothing" text and
 * hides the arcs; while it is set, state changes and start-animator calls do nothing, and onFinish
 * returns 0. dispatchDraw paints the text first and records its width, and drawLoading uses that
 * width to place the arcs.
 */
package com.pingan.smartrefresh.layout.footer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pingan.common.ui.R;
import com.pingan.smartrefresh.layout.api.RefreshFooter;
import com.pingan.smartrefresh.layout.api.RefreshLayout;
import com.pingan.smartrefresh.layout.constant.RefreshState;
import com.pingan.smartrefresh.layout.internal.InternalAbstract;
import com.pingan.smartrefresh.layout.util.DensityUtil;

public class ZnLoadMoreFooter extends InternalAbstract implements RefreshFooter
{
	/**
	 * Status strings for each state. The constructor loads them from string resources, and
	 * setLoadingMoreStr and setNoMoreStr can later replace two of them.
	 */
	public String mRefreshFooterPulling = null;
	public String mRefreshFooterRelease = null;
	public String mRefreshFooterLoading = null;
	public String mRefreshFooterRefreshing = null;
	public String mRefreshFooterFinish = null;
	public String mRefreshFooterFailed = null;
	public String mRefreshFooterNothing = null;

	private String mCurText;
	private float mArcMargin;
	private float mInnerRadius;
	private float mOutRadius;
	private Paint mTextPaint;
	private float mTextSize;
	private Paint mCirclePaint;
	private float mInnerStartAngle;
	private float mOutStartAngle;
	/**
	 * The angles captured when loading starts, so the spin turns relative to where the drag left
	 * the arcs.
	 */
	private float mTempInnerStartAngle;
	private float mTempOutStartAngle;
	/**
	 * Multiplies the animator value. With the default of 4, a swing of 0.5 turns each arc
	 * 0.5*360*4 = 720 degrees.
	 */
	private int loadingViewSpeedLevel;
	/**
	 * Only a tenth of this is used, as the duration of one animator pass.
	 */
	private int maxDuration;

	private boolean mShowDraw = true;
	private ValueAnimator mLoadingAnimator;
	/**
	 * Set by drawText and read by drawLoading in the same dispatchDraw pass, so the arcs follow
	 * the current text width.
	 */
	private float mTextWidth;
	private boolean mNoMoreData;
	/**
	 * Starts false, so the arcs stay hidden until a state change or setNoMoreData(false) sets it.
	 */
	private boolean mShowLoading;

	public ZnLoadMoreFooter(Context context) {
		this(context, null);
	}

	public ZnLoadMoreFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZnLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (mRefreshFooterPulling == null) {
			mRefreshFooterPulling = context.getString(R.string.srl_footer_pulling);
		}
		if (mRefreshFooterRelease == null) {
			mRefreshFooterRelease = context.getString(R.string.srl_footer_release);
		}
		if (mRefreshFooterLoading == null) {
			mRefreshFooterLoading = context.getString(R.string.common_footer_loading);
		}
		if (mRefreshFooterRefreshing == null) {
			mRefreshFooterRefreshing = context.getString(R.string.srl_footer_refreshing);
		}
		if (mRefreshFooterFinish == null) {
			mRefreshFooterFinish = context.getString(R.string.srl_footer_finish);
		}
		if (mRefreshFooterFailed == null) {
			mRefreshFooterFailed = context.getString(R.string.srl_footer_failed);
		}
		if (mRefreshFooterNothing == null) {
			mRefreshFooterNothing = context.getString(R.string.common_footer_nomore);
		}

		DensityUtil density = new DensityUtil();
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ZnFooter);
		// getLayoutDimension returns pixels, and the fallbacks are dp values converted through
		// DensityUtil.
		mInnerRadius =  ta.getLayoutDimension(R.styleable.ZnFooter_zn_arc_inner_radius, density.dip2px(3));
		mOutRadius =  ta.getLayoutDimension(R.styleable.ZnFooter_zn_arc_out_radius, density.dip2px(5));
		mArcMargin =  ta.getLayoutDimension(R.styleable.ZnFooter_zn_arc_margin, density.dip2px(8));
		float mArcWidth =  ta.getLayoutDimension(R.styleable.ZnFooter_zn_arc_width, density.dip2px(1));
		int mArcColor = ta.getColor(R.styleable.ZnFooter_zn_arc_color, 0xff7f7f7f);
		int mTextColor = ta.getColor(R.styleable.ZnFooter_zn_text_color, 0xff7f7f7f);
		loadingViewSpeedLevel = ta.getInt(R.styleable.ZnFooter_zn_load_speed_level, 4);
		maxDuration = ta.getInt(R.styleable.ZnFooter_zn_max_duration, 20000);
		mTextSize =  ta.getDimensionPixelSize(R.styleable.ZnFooter_zn_text_size, density.dip2px(10));
		ta.recycle();

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(mTextSize);

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(mArcColor);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mArcWidth);

		mCurText = mRefreshFooterPulling;
		// Canvas angles run clockwise from three o'clock. The inner arc starts at the top and the
		// outer arc at the bottom, so their gaps face opposite ways.
		mInnerStartAngle = -90.0f;
		mOutStartAngle = 90.0f;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the text and arcs paint over them.
		super.dispatchDraw(canvas);
		if (mShowDraw) {
			drawText(canvas);
			if(mShowLoading) drawLoading(canvas);
		}

	}

	private void drawLoading(Canvas canvas) {
		// the arcs sit to the left of the centered text
		float centerX = getWidth()/2-mTextWidth/2f-mArcMargin-mOutRadius;
		float centerY = getHeight()/2;

		// For example, with a width of 1080, a text width of 100, a margin of 8 and an outer
		// radius of 5, centerX is 540-50-8-5 = 477. The outer arc's right edge is then at 482,
		// which is 8px left of the text's start at 490.
		RectF oval1 = new RectF(centerX-mInnerRadius,centerY-mInnerRadius,centerX+mInnerRadius,centerY+mInnerRadius);
		RectF oval2 = new RectF(centerX-mOutRadius,centerY-mOutRadius,centerX+mOutRadius,centerY+mOutRadius);
		// A 270-degree sweep leaves a 90-degree gap, which shows the rotation.
		canvas.drawArc(oval1,mInnerStartAngle,270,false,mCirclePaint);
		canvas.drawArc(oval2,mOutStartAngle,270,false,mCirclePaint);
	}

	private void drawText(Canvas canvas) {
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		// Moves the baseline down by 3/8 of the text size to center the glyphs roughly on y. With
		// a size of 32, the baseline is at y+12.
		canvas.drawText(mCurText, x, y + mTextSize / 2.0f - mTextSize / 8.0f, mTextPaint);
		mTextWidth = mTextPaint.measureText(mCurText);
	}

	@Override
	public void onStartAnimator(@NonNull final RefreshLayout layout, final int headHeight, final int extendHeight) {
		// With no more data, the super animator is skipped.
		if(!mNoMoreData)super.onStartAnimator(layout, headHeight, extendHeight);
	}

	@Override
	public int onFinish(@NonNull final RefreshLayout layout, boolean success) {
		if (!mNoMoreData) {
			setText(success?mRefreshFooterFinish:mRefreshFooterFailed);
			// With no more data, this returns 0 instead of the super result.
			return super.onFinish(layout, success);
		}
		return 0;
	}

	@Override
	public boolean setNoMoreData(boolean noMoreData) {
		// Acts only on a real change and returns true either way.
		if (mNoMoreData != noMoreData) {
			mNoMoreData = noMoreData;
			if (noMoreData) {
				setText(mRefreshFooterNothing);
				mShowLoading = false;
			}else {
				setText(mRefreshFooterPulling);
				mShowLoading = true;
			}
		}
		return true;
	}

	@Override
	public void onMoving(boolean isDragging,float percent, int offset, int footerHeight, int extendHeight) {
		super.onMoving(isDragging,percent, offset, footerHeight, extendHeight);
		if (isDragging) {
			// A percent of 0 gives -90/90 and a percent of 1 gives 90/-90, so at a full pull each
			// arc has turned 180 degrees in opposite directions.
			mInnerStartAngle = -90.0f + percent * 180f;
			mOutStartAngle = 90.0f - percent * 180f;
			invalidate();
		}
	}

	@Override
	public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
		if (!mNoMoreData) {
			// States not listed here leave the text and the animator untouched. PullUpToLoad and
			// Refreshing do not change mShowLoading.
			switch (newState) {
				case None:
					mShowLoading = true;
					setText(mRefreshFooterPulling);
					endAnim();
					break;
				case PullUpToLoad:
					setText(mRefreshFooterPulling);
					endAnim();
					break;
				case ReleaseToLoad:
					mShowLoading = true;
					setText(mRefreshFooterRelease);
					endAnim();
					break;
				case Loading:

					mShowLoading = true;
					setText(mRefreshFooterLoading);
					doLoading();
					break;
				// Shows the loading text without starting the spin.
				case LoadReleased:
					mShowLoading = true;
					setText(mRefreshFooterLoading);
					break;
				case Refreshing:
					setText(mRefreshFooterRefreshing);
					endAnim();
					break;
			}
		}
	}

	private void endAnim() {
		// end() jumps to the final value and fires onAnimationEnd, which resets the angles.
		if (mLoadingAnimator != null && mLoadingAnimator.isRunning())
			mLoadingAnimator.end();

	}
	private void doLoading() {
		if (mLoadingAnimator == null) {
			mLoadingAnimator = ValueAnimator.ofFloat(0.5f, -0.5f);
			// Integer division: the default of 20000 gives a 2000ms pass. Ten reversed repeats
			// make 11 passes, or 22000ms in total.
			mLoadingAnimator.setDuration(maxDuration/10);
		}else {
			// If the old animator was running, cancel fires its end listener, which resets the
			// angles before the snapshot below. Removing the listeners stops them stacking on each
			// reuse.
			mLoadingAnimator.cancel();
			mLoadingAnimator.removeAllUpdateListeners();
			mLoadingAnimator.removeAllListeners();
		}
		mTempInnerStartAngle = mInnerStartAngle;
		mTempOutStartAngle = mOutStartAngle;
		mLoadingAnimator.setRepeatCount(10);
		mLoadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
		mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				// At a value of 0.5 and a level of 4, the inner arc sits at temp+720 and the outer
				// at temp-720. REVERSE then swings them back through temp to the opposite extreme.
				mInnerStartAngle = mTempInnerStartAngle + (value*360)*loadingViewSpeedLevel;
				mOutStartAngle = mTempOutStartAngle - (value*360)*loadingViewSpeedLevel;
				invalidate();
			}
		});
		mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Returns the arcs to their rest angles after the spin ends or is cancelled.
				mInnerStartAngle = -90.0f;
				mOutStartAngle = 90.0f;
			}
		});
		mLoadingAnimator.start();
	}

	public void setText(String str) {
		mCurText = str;
		// A redraw is requested so the new text appears and mTextWidth is measured again.
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLoadingAnimator != null) {
			// The animator is dropped, so the next doLoading builds a new one.
			mLoadingAnimator.end();
			mLoadingAnimator.cancel();
			mLoadingAnimator = null;
		}
	}

	public void setLoadingMoreStr(int strId) {
		// Takes effect the next time a state change applies the loading text; it does not trigger
		// a redraw.
		mRefreshFooterLoading = getContext().getString(strId);
	}

	public void setNoMoreStr(int strId) {
		mRefreshFooterNothing = getContext().getString(strId);
	}

	public void setShowDraw(boolean showDraw) {
		// This does not invalidate, so the change shows at the next redraw.
		mShowDraw = showDraw;
	}
}
