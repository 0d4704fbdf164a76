/*
 * Classifies a Date against the device's clock in the default time zone and locale: same calendar
 * day as now, one day back, or inside the current week. The two day tests share isSameDay, which
 * compares year and day-of-year.
 */
package com.lanridor.masyarakat.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day labels for list dates: today, yesterday, and the current week (from the locale's first day
 * of the week, 00:00, for seven days).
 */
public class DateCalculation {

    public static boolean isToday(Date date) {
        return isSameDay(date, Calendar.getInstance());
    }

    public static boolean isYesterday(Date date) {
        Calendar kemarin = Calendar.getInstance();
        // Going back one DAY_OF_YEAR rolls over the year boundary, so on 1 January this gives 31
        // December of the previous year, and isSameDay matches on both fields.
        kemarin.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, kemarin);
    }

    public static boolean isDateInCurrentWeek(Date date) {
        Calendar awalMinggu = Calendar.getInstance();
        awalMinggu.set(Calendar.DAY_OF_WEEK, awalMinggu.getFirstDayOfWeek());
        awalMinggu.set(Calendar.HOUR_OF_DAY, 0);
        awalMinggu.set(Calendar.MINUTE, 0);
        awalMinggu.set(Calendar.SECOND, 0);
        awalMinggu.set(Calendar.MILLISECOND, 0);
        Calendar akhirMinggu = (Calendar) awalMinggu.clone();
        akhirMinggu.add(Calendar.DAY_OF_YEAR, 7);
        // The range is half-open: the week's first instant counts, the instant seven days later
        // does not.
        return !date.before(awalMinggu.getTime()) && date.before(akhirMinggu.getTime());
    }

    private static boolean isSameDay(Date date, Calendar hari) {
        Calendar tanggal = Calendar.getInstance();
        tanggal.setTime(date);
        return tanggal.get(Calendar.YEAR) == hari.get(Calendar.YEAR)
                && tanggal.get(Calendar.DAY_OF_YEAR) == hari.get(Calendar.DAY_OF_YEAR);
    }
}
