/*
 * Tab cell built from an inflated layout holding a label, an underline and a count. setSelected
 * applies the stored colors and shows or hides the underline. If bold mode and both text sizes are
 * set, it also switches between bold and normal type and between the two sizes. The color, size
 * and bold setters mostly just store values that the next setSelected applies.
 */
package com.pingan.course.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pingan.xueyuan.res.R;

public class MyTabItem extends FrameLayout{
	protected Context mContext;
	protected TextView mTextView;
	protected View mLine;
	protected TextView mCountView;
	protected boolean mIsBold = false;
	protected int mSelSize,mNorSize;
	protected int mPosition;

	@ColorInt
	protected int mSelectColor;
	@ColorInt
	protected int mSelectLineColor;
	@ColorInt
	protected int mUnSelectColor;
	


	public MyTabItem(Context context) {
		this(context, null/* attrs */);
	}

	public MyTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected void init(Context context) {
		mContext = context;
		// Inflated with no parent, so the layout's root params are dropped and match_parent is
		// used in their place.
		View root = LayoutInflater.from(mContext).inflate(R.layout.super_tab_item, null);
		addView(root, new LayoutParams(-1, -1));
		mTextView = (TextView) root.findViewById(R.id.super_tab_text);
		mLine = root.findViewById(R.id.super_tab_line);
		mCountView = (TextView) root.findViewById(R.id.super_tab_count);
		mSelectColor = getResources().getColor(R.color.common_skin_green);
		mSelectLineColor = getResources().getColor(R.color.common_skin_green);
		mUnSelectColor = getResources().getColor(R.color.common_skin_unselect);
	}

	public void setCount(int count){
		mCountView.setText(String.valueOf(count));
	}
	public void setText(String text) {
		mTextView.setText(text);
	}

	public String getText() {
		if(mTextView != null && mTextView.getText() != null){
			return mTextView.getText().toString();
		}
		return "";
	}
	public void setText(@StringRes int text) {
		mTextView.setText(text);
	}

	/**
	 * Sets both the text and line selected colors and recolors the underline right away. The
	 * underline's background must be a GradientDrawable, or the cast fails.
	 */
	public void setSelectColor(@ColorInt int selectedColor) {
		mSelectColor = selectedColor;
		mSelectLineColor = selectedColor;
		GradientDrawable d = (GradientDrawable) mLine.getBackground();
		d.setColor(selectedColor);
	}
	
	public void setUnSelectColor(@ColorInt int unSelectedColor) {
		// Only stored; takes effect at the next setSelected(false).
		mUnSelectColor = unSelectedColor;
	}

	public void setLineSelectOolor(@ColorInt int mSelectLineColor) {
		this.mSelectLineColor  = mSelectLineColor;
		GradientDrawable d = (GradientDrawable) mLine.getBackground();
		d.setColor(mSelectLineColor);
	}

	public void setLineSelectRadius(int radius) {
		GradientDrawable d = (GradientDrawable) mLine.getBackground();
		d.setCornerRadius(radius);
	}

	public void setLineHeight(int height) {
		ViewGroup.LayoutParams lp = mLine.getLayoutParams();
		lp.height = height;
		mLine.setLayoutParams(lp);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		int color = selected ? mSelectColor : mUnSelectColor;
		mTextView.setTextColor(color);
		mCountView.setTextColor(color);
		// INVISIBLE keeps the underline's space, so the label does not shift when the tab is
		// selected.
		mLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		// Example: setIsBold(true), setTextSize(14) and setSelTextSize(16) give bold 16 when
		// selected and normal 14 when not. If either size is 0, no style change happens.
		if(mIsBold && mSelSize > 0 && mNorSize >0){
			if(selected){
				mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				mTextView.setTextSize(mSelSize);
			}else {
				mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mTextView.setTextSize(mNorSize);
			}
		}
	}
	
	public void setIsBold(boolean isBold){
		mIsBold = isBold;
	}
	
	public void setTextSize(int size){
		// Applied at once and also stored as the unselected size.
		mTextView.setTextSize(size);
		mNorSize = size;
	}
	public void setSelTextSize(int size){
		mSelSize = size;
	}
	public void hideLine(boolean b) {
		// A later setSelected sets the underline's visibility again and overrides this.
		mLine.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
	}

	public void setLineWidth(int width) {
		ViewGroup.LayoutParams lp = mLine.getLayoutParams();
		lp.width = width;
		mLine.setLayoutParams(lp);
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

}
