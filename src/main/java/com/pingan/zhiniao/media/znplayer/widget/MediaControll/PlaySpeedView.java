/*
 * An overlay that lets the user pick a playback speed from a table of multipliers, using one of
 * two prebuilt layouts: a scrolling column pinned to the right (mPortRoot) or a grid of
 * fixed-width rows (mLandRoot). Both layouts are rebuilt from mSpeedData whenever the table, the
 * selected index or the media type changes, and each speed label carries its array position as its
 * tag. show makes the view visible, waits for a layout pass to learn its size, then picks a layout
 * by screen orientation and recolours the labels to mark mIndex. Tapping a different speed stores
 * its index and reports it through onSpeedListener; any label tap, or a tap on the background,
 * hides the overlay.
 */
package com.pingan.zhiniao.media.znplayer.widget.MediaControll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pingan.zhiniao.media.znplayer.R;
import com.pingan.zhiniao.media.znplayer.utils.DeviceUtils;
import com.pingan.zhiniao.media.znplayer.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaySpeedView extends FrameLayout implements View.OnClickListener {
    private Context mContext;

    public static final int LANDSPEED = 1;

    public static final int PORTSPEED = 2;

    private int mHeight;

    private int mWidth;

    private LinearLayout mLandRoot;

    private FrameLayout mPortRoot;

    private LinearLayout mLlLandMain;

    private LinearLayout mLlPortMain;

    /**
     * Labels per grid row; must be above zero, since the speed count is divided by it.
     */
    private int mMaxLandMaxCount = 3;

    /**
     * Grid height cap in pixels (210dp), applied in showMain when this view is taller.
     */
    private int LandMinHeight;

    private List<TextView> mLandTextViews = new ArrayList<>();//水平布局内的一行倍速
    private List<TextView> mPortTextViews = new ArrayList<>();//垂直布局内的倍速
    private onSpeedListener mOnSpeedListener;

    /**
     * Which layout was shown last; showSpeed uses it to choose the label list to recolour.
     */
    private int mType = PORTSPEED;

    /**
     * Selected position in mSpeedData, used for highlighting and for click comparison; the default
     * 1 points at 1.0 in the video table.
     */
    private int mIndex = 1;
    /**
     * Active table; setMedioType points it at one of the two tables below.
     */
    private float[] mSpeedData = new float[]{0.8f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};
    //视频倍速
    private float[] mVideoSpeedData = new float[]{0.8f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    //支持更慢倍速
    private float[] mAudioSpeedData = new float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    public PlaySpeedView(Context context) {
        this(context, null);
    }

    public PlaySpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaySpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LandMinHeight = SizeUtils.dp2pix(getContext(), 210f);
        init();
    }

    public void setOnSpeedListener(onSpeedListener onSpeedListener) {
        mOnSpeedListener = onSpeedListener;
    }

    /**
     * Rebuilds both layouts so the new row size and table take effect; index must be a position in
     * speedData for a label to be highlighted.
     */
    public void changeLandMaxAndData(int maxCount, float[] speedData, int index) {//修改横屏一行的数目
        mMaxLandMaxCount = maxCount;
        mSpeedData = speedData;
        mIndex = index;
        setLandData();
        setLandMaxData();
    }

    public void initIndex(int index) {
        mIndex = index;
        setLandData();
        setLandMaxData();
    }

    /**
     * Type 1 gives 7 audio speeds in rows of 4 with index 2 (1.0x); type 0 gives 6 video speeds in
     * rows of 3 with index 1 (1.0x). Other values keep the current data but still rebuild.
     */
    public void setMedioType(int type) {
        if (type == 1) {
            mMaxLandMaxCount = 4;
            mSpeedData = mAudioSpeedData;
            mIndex = 2;
        } else if (type == 0) {
            mMaxLandMaxCount = 3;
            mSpeedData = mVideoSpeedData;
            mIndex = 1;
        }
        setLandData();
        setLandMaxData();

    }

    /**
     * 获取颜色
     */
    private int getColor(int res) {
        return getContext().getResources().getColor(res);
    }

    private TextView createText(float value) {
        TextView view = new TextView(getContext());
        // Float concatenation keeps the decimal, e.g. 1.25 shows as "1.25X" and 1.0 as "1.0X".
        view.setText(value + "X");
        view.setTextColor(getColor(R.color.znmedia_player_speed_text));
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void init() {
        addLandLayout();
        addPortLayout();
    }

    /**
     * 创建横屏布局
     */
    private void addLandLayout() {
        mLandRoot = new LinearLayout(getContext());
        // The root is clickable with this as its listener, so taps outside the grid reach onClick
        // and close the overlay.
        mLandRoot.setClickable(true);
        mLandRoot.setOnClickListener(this);
        mLandRoot.setVisibility(GONE);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mLandRoot, frameParams);

        //主视图
        mLlLandMain = new LinearLayout(getContext());
        mLlLandMain.setBackgroundColor(getColor(R.color.znmedia_half_tran));
        mLlLandMain.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_LandParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ll_LandParams.gravity = Gravity.CENTER;
        mLandRoot.addView(mLlLandMain, ll_LandParams);

    }

    private void addPortLayout() {
        mPortRoot = new FrameLayout(getContext());
        mPortRoot.setClickable(true);
        mPortRoot.setOnClickListener(this);
        mPortRoot.setVisibility(GONE);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mPortRoot, frameParams);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setBackgroundColor(getColor(R.color.znmedia_half_tran));
        // The column is 200dp wide and right-aligned; a tap on the area to its left lands on
        // mPortRoot and closes the overlay.
        FrameLayout.LayoutParams scll_PortFrameParams = new FrameLayout.LayoutParams(SizeUtils.dp2pix(getContext(), 200), LayoutParams.MATCH_PARENT);
        scll_PortFrameParams.gravity = Gravity.RIGHT;
        mPortRoot.addView(scrollView, scll_PortFrameParams);

        //主视图
        mLlPortMain = new LinearLayout(getContext());
        mLlPortMain.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_LandParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(mLlPortMain, ll_LandParams);
    }

    private void setLandMaxData() {
        if (mSpeedData.length > 0) {
            // Clears the previous grid so repeated rebuilds do not stack rows; the title row is
            // added again first.
            mLlLandMain.removeAllViews();

            TextView text = new TextView(getContext());
            text.setTextColor(getColor(R.color.znmedia_player_speed_text));
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setText(R.string.znmeida_player_speed_title);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2pix(getContext(), 50f));
            mLlLandMain.addView(text, p);

            // Ceiling division: 7 speeds at 4 per row give 1 + 1 = 2 rows (4 then 3), and 6 at 3
            // per row give exactly 2.
            int lineCount = mSpeedData.length / mMaxLandMaxCount + (mSpeedData.length % mMaxLandMaxCount > 0 ? 1 : 0);

            int valueIndex = 0;

            for (int i = 0; i < lineCount; i++) {

                LinearLayout childLayout = new LinearLayout(getContext());
                childLayout.setOrientation(LinearLayout.HORIZONTAL);
                childLayout.setClickable(true);//消耗掉事件避免触发父类点击事件
                childLayout.setGravity(Gravity.CENTER);
                for (int j = 0; j < mMaxLandMaxCount; j++) {
                    int tempIndex = i * mMaxLandMaxCount + j;
                    // The last row may be shorter; building stops at the end of the table.
                    if (tempIndex >= mSpeedData.length) {
                        break;
                    }
                    TextView view = createText(mSpeedData[tempIndex]);
                    mLandTextViews.add(view);
                    view.setOnClickListener(this);
                    // valueIndex counts across rows, so it equals tempIndex and matches the
                    // mSpeedData position stored as the tag.
                    if (valueIndex == mIndex) {
                        view.setTextColor(getColor(R.color.znmeida_player_speed_select_text));
                    }
                    view.setTag(valueIndex);
                    valueIndex++;
                    childLayout.addView(view);
                    // The params object exists only after addView, so it is read afterwards,
                    // changed and set back.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.gravity = Gravity.CENTER;
                    params.height = LayoutParams.MATCH_PARENT;
                    params.width = SizeUtils.dp2pix(getContext(), 80f);
                    view.setLayoutParams(params);
                }
                mLlLandMain.addView(childLayout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childLayout.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.height = SizeUtils.dp2pix(getContext(), 50f);
                params.width = LayoutParams.MATCH_PARENT;
                childLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Only moves the index; the comparison is exact float equality, so a speed not in the table
     * leaves mIndex unchanged, and with duplicates the last match wins. The highlight changes at
     * the next show through showSpeed.
     */
    public void setSpeed(float speed) {
        int tempI = 0;
        for (float data : mSpeedData) {
            if (data == speed) {
                mIndex = tempI;
            }
            tempI++;
        }
    }

    private void setLandData() {
        if (mSpeedData.length > 0) {
            // Rebuilds the scrolling column (mLlPortMain): one 50dp full-width row per speed under
            // the title.
            mLlPortMain.removeAllViews();

            TextView text = new TextView(getContext());
            text.setTextColor(getColor(R.color.znmedia_player_speed_text));
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setText(R.string.znmeida_player_speed_title);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2pix(getContext(), 50f));
            mLlPortMain.addView(text, p);
            for (int i = 0; i < mSpeedData.length; i++) {
                TextView view = createText(mSpeedData[i]);
                mPortTextViews.add(view);
                view.setOnClickListener(this);
                if (i == mIndex) {
                    view.setTextColor(getColor(R.color.znmeida_player_speed_select_text));
                }
                view.setTag(i);
                mLlPortMain.addView(view);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.height = SizeUtils.dp2pix(getContext(), 50f);
                params.width = LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView && v.getTag() != null) {
            // The tag holds the label's position in mSpeedData, set when the label was built.
            int index = (int) v.getTag();
            // The bounds check skips tags beyond a table that has since been swapped for a shorter
            // one; tapping the current speed only closes the overlay, with no callback.
            if (index >= 0 && index < mSpeedData.length && index != mIndex) {
                mIndex = index;
                if (null != mOnSpeedListener) {
                    mOnSpeedListener.onSpeed(mSpeedData[index]);
                }
            }
            dismiss();
        } else if (v == mLandRoot || v == mPortRoot) {
            dismiss();
        }

    }

    public void show() {
        setVisibility(VISIBLE);
        // Posted so getHeight and getWidth are read after the layout pass caused by becoming
        // visible; before that pass they can be 0.
        this.post(new Runnable() {
            @Override
            public void run() {
                mHeight = getHeight();
                mWidth = getWidth();
                realShow();
            }
        });

    }

    private void realShow() {
        // When the screen is not portrait, showMain(true) shows the scrolling column; in portrait
        // the grid is shown.
        if (!DeviceUtils.isScreenPort(getContext())) {
            showMain(true);
        } else {
            showMain(false);
        }
        showSpeed();
    }

    private void showMain(boolean portrait) {
        if (portrait) {
            mType = PORTSPEED;
            mLandRoot.setVisibility(GONE);
            mPortRoot.setVisibility(VISIBLE);
        } else {
            mType = LANDSPEED;
            mPortRoot.setVisibility(GONE);
            mLandRoot.setVisibility(VISIBLE);
            // E.g. with 210dp = 315px at density 1.5, a 400px-tall view caps the grid at 315px,
            // while a shorter view lets the grid fill the height.
            if (mHeight > LandMinHeight) {
                mLlLandMain.getLayoutParams().height = LandMinHeight;
            } else {
                mLlLandMain.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            }
        }
    }

    private void showSpeed() {
        List<TextView> tempList = null;
        // An mType other than the two constants leaves the list null, and nothing is recoloured.
        switch (mType) {
            case LANDSPEED:
                tempList = mLandTextViews;
                break;
            case PORTSPEED:
                tempList = mPortTextViews;
                break;
        }
        if (tempList != null) {
            for (TextView temp : tempList) {
                // Every label is reset, not just the new one, so the previous highlight is
                // cleared.
                if ((int) temp.getTag() == mIndex) {
                    temp.setTextColor(getColor(R.color.znmeida_player_speed_select_text));
                } else {
                    temp.setTextColor(getColor(R.color.znmedia_player_speed_text));
                }
            }
        }

    }


    /**
     * Both roots are hidden as well, so the next show has neither layout visible until realShow
     * picks one.
     */
    public void dismiss() {
        this.setVisibility(GONE);
        mLandRoot.setVisibility(GONE);
        mPortRoot.setVisibility(GONE);
    }


    public void onScreenOrientationChanged(boolean isPort) {
        // Uses the same mapping as realShow (portrait shows the grid, otherwise the column); the
        // outer view's visibility is not touched, so a hidden overlay stays hidden.
        showMain(!isPort);
    }

    /**
     * Receives the chosen multiplier, e.g. 1.5f, only when the selection changes.
     */
    public interface onSpeedListener {
        void onSpeed(float speed);
    }
}
