/*
 * Builds a title bar as a FrameLayout that stacks three horizontal rows: a title row that fills
 * the bar and centres its content, and left and right rows that wrap their content at each edge.
 * setWhiteDefault fills these rows with TitleItem children under fixed ids and routes all their
 * clicks through onClick to a single listener. The id-based setters then find an item by id, fill
 * in its text, image or visibility, and return it. An item is found only after setWhiteDefault (or
 * the caller) has added it, and for a missing id the setters return null.
 */
package com.pingan.base.activity.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.base.R;
import com.pingan.base.util.SizeUtils;
import com.pingan.common.core.log.ZNLog;
import com.pingan.common.core.viewclicklock.ViewClickLock;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private LinearLayout mRightLayout;
    private LinearLayout mLeftLayout;
    private LinearLayout mTitleLayout;
    private View.OnClickListener mItemOnClickListener;
    /**
     * Screen width in pixels, used as the width of the bottom divider line.
     */
    private int mScreenWidth;
    /**
     * Pixel size read from the title-height dimension and used as the title item's left and right
     * margins.
     */
    private int mItemSize;
    private static final String TAG = "TitleBar";
    /**
     * title默认的文字颜色值
     */
    private int mDefaultTextColor = 0xff333333;

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mItemSize = SizeUtils.dp2pixFromDimens(context, R.dimen.base_title_height);
        setId(R.id.header_layout);
        mTitleLayout = new LinearLayout(context);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The title row is added first, so the left and right rows added after it are drawn above
        // it and get touches first where they overlap.
        addView(mTitleLayout, params);

        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.LEFT;
        addView(mLeftLayout, params1);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.RIGHT);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.RIGHT;
        addView(mRightLayout, params2);
    }

    /**
     * 设置默认的文字颜色
     *
     * @param color 色值
     */
    public void setDefaultTextColor(@ColorInt int color) {
        mDefaultTextColor = color;
    }

    /**
     * 创建默认的title 子控件
     */
    private TitleItem createDefaultItem() {
        // The defaults must be set before any text is added, because TitleItem reads them only
        // when it creates its TextView.
        TitleItem titleItem = new TitleItem(getContext());
        titleItem.setDefaulgTextColor(mDefaultTextColor);
        titleItem.setDefaultTextSizeDb(14);
        return titleItem;
    }

    /**
     * 设置一个默认白色titlebar
     */
    public void setWhiteDefault(OnClickListener listener) {
        // Every item created here sends its clicks to onClick, which forwards them to this
        // listener; the search box from addFakeSearchView uses it too.
        mItemOnClickListener = listener;
        // 24 dp in pixels, used only as the back arrow's image width.
        int imgSize = SizeUtils.dp2pix(getContext(), 24f);

        // Only the back item starts out visible; the other four stay GONE until setText or setImg
        // shows them by id.
        TitleItem titleItem = createDefaultItem();
        titleItem.setmDefaultTextPadding(15);
        titleItem.setId(R.id.header_back);
        titleItem.setImageResource(R.drawable.common_left_button_black, imgSize);
        titleItem.setOnClickListener(this);
        mLeftLayout.addView(titleItem, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleItem = createDefaultItem();
        titleItem.setId(R.id.header_back_2);
        titleItem.setOnClickListener(this);
        titleItem.setVisibility(GONE);
        mLeftLayout.addView(titleItem, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleItem = createDefaultItem();
        titleItem.setDefaultTextSizeDb(18);
        titleItem.setId(R.id.header_title);
        titleItem.setOnClickListener(this);
        titleItem.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Leaves one title-bar height of free space on each side of the title.
        layoutParams.setMargins(mItemSize,0,mItemSize,0);
        mTitleLayout.addView(titleItem, layoutParams);

        // right_2 is added before right_1, so right_1 ends up at the bar's far right edge.
        titleItem = createDefaultItem();
        titleItem.setId(R.id.header_right_2);
        titleItem.setOnClickListener(this);
        titleItem.setVisibility(GONE);
        mRightLayout.addView(titleItem, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleItem = createDefaultItem();
        titleItem.setmDefaultTextPadding(15);
        titleItem.setId(R.id.header_right_1);
        titleItem.setOnClickListener(this);
        titleItem.setVisibility(GONE);
        mRightLayout.addView(titleItem, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // A one-pixel divider pinned to the bottom of the bar and stretched to the screen width.
        ImageView lineImg = new ImageView(getContext());
        lineImg.setId(R.id.header_line);
        lineImg.setImageResource(R.drawable.main_menu_cutline);
        lineImg.setScaleType(ImageView.ScaleType.FIT_XY);
        lineImg.setMinimumWidth(mScreenWidth);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        layoutParams1.gravity = Gravity.BOTTOM;
        layoutParams1.width = mScreenWidth;
        addView(lineImg, layoutParams1);

        requestLayout();
    }

    /**
     * 增加模拟搜索框
     */
    public View addFakeSearchView(String hintMessage) {
        // Replaces everything in the title row, including the header_title item, so later calls
        // for header_title find nothing and return null.
        mTitleLayout.removeAllViews();
        // Inflates the layout with the title row as parent for its layout params, without
        // attaching it, and then adds it explicitly.
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.title_search_layout, mTitleLayout, false);
        mTitleLayout.addView(searchView);
        if (hintMessage != null) {
            // These lookups search the whole bar, which now contains the inflated search layout.
            TextView hintTv = (TextView) findViewById(R.id.title_search_tv);
            hintTv.setText(hintMessage);
        }
        View searchContent = findViewById(R.id.title_search_content);
        // Clicks reach the listener given to setWhiteDefault; if none was set, onClick forwards
        // nothing.
        searchContent.setOnClickListener(this);
        return searchView;
    }

    /**
     * Finds the item, sets its text and makes it visible, or returns null if no view has that id.
     * size is in dp, and any negative value keeps the current size: ("Save", -1, 16) keeps the
     * colour, sets 16 dp and shows the item.
     */
    public TitleItem setText(@IdRes int id, String text, @ColorInt int color, int size) {
        TitleItem item = (TitleItem) findViewById(id);
        if (item == null) {
            return item;
        }
        TextView textView = item.setText(text);
        // Pass -1 to keep the colour.
        if (color != -1) {
            textView.setTextColor(color);
        }
        if (size > -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        item.setVisibility(VISIBLE);
        return item;
    }

    public TitleItem setText(@IdRes int id, String text) {
        TitleItem item = (TitleItem) findViewById(id);
        if (item == null) {
            return item;
        }
        item.setText(text);
        item.setVisibility(VISIBLE);
        return item;
    }

    /**
     * size is passed to TitleItem.setImageResource as the image width in pixels, with 0 meaning
     * wrap content.
     */
    public TitleItem setImg(@IdRes int id, @DrawableRes int imgID, int size) {
        TitleItem item = (TitleItem) findViewById(id);
        if (item == null) {
            return item;
        }
        item.setImageResource(imgID, size);
        item.setVisibility(VISIBLE);
        return item;
    }

    /**
     * Unlike setText and setImg, this looks the item up through getTitleItem.
     */
    public TitleItem setVisibility(@IdRes int id, int visibility) {
        TitleItem item = getTitleItem(id);
        if (item == null) {
            return item;
        }
        item.setVisibility(visibility);
        return item;
    }

    public TitleItem setTextVisibility(@IdRes int id, int visibility) {
        TitleItem item = getTitleItem(id);
        if (item == null) {
            return null;
        }
        item.setTextVisibility(visibility);
        return item;
    }

    public TitleItem setImageVisibility(@IdRes int id, int visibility) {
        TitleItem item = getTitleItem(id);
        if (item == null) {
            return null;
        }
        item.setImageVisibility(visibility);
        return item;
    }

    /**
     * findViewById returns null for a missing id. The catch handles an id whose view is not a
     * TitleItem, such as R.id.header_line, and then returns a new TitleItem that is not in the
     * bar, so changes made to it do not show.
     */
    public TitleItem getTitleItem(@IdRes int id) {

        try {
            return (TitleItem) findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
            ZNLog.e(TAG, "getTitleItem() called 没有对应的id元素 id = [" + id + "]");
        }

        return new TitleItem(getContext());
    }

    /**
     * The three rows are exposed so callers can add their own views beside the default items.
     */
    public LinearLayout getLeftLayout() {
        return mLeftLayout;
    }


    public LinearLayout getTitleLayout() {
        return mTitleLayout;
    }

    public LinearLayout getRightLayout() {
        return mRightLayout;
    }

    @Override
    public void onClick(View v) {
        // Runs for every item click before the listener is called, and runs even when no listener
        // is set.
        ViewClickLock.target(v);
        if (mItemOnClickListener != null) {

            mItemOnClickListener.onClick(v);
        }
    }
}
