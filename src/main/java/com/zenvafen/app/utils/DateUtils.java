package com.zenvafen.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers, in the device's time zone unless one is named.
 */
public class DateUtils {

    /** Now, as "yyyy-MM-dd HH:mm". */
    public static String getCurrentDate() {
        return transferLongToDate("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    /** A time in ms as "yyyy-MM-dd HH:mm". */
    public static String stampToDate(long millis) {
        return transferLongToDate("yyyy-MM-dd HH:mm", millis);
    }

    /** A time in ms as "yyyy-MM-dd HH:mm:ss". */
    public static String stampToLongDate(long millis) {
        return transferLongToDate("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String transferLongToDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The start (00:00) of the day holding millis, in timeZone or, when null, the device's zone. */
    public static long getStartTimeOfDay(long millis, String timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** A day such as "2020-3-9" to the ms of its start, as a String. */
    public static String dateToStamp(String date) throws ParseException {
        return String.valueOf(new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime());
    }
}
