package com.melriza.yulingjj.Common.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks for the query screens. Dates are "yyyy-MM-dd".
 */
public class DateTimeUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Compares two "yyyy-MM-dd" dates: 1 if start is before end, 0 if they are the same day,
     * -1 if start is after end. A date that cannot be parsed gives 2, which no caller accepts.
     */
    public static int isDateStartSmaller(String start, String end) {
        // A new format each call, because SimpleDateFormat is not safe to share between threads.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        // Strict parsing rejects month 13 or day 32 instead of rolling them into the next year or
        // month. parse(String) still ignores text after a complete date.
        format.setLenient(false);
        try {
            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            int cmp = startDate.compareTo(endDate);
            if (cmp < 0) {
                return 1;
            } else if (cmp == 0) {
                return 0;
            }
            return -1;
        } catch (ParseException | NullPointerException e) {
            // A null start or end lands here as well.
            return 2;
        }
    }

    /**
     * Today at 00:00, so a picked date equal to today is not later than it.
     */
    public static Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY, not HOUR, so the result is midnight whatever the AM/PM field holds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * True when end is more than one year after begin (begin plus one year is before end).
     */
    public boolean isMoreOneYear(Date begin, Date end) {
        Calendar limit = Calendar.getInstance();
        limit.setTime(begin);
        // Calendar clamps the day, so 29 February plus a year becomes 28 February. An end exactly
        // one year later is not "more", because before is strict.
        limit.add(Calendar.YEAR, 1);
        return limit.getTime().before(end);
    }
}
