/*
 * Holds an inclusive date range as separate year, month and day numbers and answers picker queries
 * against it. getMonths lists the selectable months of a year, getDays lists the selectable days
 * of a month, and inRange tests one date. Months are stored and taken as 1-12, not Calendar's
 * 0-based months, so callers add one to Calendar.MONTH before asking.
 */
package com.pingan.common.ui.widget.AreaPicker.wheelpicker.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Indicate date range
 */
public class DateRange {

    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;

    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    public DateRange(Calendar startDate, Calendar endDate) {
        mStartYear = startDate.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to keep every month field in the 1-12 form
        // the query methods use.
        mStartMonth = startDate.get(Calendar.MONTH) + 1;
        mStartDay = startDate.get(Calendar.DATE);

        mEndYear = endDate.get(Calendar.YEAR);
        mEndMonth = endDate.get(Calendar.MONTH) + 1;
        mEndDay = endDate.get(Calendar.DATE);
    }

    /**
     * 获取开始时间-年
     * @return
     */
    public int getStartYear() {
        return mStartYear;
    }

    /**
     * 获取开始时间-月
     * @return
     */
    public int getStartMonth() {
        return mStartMonth;
    }

    /**
     * 获取开始时间-日
     * @return
     */
    public int getStartDay() {
        return mStartDay;
    }

    /**
     * 获取结束时间-年
     * @return
     */
    public int getEndYear() {
        return mEndYear;
    }

    /**
     * 获取结束时间-月
     * @return
     */
    public int getEndMonth() {
        return mEndMonth;
    }

    /**
     * 获取结束时间-日
     * @return
     */
    public int getEndDay() {
        return mEndDay;
    }

    /**
     * Returns the months of the year that fall in the range, or an empty list outside it. Example:
     * for 2020-03-15 to 2021-02-10, 2020 gives 3..12, 2021 gives 1..2 and 2019 gives an empty
     * list.
     */
    public List<Integer> getMonths(int year) {
        if (year == mEndYear) {
            int start = (year == mStartYear ? mStartMonth : 1);
            int end = mEndMonth;
            return getList(start, end);
        } else if (year == mStartYear) {
            int start = mStartMonth;
            int end = (year == mEndYear ? mEndMonth : 12);
            return getList(start, end);
        }
        else if (year<=mEndYear&&year>=mStartYear){
            int start = 1;
            int end = (year < mStartYear ? 1 : 12);
            return getList(start, end);
        }
        else {
            return new ArrayList<>();
        }
    }

    /**
     * Builds start..end inclusive, and returns an empty list when start is greater than end.
     */
    private List<Integer> getList(int start, int end) {
        List<Integer> temp = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            temp.add(i);
        }
        return temp;
    }

    /**
     *
     * @param year 年
     * @param month 月 -- 1-12
     * @return
     */
    public List<Integer> getDays(int year, int month) {
        // Returns the days of the month that fall in the range, or an empty list when the month
        // lies outside it. The start month begins at the start day and the end month stops at the
        // end day. Example: for 2020-03-15 to 2021-02-10, (2020, 3) gives 15..31 and (2021, 2)
        // gives 1..10.
        if (year < mStartYear || year > mEndYear) {
            return new ArrayList<>();
        }

        if (year == mStartYear && month<mStartMonth) {
            return new ArrayList<>();
        }

        if (year == mEndYear && month > mEndMonth) {
            return new ArrayList<>();
        }

        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the year and month, so a current day such as 31 cannot roll
        // the date into the next month and give the wrong month length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);

        int start = 1;
        int end = 1;
        if (year == mStartYear && month == mStartMonth) {
            start = mStartDay;
            if (year == mEndYear && month == mEndMonth) {
                end = mEndDay;
            } else {
                end = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        } else {
            if (year == mEndYear && month == mEndMonth) {
                end = mEndDay;
            } else {
                end = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        }
        return getList(start, end);
    }

    /**
     * 判断 时间是否在该范围内
     * @param year
     * @param month 月--1-12
     * @param day
     * @return
     */
    public boolean inRange(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        Calendar startC = Calendar.getInstance();
        Calendar endC = Calendar.getInstance();
        // Dates only: the three instances are made at different milliseconds.
        calendar.clear();
        startC.clear();
        endC.clear();
        calendar.set(year,month-1,day);
        startC.set(mStartYear,mStartMonth-1,mStartDay);
        endC.set(mEndYear,mEndMonth-1,mEndDay);
        // Both ends are inclusive after the 1-12 month is turned into Calendar's 0-based month.
        // With the range above, (2021, 2, 10) is true and (2021, 2, 11) is false.
        return calendar.getTimeInMillis()>=startC.getTimeInMillis()&&calendar.getTimeInMillis()<=endC.getTimeInMillis();
    }

}
