/*
 * Picks a date on the Day tab, presses the button and reads the weekday name. The last date and
 * its result must both come back after a restart. DateCalc.weekDay is also called directly, with
 * the day, a zero-based month and the year.
 */
package com.brarodex.datecalc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DayTest extends TabTestBase {

    @Test
    public void pickedDateGivesItsWeekdayWhichComesBackOnTheNextStart() {
        start();
        DayActivity day = tab(2);
        pickDate(day, R.id.textViewDate1, 2026, 11, 16);
        click(day, R.id.resultButton);
        assertEquals("16 Dec 2026", text(day, R.id.textViewDate1));
        assertEquals("Wednesday", text(day, R.id.resultText));

        // 1 Jan 1900 lies outside the calendar range, so it takes the formula path and must still
        // give Monday.
        pickDate(day, R.id.textViewDate1, 1900, 0, 1);
        click(day, R.id.resultButton);
        assertEquals("Monday", text(day, R.id.resultText));

        restart();
        day = tab(2);
        assertEquals("1 Jan 1900", text(day, R.id.textViewDate1));
        assertEquals("Monday", text(day, R.id.resultText));
    }

    @Test
    public void weekdayByCalendarInsideItsRangeAndByFormulaOutside() {
        // 0 is Sunday; 1970..2100 goes through the calendar
        assertEquals(3, DateCalc.weekDay(16, 11, 2026));
        assertEquals(4, DateCalc.weekDay(1, 0, 1970));
        assertEquals(5, DateCalc.weekDay(31, 11, 2100));
        // outside it the formula counts January and February with the year before
        assertEquals(1, DateCalc.weekDay(1, 0, 1900));
        assertEquals(3, DateCalc.weekDay(28, 1, 1900));
        assertEquals(4, DateCalc.weekDay(1, 2, 1900));
        // 29 Feb 1944 exists because 1944 is a leap year, and the formula gives Tuesday, 2.
        assertEquals(2, DateCalc.weekDay(29, 1, 1944));
        assertEquals(6, DateCalc.weekDay(1, 0, 2101));
    }
}
