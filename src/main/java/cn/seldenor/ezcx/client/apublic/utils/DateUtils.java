package cn.seldenor.ezcx.client.apublic.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the API are in seconds since the epoch; times of the device in milliseconds.
 */
public class DateUtils {

    /**
     * Formats a time given in seconds with pattern.
     */
    public static String formatDate(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** A day given in seconds, as yyyy-MM-dd. */
    public static String formatDate(long seconds) {
        return formatDate("yyyy-MM-dd", seconds);
    }

    /**
     * Formats time (ms) as it reads at now (ms): with an empty pattern, "HH:mm" on the same day
     * and "MM-dd HH:mm" on another; else with pattern.
     */
    public static String formatTime(long now, long time, String pattern) {
        if (pattern.isEmpty()) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(now);
            Calendar other = Calendar.getInstance();
            other.setTimeInMillis(time);
            boolean sameDay = day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
            pattern = sameDay ? "HH:mm" : "MM-dd HH:mm";
        }
        return formatDate(pattern, time / 1000L);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }
}
