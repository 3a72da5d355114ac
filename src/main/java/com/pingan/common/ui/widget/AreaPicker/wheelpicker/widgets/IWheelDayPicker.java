package com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets;

/**
 * A wheel of the days of one month.
 */
public interface IWheelDayPicker {
    int getSelectedDay();

    void setSelectedDay(int day);

    /** The day at the wheel's current position, 1 when the list is empty. */
    int getCurrentDay();

    /** Rebuilds the days for the year and the 0-based month and returns the current day. */
    int onMonthChanged(int year, int month);
}
