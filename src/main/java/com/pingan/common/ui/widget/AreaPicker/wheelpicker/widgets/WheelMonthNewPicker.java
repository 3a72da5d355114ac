/*
 * Wheel of the months 1 to 12 that starts on the current month. The selected month is kept as 1-12
 * and its wheel position is the month minus one. That mapping holds because updateMonth is only
 * called with a start of 1.
 */
package com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.common.ui.widget.AreaPicker.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * WheelMonthPicker displays month list, and needs current year as parameter
 */
@Deprecated
public class WheelMonthNewPicker extends WheelPicker implements IWheelMonthPicker {

    /**
     * 被选中的月份 -- 1-12
     */
    private int mSelectedMonth;

    public WheelMonthNewPicker(Context context) {
        this(context, null);
    }

    public WheelMonthNewPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateMonth(1);
        Calendar calendar = Calendar.getInstance();
        //获取当前月份
        mSelectedMonth = calendar.get(Calendar.MONTH)+1;
        updateSelectedMonth();
    }

    private void updateMonth(int start){
        List<Integer> months = new ArrayList<>();
        for (int i = start;i<=12;i++){
            months.add(i);
        }
        super.setData(months);
    }

    private void updateSelectedMonth(){

        // A month below 1 leaves the wheel where it is.
        if (mSelectedMonth<1){
            return;
        }

        setSelectedItemPosition(mSelectedMonth - 1);
    }

    @Override
    public void setData(List list) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
    }

    @Override
    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    @Override
    public void setSelectedMonth(int month) {
        this.mSelectedMonth = month;
        updateSelectedMonth();
    }

    @Override
    public int getCurrentMonth() {
        // Returns 1 for an empty list. A wheel with no valid position is reset to the first item,
        // and mSelectedMonth is reset to 1.
        List data = getData();
        if (data == null || data.size() == 0) {
            return 1;
        }
        int position = getCurrentItemPosition();
        if (position < 0) {
            mSelectedMonth = 1;
            setSelectedItemPosition(0, false);
            position = getCurrentItemPosition();
        }

        return Integer.valueOf(String.valueOf(getData().get(position)));
    }

    @Override
    public int onYearChanged(int curYear) {
        // The year does not affect the list: the list is rebuilt as 1..12 and the month now shown
        // is returned.
        updateMonth(1);
        return getCurrentMonth();
    }

}
