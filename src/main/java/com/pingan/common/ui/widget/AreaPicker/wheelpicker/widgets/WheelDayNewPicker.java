/*
 * Wheel of the day numbers from 1 to the length of one month. It starts on today's month and
 * onMonthChanged rebuilds it with a 0-based month. The selected day is kept in mSelectedDay and
 * clamped into the list after each rebuild, and its wheel position is the day minus one.
 */
package com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.common.ui.widget.AreaPicker.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * WheelDayPicker will display a series of one-month day list in one-year
 */
@Deprecated
public class WheelDayNewPicker extends WheelPicker implements IWheelDayPicker {

    /**
     * 被选中的日期
     */
    private int mSelectedDay;
    private int maxDate;

    public WheelDayNewPicker(Context context) {
        this(context, null);
    }

    public WheelDayNewPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is passed unchanged, so updateDay takes months as 0-based.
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
        // Day 1 is set first so a current day beyond the target month's length cannot push the
        // date into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        //最大日期
        maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> days = new ArrayList<>();
        for (int i = 1; i <= maxDate; i++) {
            days.add(i);
        }
        // super.setData is used because this class's own setData always throws.
        super.setData(days);
    }

    /**
     * 更新选中的日期
     */
    private void updateSelectedDay() {
        // Example: a selected 31 in a 28-day February becomes 28, at position 27.
        if (mSelectedDay > maxDate) {
            mSelectedDay = maxDate;
        } else if (mSelectedDay < 1) {
            mSelectedDay = 1;
        }
        if (mSelectedDay < 1) {
            return;
        }
        setSelectedItemPosition(mSelectedDay - 1);
    }

    @Override
    public void setData(List list) {
        // The day list is built only by updateDay, so outside callers cannot replace it.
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
        // Returns 1 for an empty list, and moves a wheel with no valid position to the first item.
        // The item is turned into an int through its string form.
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
        // The list is rebuilt before the selection is clamped, so the clamp uses the new maxDate.
        updateDay(curYear, curMonth);
        updateSelectedDay();
        return getCurrentDay();
    }

}
