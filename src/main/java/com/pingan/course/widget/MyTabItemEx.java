/*
 * Tab variant with a layout that adds a tip image, an icon and a bottom area. Clicks on the bottom
 * area reach the registered callback with the tab itself as the argument. isShowFirst shows or
 * hides the tip and the icon together.
 */
package com.pingan.course.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.xueyuan.res.R;

public class MyTabItemEx extends MyTabItem {
    private ImageView mIvTips;
    private ImageView mIvIco;
    private RelativeLayout mRlBottom;
    private MyTabItemOnCLick myTabItemOnCLick;
    
    public void setMyTabItemOnCLick(MyTabItemOnCLick myTabItemOnCLick) {
        this.myTabItemOnCLick = myTabItemOnCLick;
    }
    public interface MyTabItemOnCLick {
        public void click(View view);
    }

    public MyTabItemEx(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mContext = context;
        View root = LayoutInflater.from(mContext).inflate(R.layout.super_tab_item_ex, null);
        addView(root, new FrameLayout.LayoutParams(-1, -1));
        mTextView = (TextView) root.findViewById(R.id.super_tab_text);
        mLine = root.findViewById(R.id.super_tab_line);
        mCountView = (TextView) root.findViewById(R.id.super_tab_count);
        mSelectColor = getResources().getColor(R.color.common_skin_green);
        // Keeps the superclass default, where both selected colors start the same.
        mSelectLineColor = mSelectColor;
        mUnSelectColor = getResources().getColor(R.color.common_skin_unselect);
        // Looked up from this view, which works because root was already added above.
        mIvTips = (ImageView) findViewById(R.id.iv_tips);
        mIvIco = (ImageView) findViewById(R.id.iv_ico);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mRlBottom.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (myTabItemOnCLick != null) {
                    // Passes the tab, not the clicked RelativeLayout, so the callback can read the
                    // tab's text or position.
                    myTabItemOnCLick.click(MyTabItemEx.this);
                }
                
            }
        });
    }
    
    /**
     * 是否显示提示和图标
     */
    public void isShowFirst(boolean isFirst) {
        
        // GONE also removes the space the two images take.
        if (isFirst) {
            mIvTips.setVisibility(View.VISIBLE);
            mIvIco.setVisibility(View.VISIBLE);
        }else {
            mIvTips.setVisibility(View.GONE);
            mIvIco.setVisibility(View.GONE);
        }
    }
}
