/*
 * Wheel of day numbers for one month that works in two modes. Without a DateRange the list runs
 * from 1 to the month's length. Once a range is set through setDateRange, onMonthChanged takes the
 * days that range allows. The selected day in mSelectedDay is clamped into the current list after
 * each change, and its wheel position is counted from the list's first value.
 */
package com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.common.ui.widget.AreaPicker.wheelpicker.WheelPicker;
import com.pingan.common.ui.widget.AreaPicker.wheelpicker.model.DateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * WheelDayPicker will display a series of one-month day list in one-year
 */
public class WheelDayPicker extends WheelPicker implements IWheelDayPicker {

    /**
     * 被选中的日期
     */
    private int mSelectedDay;
    private int maxDate;
    /**
     * Null until setDateRange is called; while it is set, onMonthChanged takes its days from this
     * range instead of from updateDay.
     */
    private DateRange mRange;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        updateDay(curYear, curMonth);
        mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateSelectedDay();
    }

    /**
     * 根据年份和月份来获取天数
     *
     * @param year
     * @param month
     */
    private void updateDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        //获取月份与当前一致，则将最大日期设置为当前一致
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH)==month){
            maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        }else if (year==2100){
            // For the year 2100 the list is empty.
            maxDate = 0;
        }
        else {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            //最大日期
            maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        List<Integer> days = new ArrayList<>();
        for (int i = 1; i <= maxDate; i++) {
            days.add(i);
        }
        super.setData(days);
    }

    /**
     * 更新选中的日期
     */
    private void updateSelectedDay() {
        // A range's list may start after day 1 (e.g. 15..31): positions count from its first day.
        int first = 1;
        if (mRange==null){
            // Without a range the list starts at 1. If maxDate is 0 the selection becomes 0 and
            // the wheel is not moved.
            if (mSelectedDay > maxDate) {
                mSelectedDay = maxDate;
            } else if (mSelectedDay < 1) {
                mSelectedDay = 1;
            }
            if (mSelectedDay < 1) {
                return;
            }
        }
        else {
            int temp = getData().size();
            first = temp > 0 ? (Integer) getData().get(0) : 1;
            // Example: for the list 15..31 (17 items), a selected 10 becomes 15 at position 0, and
            // 40 becomes 31 at position 16.
            if (mSelectedDay>first + temp - 1){
                mSelectedDay = first + temp - 1;
            }
            if (mSelectedDay<first){
                mSelectedDay = first;
            }
        }

        setSelectedItemPosition(mSelectedDay - first);
    }

    @Override
    public void setData(List list) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
    }

    @Override
    public int getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public void setSelectedDay(int day) {
        this.mSelectedDay = day;
        updateSelectedDay();
    }

    @Override
    public int getCurrentDay() {
        List data = getData();
        if (data == null || data.size() == 0) {
            return 1;
        }
        int position = getCurrentItemPosition();
        if (position < 0) {
            mSelectedDay = 1;
            setSelectedItemPosition(0, false);
            position = getCurrentItemPosition();
        }
        return Integer.valueOf(String.valueOf(getData().get(position)));
    }

    @Override
    public int onMonthChanged(int curYear, int curMonth) {
        if (mRange!=null){
            // curMonth is 0-based here, as in updateDay, while DateRange.getDays takes 1-12, hence
            // the plus one. In this mode maxDate holds the item count, not the last day.
            super.setData(mRange.getDays(curYear,curMonth+1));
            maxDate = getData().size();
        }
        else {
            updateDay(curYear, curMonth);
        }
        updateSelectedDay();
        return getCurrentDay();
    }


    /**
     * Only stores the range; the list changes at the next onMonthChanged call.
     */
    public void setDateRange(DateRange range) {
        mRange = range;
    }
}
