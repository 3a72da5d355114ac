package com.pingan.course.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.common.ui.widget.EmptyLayout;
import com.pingan.xueyuan.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks two tab views and EmptyLayout, each built directly on the application context. MyTabItem
 * must show green text with a visible underline when selected, and grey text with an invisible
 * underline when not. MyTabItemEx reports a tap on its bottom area with itself as the view and
 * shows its tips image on demand. EmptyLayout must show the given text and colour and pass text
 * taps to the listener; after an error text it becomes visible again and its text and image are
 * not clickable.
 */
@RunWith(RobolectricTestRunner.class)
public class TabAndEmptyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the view the last click listener received, checked with assertSame.
     */
    private View clicked;

    @Test
    public void b9_tabItemsSwapColoursAndReportBottomClicks() {
        int green = app.getResources().getColor(R.color.common_skin_green);
        int grey = app.getResources().getColor(R.color.common_skin_unselect);
        MyTabItem tab = new MyTabItem(app);
        tab.setText("简介");
        tab.setIsBold(true);
        tab.setTextSize(14);
        tab.setSelTextSize(16);
        tab.setSelected(true);
        TextView text = (TextView) tab.findViewById(R.id.super_tab_text);
        assertEquals(green, text.getCurrentTextColor());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.super_tab_line).getVisibility());
        // setSelTextSize takes sp, so the expected pixel size is 16 times scaledDensity, for
        // example 16 px at a scaledDensity of 1.0, compared with a 0.1 tolerance.
        assertEquals(16 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.1f);
        tab.setSelected(false);
        assertEquals(grey, text.getCurrentTextColor());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.super_tab_line).getVisibility());

        final MyTabItemEx ex = new MyTabItemEx(app);
        ex.setSelected(false);
        assertEquals(grey, ((TextView) ex.findViewById(R.id.super_tab_text)).getCurrentTextColor());
        ex.setMyTabItemOnCLick(new MyTabItemEx.MyTabItemOnCLick() {
            @Override
            public void click(View view) {
                clicked = view;
            }
        });
        ex.findViewById(R.id.rl_bottom).performClick();
        // The listener receives the tab view itself, not the child that was clicked.
        assertSame(ex, clicked);
        ex.isShowFirst(true);
        assertEquals(View.VISIBLE, ex.findViewById(R.id.iv_tips).getVisibility());
    }

    @Test
    public void b2_emptyLayoutShowsTextAndForwardsTaps() {
        EmptyLayout empty = new EmptyLayout(app);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = v;
            }
        };
        empty.setAllEmptyText(com.pingan.common.ui.R.drawable.network_error_icon, "加载失败", 0xff123456, listener);
        TextView text = (TextView) empty.findViewById(com.pingan.common.ui.R.id.empty_text);
        assertEquals("加载失败", text.getText().toString());
        assertEquals(0xff123456, text.getCurrentTextColor());
        text.performClick();
        assertSame(text, clicked);

        empty.setVisibility(View.GONE);
        // Called after hiding the layout, to check that setting an error text shows it again.
        empty.setErrorText(com.pingan.common.ui.R.string.data_load_failed);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(com.pingan.common.ui.R.string.data_load_failed), text.getText().toString());
        assertFalse(text.isClickable());
        ImageView image = (ImageView) empty.getChildAt(0);
        assertFalse(image.isClickable());
        empty.setImageSize(240, 153);
        // setImageSize takes dp, so the expected width is 240 times density, rounded, within one
        // pixel.
        assertEquals(Math.round(240 * app.getResources().getDisplayMetrics().density), image.getLayoutParams().width, 1);
        assertTrue(empty.isClickable());
    }
}
