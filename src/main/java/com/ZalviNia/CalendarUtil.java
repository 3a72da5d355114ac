package com.ZalviNia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import hik.common.isms.hpsclient.AbsTime;

/**
 * Converts the two date forms the page sends: the playback day "yyyy-MM-dd HH:mm:ss" and the
 * record times "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00" (milliseconds and zone may be missing), and a
 * Calendar to the player's AbsTime. A text that can't be read gives the current time.
 */
public class CalendarUtil {
    private static final String DAY_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String[] ISO_FORMATS = {ISO_FORMAT, "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};

    public static Calendar yyy_MM_dd_HH_mm_ssToCalendar(String text) {
        return parse(text, DAY_FORMAT);
    }

    public static Calendar yyyy_MM_dd_T_HH_mm_SSSZToCalendar(String text) {
        return parse(text, ISO_FORMATS);
    }

    public static String calendarToyyyy_MM_dd_T_HH_mm_SSSZ(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static AbsTime calendarToABS(Calendar calendar) {
        AbsTime time = new AbsTime();
        time.setYear(calendar.get(Calendar.YEAR));
        time.setMonth(calendar.get(Calendar.MONTH) + 1);
        time.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        time.setMinute(calendar.get(Calendar.MINUTE));
        time.setSecond(calendar.get(Calendar.SECOND));
        return time;
    }

    private static Calendar parse(String text, String... patterns) {
        Calendar calendar = Calendar.getInstance();
        if (text == null) {
            return calendar;
        }
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(text.trim()));
                return calendar;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return calendar;
    }
}
