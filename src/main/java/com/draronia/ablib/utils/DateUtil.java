package com.draronia.ablib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Formats epoch seconds, as the server sends them. Null or unparsable input gives "".
     */
    public static String formatDate(String epochSeconds, String pattern) {
        try {
            return formatDate(new Date(Long.parseLong(epochSeconds.trim()) * 1000L), pattern);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Formats epoch milliseconds.
     */
    public static String getSomeDay(long timeMillis, String pattern) {
        return formatDate(new Date(timeMillis), pattern);
    }

    public static long getTimeMillis(String dateTime) {
        return getTimeMillis(dateTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Epoch milliseconds of the parsed text, or 0 when it cannot be parsed.
     */
    public static long getTimeMillis(String dateTime, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(dateTime).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
