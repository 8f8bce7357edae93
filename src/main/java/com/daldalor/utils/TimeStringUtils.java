package com.daldalor.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between the server's time strings ("yyyy-MM-dd HH:mm:ss", local time) and
 * milliseconds, and the texts of the count-downs and "updated ... ago" labels.
 */
public class TimeStringUtils {

    /** Formats tried in turn; the first that reads the whole string wins. */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Milliseconds since the epoch of a server time string. A string of digits only is taken as
     * milliseconds already. Null, empty or unreadable strings give 0.
     */
    public static long formatTimeLong(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Count-down text "HH:MM:SS" of a duration in milliseconds; the hours are not wrapped at 24
     * (e.g. 90061000 gives "25:01:01"). Negative durations give "00:00:00".
     */
    public static String getTimeLongToString(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * How long ago time was, as shown beside a store or goods: "刚刚" under a minute, then
     * "N分钟前", "N小时前", "N天前" up to 30 days, else the date "yyyy-MM-dd". now is the reference
     * time string (e.g. the server's), or null for the device clock. An unreadable time gives "";
     * a time after now counts as "刚刚".
     */
    public static String initTime(String time, String now) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        Date reference = now == null ? null : parse(now);
        long nowMillis = reference == null ? System.currentTimeMillis() : reference.getTime();
        long passed = nowMillis - date.getTime();
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前";
        } else if (passed < 30 * DAY) {
            return passed / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String text = time.trim();
        if (text.isEmpty() || "null".equals(text)) {
            return null;
        }
        if (text.matches("\\d{10,}")) {
            try {
                return new Date(Long.parseLong(text));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }
}
