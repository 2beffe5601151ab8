package cn.seldenor.ezcx.client.apublic.utils;

public class DateFormatUtils {

    /**
     * Formats a time given as a text of seconds since the epoch.
     */
    public static String format(String pattern, String seconds) {
        return DateUtils.formatDate(pattern, Long.parseLong(seconds));
    }
}
