/*
 * Builds in code a full-area placeholder for when there is nothing to display: a centered vertical
 * column with an image, a main text and a smaller subtitle. Callers fill it through the
 * setAllEmptyText overloads. These share one implementation that sets the image, the text, the
 * text color and an optional click listener on the image and text. setErrorText shows the view
 * with a fixed image and no listener.
 */
package com.pingan.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.pingan.common.ui.R;

public class EmptyLayout extends LinearLayout {

  private Context context;
  private TextView textView;
  private TextView subTextView;
  private ImageView imageView;

  public EmptyLayout(Context context) {
    this(context, null);
  }

  public EmptyLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    setBackgroundColor(0xFFF9F9F9);
    // Clickable so that touches on the blank area are taken by this view and not passed to views
    // behind it.
    setClickable(true);
    imageView = new ImageView(context);
    imageView.setAdjustViewBounds(true);
    addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    textView = new TextView(context);
    textView.setId(R.id.empty_text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    textView.setTextColor(context.getResources().getColor(R.color.empty_text));
    textView.setGravity(Gravity.CENTER);
    // 5dp converted to pixels. It serves as padding and top margin, and eight times it is the
    // bottom padding that lifts the content above center.
    int space = SizeUtils.dp2px(5);
    textView.setPadding(space, space, space, space);
    LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textParams.setMargins(0, space, 0, 0);
    addView(textView, textParams);

    subTextView = new TextView(context);
    subTextView.setId(R.id.empty_sub_text);
    subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    subTextView.setTextColor(Color.parseColor("#999999"));
    subTextView.setGravity(Gravity.CENTER);
    subTextView.setPadding(space, space, space, space);
    MarginLayoutParams subParms = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    subParms.topMargin = SizeUtils.dp2px(17);
    textParams.setMargins(0, space, 0, 0);
    addView(subTextView, subParms);

    setPadding(0, 0, 0, space * 8);
  }

  /**
   * 设置图片资源，和文字资源
   *
   * @param resId
   * @param textStr
   * @param clickListener
   */
  public void setAllEmptyText(int resId, String textStr, View.OnClickListener clickListener) {
    setAllEmptyText(resId, textStr, context.getResources().getColor(R.color.empty_text), clickListener);
  }

  /**
   * 设置图片资源，文字，文字颜色资源
   * @param resId
   * @param textStr
   * @param textColor
   * @param clickListener
   */
  public void setAllEmptyText(int resId, String textStr, int textColor, View.OnClickListener clickListener) {
    // A resId of zero or less keeps whatever image was set before.
    if (resId > 0) {
      imageView.setImageResource(resId);
    }

    textView.setText(textStr);
    textView.setTextColor(textColor);

    // Without a listener both views are made non-clickable, so they do not react to taps.
    if (clickListener != null) {
      textView.setOnClickListener(clickListener);
      imageView.setOnClickListener(clickListener);
    } else {
      textView.setClickable(false);
      imageView.setClickable(false);
    }
  }

  /**
   * 设置副标题文本
   * @param text
   */
  public void setSubText(String text) {
    if (subTextView == null) {
      return;
    }
    subTextView.setText(text);
  }

  public void setImageSize(int width, int height) {
    if (imageView == null) {
      return;
    }

    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
    // Width and height are given in dp and converted to pixels. The layout params exist because
    // init added the image with its own params.
    layoutParams.width = SizeUtils.dp2px(width);
    layoutParams.height = SizeUtils.dp2px(height);
    imageView.setLayoutParams(layoutParams);
  }

  public void setAllEmptyText(int resId, int textResId, View.OnClickListener clickListener) {
    setAllEmptyText(resId, context.getString(textResId), clickListener);
  }

  /**
   * 设置位置 本类默认居中
   *
   * @param topMargin
   * @param bottomMargin
   */
  public void setMargin(int topMargin, int bottomMargin) {
    MarginLayoutParams layoutParams = null;

    try {
      // Margins are in pixels and are applied as given. If the parent's params are not
      // MarginLayoutParams, or the view has no params yet, the exception is caught and printed and
      // nothing changes.
      layoutParams = (MarginLayoutParams) this.getLayoutParams();
      layoutParams.topMargin = topMargin;
      layoutParams.bottomMargin = bottomMargin;

      this.setLayoutParams(layoutParams);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 错误页面
   * @param stringResId
   */
  public void setErrorText(int stringResId) {
    // The null listener leaves the image and text non-clickable.
    setVisibility(View.VISIBLE);
    setAllEmptyText(R.drawable.common_empty_layout_all_empty, stringResId, null);
  }
}
