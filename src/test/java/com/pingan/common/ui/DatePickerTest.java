/*
 * Checks how DateRange limits the month and day wheels. With a range, the month wheel lists only
 * the months of the range in a given year, and the day wheel lists only the days in range, moving
 * any selection outside them to the first allowed value. Without a range, the wheels stop at
 * today's month and day, and a future year has no months. Month lengths, leap years included, come
 * from the year and month asked for.
 */
package com.pingan.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pingan.common.ui.widget.AreaPicker.wheelpicker.model.DateRange;
import com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets.WheelDayPicker;
import com.pingan.common.ui.widget.AreaPicker.wheelpicker.widgets.WheelMonthPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static DateRange range(int y1, int m1, int d1, int y2, int m2, int d2) {
        // Months are passed 1-based here and turned into GregorianCalendar's 0-based months, so
        // range(2023, 3, 15, …) starts on 15 March 2023.
        return new DateRange(new GregorianCalendar(y1, m1 - 1, d1), new GregorianCalendar(y2, m2 - 1, d2));
    }

    private static List<Integer> list(int from, int to) {
        // Builds the inclusive run from..to, so list(1, 5) is [1, 2, 3, 4, 5] with to - from + 1
        // entries.
        Integer[] values = new Integer[to - from + 1];
        for (int i = from; i <= to; i++) {
            values[i - from] = i;
        }
        return Arrays.asList(values);
    }

    @Test
    public void b5_rangeDrivesMonthAndDayWheels() {
        DateRange range = range(2023, 3, 15, 2024, 5, 10);
        WheelMonthPicker months = new WheelMonthPicker(app, null);
        months.setDateRange(range);
        months.setSelectedMonth(4);
        // The range ends in May 2024, so the months are 1..5. The selected month 4 is inside them
        // and is kept.
        assertEquals(4, months.onYearChanged(2024));
        assertEquals(list(1, 5), months.getData());
        // In 2023 the range's months are 3..12: the month asked for is the one selected.
        months.onYearChanged(2023);
        months.setSelectedMonth(5);
        assertEquals(5, months.getCurrentMonth());

        WheelDayPicker days = new WheelDayPicker(app, null);
        days.setDateRange(range);
        // The day picker takes a 0-based month: March 2023 lists the range's 15..31.
        days.onMonthChanged(2023, 2);
        assertEquals(list(15, 31), days.getData());
        days.setSelectedDay(20);
        assertEquals(20, days.getCurrentDay());
        days.setSelectedDay(3);
        // Day 3 comes before the range's first day of 15, so the selection moves to 15.
        assertEquals(15, days.getCurrentDay());
        // 2025 is after the range's end, so it has no months.
        assertEquals(Collections.emptyList(), range.getMonths(2025));
        // the range's own first day is in it at every millisecond
        for (long until = System.currentTimeMillis() + 200; System.currentTimeMillis() < until; ) {
            // inRange takes a 1-based month here, 3 for March, unlike the 0-based month of
            // onMonthChanged.
            assertTrue(range.inRange(2023, 3, 15));
        }
    }

    @Test
    public void monthLengthsDoNotDependOnToday() {
        DateRange range = range(2020, 1, 1, 2030, 12, 31);
        // February 2023 has 28 days and February 2024 has 29 as a leap year. April has 30.
        assertEquals(list(1, 28), range.getDays(2023, 2));
        assertEquals(list(1, 29), range.getDays(2024, 2));
        assertEquals(list(1, 30), range.getDays(2024, 4));
        WheelDayPicker days = new WheelDayPicker(app, null);
        // Calendar.FEBRUARY is 1, the 0-based month the day picker expects. The wheel lists all 28
        // days of that past February.
        days.onMonthChanged(2023, Calendar.FEBRUARY);
        assertEquals(28, days.getData().size());
    }

    @Test
    public void wheelsWithoutRangeStopAtTodayAndEmptyYear() {
        Calendar now = Calendar.getInstance();
        WheelMonthPicker months = new WheelMonthPicker(app, null);
        // With no range, the month wheel stops at the current month and returns it as the
        // selection.
        assertEquals(now.get(Calendar.MONTH) + 1, months.onYearChanged(now.get(Calendar.YEAR)));
        assertEquals(now.get(Calendar.MONTH) + 1, months.getData().size());
        // 2100 lies in the future, so no months are listed and 1 comes back as the selection.
        assertEquals(1, months.onYearChanged(2100));
        assertEquals(0, months.getData().size());
        WheelDayPicker days = new WheelDayPicker(app, null);
        // With no range, the day wheel starts on the current month and lists days only up to
        // today.
        assertEquals(now.get(Calendar.DAY_OF_MONTH), days.getData().size());
        // A future month has no days, and 1 comes back as the selection.
        assertEquals(1, days.onMonthChanged(2100, 0));
    }
}
