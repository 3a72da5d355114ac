package com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets;

/**
 * A wheel of months 1..12 (or those a range or the current year allows).
 */
public interface IWheelMonthPicker {
    int getSelectedMonth();

    void setSelectedMonth(int month);

    /** The month at the wheel's current position, 1 when the list is empty. */
    int getCurrentMonth();

    /** Rebuilds the months for the year and returns the current month. */
    int onYearChanged(int year);
}
