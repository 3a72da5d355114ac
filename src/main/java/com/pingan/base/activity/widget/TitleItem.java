/*
 * Provides one title-bar slot: a RelativeLayout that holds an optional TextView and an optional
 * ImageView, both centred, so they overlap when both are shown. Each child is created on first use
 * by setText or setImageResource, or by the matching getter. The text defaults are copied only at
 * that moment, so the default setters must run before the first setText, as
 * TitleBar.createDefaultItem does. The item is at least 44 dp in both width and height.
 */
package com.pingan.base.activity.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.base.R;

public class TitleItem extends RelativeLayout{

    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Text size in dp, text colour and horizontal padding in dp; setText reads them only when it
     * first creates the TextView, so later changes leave an existing TextView untouched.
     */
    private int mDefaultTextSizeDb = 14;
    @ColorInt
    private int mDefaulgTextColor = 0xff333333;
    private int mDefaultTextPaddingDb = 5;
    /**
     * 44 dp in pixels: the item's minimum width and height, and the image width that getImageView
     * uses.
     */
    private int mMinSize;

    public TitleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TitleItem(Context context) {
        this(context, null);
    }

    public TitleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setDefaultTextSizeDb(int mDefaultTextSizeDb) {
        this.mDefaultTextSizeDb = mDefaultTextSizeDb;
    }

    public void setDefaulgTextColor(int mDefaulgTextColor) {
        this.mDefaulgTextColor = mDefaulgTextColor;
    }

    public void setmDefaultTextPadding(int paddingDb){
        this.mDefaultTextPaddingDb = paddingDb;
    }

    private void init(Context context) {
        mMinSize = SizeUtils.dp2px( 44);
        setMinimumWidth(mMinSize);
        setMinimumHeight(mMinSize);
    }

    /**
     * Creates the centred ImageView on first use. size is a width in pixels: 0 resets both
     * dimensions to wrap content, and any other value sets only the width and leaves the height as
     * it was, which with adjustViewBounds lets the height follow the image's aspect ratio. An
     * imgID of -1 keeps the current image.
     */
    public ImageView setImageResource(@DrawableRes int imgID, int size) {
        if (mImageView == null) {
            mImageView = new ImageView(getContext());
            mImageView.setId(R.id.header_item_image);
            mImageView.setAdjustViewBounds(true);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(mImageView, params);
        }
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        if (size == 0) {
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
        } else {
            params.width = size;
        }
        if (imgID != -1) {
            mImageView.setImageResource(imgID);
        }
        mImageView.setLayoutParams(params);
        return mImageView;
    }

    /**
     * Creates the single-line, end-ellipsized TextView on first use from the current defaults;
     * null or empty content is shown as an empty string.
     */
    public TextView setText(CharSequence content) {
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            mTextView.setId(R.id.header_item_text);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine();
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mDefaultTextSizeDb);
            mTextView.setTextColor(mDefaulgTextColor);
            int padding = SizeUtils.dp2px( mDefaultTextPaddingDb);
            mTextView.setPadding(padding,0,padding,0);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(mTextView, params);
        }
        CharSequence charSequence = content;
        if(TextUtils.isEmpty(content)){
            charSequence = "";
        }
        mTextView.setText(charSequence);

        return mTextView;
    }

    /**
     * Changes only an existing TextView, and returns null if setText has not run yet.
     */
    public TextView setTextSize(int textSize) {

        if (mTextView != null) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }


        return mTextView;
    }

    /**
     * Creates a missing ImageView first, with no image and mMinSize as its width.
     */
    public ImageView getImageView() {
        if (mImageView == null) {
            setImageResource(-1, mMinSize);
        }
        return mImageView;
    }

    /**
     * Creates a missing TextView first, with empty text.
     */
    public TextView getTextView() {
        if (mTextView == null) {
            setText("");
        }
        return mTextView;
    }

    /**
     * Does nothing if the ImageView was never created.
     */
    public void setImageVisibility(int visibility){
        if (mImageView != null) {
            mImageView.setVisibility(visibility);
        }

    }

    /**
     * Does nothing if the TextView was never created.
     */
    public void setTextVisibility(int visibility){
        if (mTextView != null) {
            mTextView.setVisibility(visibility);
        }

    }


}
