/*
 * Checks DateCalculation's today, yesterday and current-week tests at their edges, with each
 * boundary built as a local midnight by awalHari in the default time zone and locale. A date one
 * millisecond before a midnight must land on the earlier day, and a date a year back must fail
 * both the today and week checks.
 */
package com.lanridor.masyarakat.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanridor.masyarakat.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;
import java.util.Date;

/** The day labels of the chat, news and complaint lists: today, yesterday, this week. */
@RunWith(AppTestRunner.class)
public class DateCalculationTest {

    /**
     * Local midnight hariLalu days back: awalHari(0) is today at 00:00:00.000, awalHari(1) is
     * yesterday's, and a negative count moves forward.
     */
    private static Date awalHari(int hariLalu) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -hariLalu);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Test
    public void todayAndYesterdayFollowMidnight() {
        Date hariIni = awalHari(0);
        // One millisecond before today's midnight is the last moment of yesterday.
        Date kemarinMalam = new Date(hariIni.getTime() - 1);
        assertTrue(DateCalculation.isToday(new Date()));
        assertTrue(DateCalculation.isToday(hariIni));
        assertFalse(DateCalculation.isToday(kemarinMalam));
        assertTrue(DateCalculation.isYesterday(kemarinMalam));
        assertTrue(DateCalculation.isYesterday(awalHari(1)));
        assertFalse(DateCalculation.isYesterday(new Date(awalHari(1).getTime() - 1)));
        assertFalse(DateCalculation.isYesterday(new Date()));
        // a year back is not today, though the day of the year may match
        Calendar tahunLalu = Calendar.getInstance();
        tahunLalu.add(Calendar.YEAR, -1);
        assertFalse(DateCalculation.isToday(tahunLalu.getTime()));
    }

    @Test
    public void currentWeekStartsOnTheLocalesFirstDay() {
        // Counts days back to the locale's first day of the week, at most 6: with Sunday first and
        // today a Wednesday, mundur ends at 3.
        int mundur = 0;
        while (true) {
            Calendar c = Calendar.getInstance();
            c.setTime(awalHari(mundur));
            if (c.get(Calendar.DAY_OF_WEEK) == c.getFirstDayOfWeek()) break;
            mundur++;
        }
        Date awalMinggu = awalHari(mundur);
        assertTrue(DateCalculation.isDateInCurrentWeek(new Date()));
        assertTrue(DateCalculation.isDateInCurrentWeek(awalMinggu));
        assertFalse(DateCalculation.isDateInCurrentWeek(new Date(awalMinggu.getTime() - 1)));
        assertFalse(DateCalculation.isDateInCurrentWeek(awalHari(mundur + 1)));
        // mundur - 6 is the week's last day, possibly still ahead of today; mundur - 7 starts the
        // next week.
        assertTrue(DateCalculation.isDateInCurrentWeek(awalHari(mundur - 6)));
        assertFalse(DateCalculation.isDateInCurrentWeek(awalHari(mundur - 7)));
        Calendar tahunLalu = Calendar.getInstance();
        tahunLalu.add(Calendar.YEAR, -1);
        assertFalse(DateCalculation.isDateInCurrentWeek(tahunLalu.getTime()));
    }
}
