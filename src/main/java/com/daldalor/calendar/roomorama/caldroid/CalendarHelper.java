package com.daldalor.calendar.roomorama.caldroid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date arithmetic of the calendar. The calendar keys its days by Date at 00:00 local time.
 */
public class CalendarHelper {

    /**
     * The day of date as the calendar keys it: the same day at 00:00:00.000 local time. Null
     * stays null.
     */
    public static Date convertDateToDateTime(Date date) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * The days shown for month (1-12) of year, in whole weeks starting on Sunday: the days of the
     * month with the days of the neighbouring months that fill its first and last weeks, and with
     * sixWeeks always 42 days.
     */
    static List<Date> getFullWeeks(int month, int year, boolean sixWeeks) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int leading = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int cells = sixWeeks ? 42 : (int) Math.ceil((leading + daysInMonth) / 7.0) * 7;
        cal.add(Calendar.DATE, -leading);
        List<Date> days = new ArrayList<>(cells);
        for (int i = 0; i < cells; i++) {
            days.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Whether date falls in month (1-12) of year.
     */
    static boolean isInMonth(Date date, int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month - 1;
    }
}
