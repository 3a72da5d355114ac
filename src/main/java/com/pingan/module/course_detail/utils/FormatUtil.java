package com.pingan.module.course_detail.utils;

import android.content.Context;

import com.pingan.module.course_detail.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's comment times ("yyyy-MM-dd HH:mm:ss") for display.
 */
public class FormatUtil {

    /**
     * Under a minute "刚刚", under an hour "n分钟前", under a day "n小时前", the day before
     * "昨天", then "MM-dd" in the current year and "yyyy-MM-dd" before it. A time that does not
     * parse is shown as given.
     */
    public static String formatTime(Context context, String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return context.getString(R.string.comment_time_just);
        }
        if (diff < 60 * 60 * 1000L) {
            return context.getString(R.string.comment_time_minute, (int) (diff / (60 * 1000L)));
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return context.getString(R.string.comment_time_hour, (int) (diff / (60 * 60 * 1000L)));
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.comment_time_yesterday);
        }
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
