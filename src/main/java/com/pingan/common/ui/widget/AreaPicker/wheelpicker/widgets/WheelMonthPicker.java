/*
 * Month wheel for a date picker. It fills the wheel with the month numbers 1 to 12, or with a
 * shorter list when a year change calls for one, and it keeps the last month asked for in
 * mSelectedMonth. The list only changes through super.setData, because the public setData throws.
 * Positions are derived from the list's first value. onYearChanged rebuilds the list from the
 * stored DateRange when one is set, or from the calendar otherwise, and returns the month now
 * under the wheel.
 */
package com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.common.ui.widget.AreaPicker.wheelpicker.WheelPicker;
import com.pingan.common.ui.widget.AreaPicker.wheelpicker.model.DateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMonthPicker extends WheelPicker implements IWheelMonthPicker {

    private int mSelectedMonth;
    private DateRange mRange;

    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // All 12 months are filled in before selecting, so a position exists for the current
        // month. Calendar.MONTH counts from 0, hence the +1: May gives 4 + 1 = 5.
        updateMonth(12);
        mSelectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        updateSelectedMonth();
    }

    private void updateMonth(int maxCount) {
        List<Integer> data = new ArrayList<>();
        for(int k = 1; k <= maxCount; k++) {
            data.add(k);
        }
        super.setData(data);
    }

    private void updateSelectedMonth() {
        // Months below 1 are ignored. A range's list may start after month 1 (e.g. 3..10):
        // positions count from its first month.
        if (mSelectedMonth < 1)
            return;
        // Without a range, or with an empty list, the first value is taken as 1, so month 5 maps
        // to position 4.
        int first = mRange != null && getData().size() > 0 ? (Integer) getData().get(0) : 1;
        setSelectedItemPosition(mSelectedMonth - first);
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelMonthPicker");
    }

    @Override
    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    @Override
    public void setSelectedMonth(int month) {
        mSelectedMonth = month;
        updateSelectedMonth();
    }

    @Override
    public int getCurrentMonth() {
        List data = getData();
        // An empty list, such as the one built for year 2100, reports month 1.
        if (data == null || data.size() == 0)
            return 1;
        int position = getCurrentItemPosition();
        // A negative position resets both the wheel and mSelectedMonth to the first entry before
        // the value is read.
        if (position < 0) {
            mSelectedMonth = 1;
            setSelectedItemPosition(0, false);
            position = getCurrentItemPosition();
        }
        return Integer.valueOf(String.valueOf(getData().get(position)));
    }

    @Override
    public int onYearChanged(int year) {
        if (mRange != null) {
            super.setData(mRange.getMonths(year));
        } else {
            int maxCount = 12;
            // For the current year only months up to now are offered: in May the list is 1..5.
            if (year == Calendar.getInstance().get(Calendar.YEAR)) {
                maxCount = Calendar.getInstance().get(Calendar.MONTH) + 1;
            } else if (year == 2100) {
                maxCount = 0;
            }
            updateMonth(maxCount);
        }
        return getCurrentMonth();
    }

    /**
     * Only stores the range. The month list changes at the next onYearChanged.
     */
    public void setDateRange(DateRange range) {
        mRange = range;
    }
}
