/*
 * Exercises the Dif tab and DateCalc's difference functions, again with zero-based months. A test
 * picks two dates, and two times when useTime is on, sets the include boxes and presses Calculate.
 * It then reads both the one-line result and the resultView list of weeks, days, months and years.
 * A JUnit rule runs every test under a watcher thread that stops the main thread after 20 s.
 */
package com.brarodex.datecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

public class DifTest extends TabTestBase {

    private DifActivity dif;

    /**
     * Ends a test whose main thread is still busy after 20 s. Robolectric's own timeout only
     * interrupts that thread, which a loop that never waits does not notice.
     */
    @Rule
    public final TestRule timeLimit = (test, description) -> new Statement() {
        @Override
        @SuppressWarnings("removal")
        public void evaluate() throws Throwable {
            // The test's thread is captured before the watcher starts. After 20 s, Thread.stop
            // raises ThreadDeath in that thread even inside a loop that never waits.
            Thread main = Thread.currentThread();
            Thread watch = new Thread(() -> {
                try {
                    Thread.sleep(20000);
                    main.stop();
                } catch (InterruptedException finished) {
                    // the test ended in time
                }
            });
            watch.start();
            try {
                test.evaluate();
            } finally {
                // Interrupting ends the watcher's sleep, so it exits instead of stopping a later
                // test on the same thread.
                watch.interrupt();
            }
        }
    };

    private void box(int id, boolean checked) {
        CheckBox box = (CheckBox) dif.findViewById(id);
        // A click toggles the box, so it is clicked only when its state differs.
        if (box.isChecked() != checked) {
            box.performClick();
        }
    }

    /** Picks both dates, and both times when given, and presses Calculate. */
    private void calculate(int[] from, int[] to) {
        pickDate(dif, R.id.textViewDate1, from[0], from[1], from[2]);
        pickDate(dif, R.id.textViewDate2, to[0], to[1], to[2]);
        // Five-element arrays carry hour and minute after year, month and day. Three-element
        // arrays leave the time buttons alone.
        if (from.length > 3) {
            pickTime(dif, R.id.setTimeButton1, from[3], from[4]);
            pickTime(dif, R.id.setTimeButton2, to[3], to[4]);
        }
        click(dif, R.id.resultButton);
    }

    @Test
    public void differenceOfTwoDatesIsShownStoredAndRestored() {
        start();
        dif = tab(0);
        pickDate(dif, R.id.textViewDate1, 2026, 0, 10);
        pickDate(dif, R.id.textViewDate2, 2026, 2, 15);
        box(R.id.includeDateBeginCheckBox, true);
        box(R.id.includeDateEndCheckBox, true);
        click(dif, R.id.resultButton);
        // From 10 Jan to 15 Mar 2026 is 64 days, and counting both ends gives 65. 65 / 7 = 9.2857,
        // shown as 9.3 in the result line and 9.29 in the list.
        assertEquals("65 days = 6 days , 2 months / 9.3 weeks", text(dif, R.id.resultText));
        assertEquals("Weeks: 9.29\nDays: 65\nMonths: 2.23\nYears: 0.18\n", text(dif, R.id.resultView));

        box(R.id.includeDateBeginCheckBox, false);
        box(R.id.includeDateEndCheckBox, false);
        click(dif, R.id.resultButton);
        // With both boxes off, one day less than the plain difference is counted: 63.
        assertTrue(text(dif, R.id.resultText).startsWith("63 days = 4 days , 2 months"));

        restart();
        dif = tab(0);
        assertEquals("10 Jan 2026", text(dif, R.id.textViewDate1));
        assertEquals("15 Mar 2026", text(dif, R.id.textViewDate2));
        assertTrue(text(dif, R.id.resultText).startsWith("63 days"));
        assertTrue(!((CheckBox) dif.findViewById(R.id.includeDateBeginCheckBox)).isChecked());

        // Today's date must appear in the same "day month-name year" form, built here with
        // dif.getMonthName.
        click(dif, R.id.setTodayButton2);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + " " + dif.getMonthName(now.get(Calendar.MONTH)) + " "
                + now.get(Calendar.YEAR), text(dif, R.id.textViewDate2));
    }

    @Test
    public void useTimeCountsHoursAndMinutesFromTheChosenDates() {
        start();
        dif = tab(0);
        click(dif, R.id.useTimeCheckBox);

        // 1 Mar 09:00 to 3 Mar 17:30 is 2 days 8 h 30 min, which is 56.5 h or 3390 min. The count
        // before "=" stays the calendar-day difference.
        calculate(new int[] {2026, 2, 1, 9, 0}, new int[] {2026, 2, 3, 17, 30});
        assertEquals("2 days = 2 days , 8 hours , 30 minutes / 0.3 weeks / 56.5 hours / 3390 minutes",
                text(dif, R.id.resultText));
        assertTrue(text(dif, R.id.resultView).endsWith("Hours: 56.5\nMinutes: 3390\n"));

        calculate(new int[] {2026, 2, 1, 10, 30}, new int[] {2026, 2, 3, 10, 0});
        // An earlier end time borrows a day, giving 1 day 23 h 30 min or 47.5 h, while the leading
        // count still reads 2 days.
        assertEquals("2 days = 1 days , 23 hours , 30 minutes / 0.3 weeks / 47.5 hours / 2850 minutes",
                text(dif, R.id.resultText));

        calculate(new int[] {2026, 2, 1, 10, 30}, new int[] {2026, 2, 3, 8, 0});
        assertEquals("2 days = 1 days , 21 hours , 30 minutes / 0.3 weeks / 45.5 hours / 2730 minutes",
                text(dif, R.id.resultText));
    }

    private String months(int[] from, int[] to) {
        calculate(from, to);
        // The third line of resultView holds the months.
        return text(dif, R.id.resultView).split("\n")[2];
    }

    /** A first date later than the second once sent the month walk round the whole int range. */
    @Test
    public void aLaterFirstDateGivesTheMonthsWithAMinusSign() {
        start();
        dif = tab(0);
        box(R.id.includeDateBeginCheckBox, false);
        box(R.id.includeDateEndCheckBox, false);
        // 1 Jan to 15 Mar is 2 whole months plus 14 of March's 31 days, 0.45.
        assertEquals("Months: 2.45", months(new int[] {2026, 0, 1}, new int[] {2026, 2, 15}));
        assertEquals("Months: -2.45", months(new int[] {2026, 2, 15}, new int[] {2026, 0, 1}));
        // The dates are 73 days apart, and with both ends off 72 are counted. 72 / 7 = 10.29 weeks
        // and 72 / 365 ≈ 0.2 years, all negated.
        assertEquals("Weeks: -10.29\nDays: -72\nMonths: -2.45\nYears: -0.2\n", text(dif, R.id.resultView));
        assertEquals("Months: 14.16", months(new int[] {2025, 0, 15}, new int[] {2026, 2, 20}));
        assertEquals("Months: -14.16", months(new int[] {2026, 2, 20}, new int[] {2025, 0, 15}));

        click(dif, R.id.useTimeCheckBox);
        assertEquals("Months: 1.1", months(new int[] {2026, 1, 1, 10, 30}, new int[] {2026, 2, 3, 10, 0}));
        assertEquals("Months: -1.1", months(new int[] {2026, 2, 3, 10, 0}, new int[] {2026, 1, 1, 10, 30}));
    }

    @Test
    public void differenceRules() {
        // leap years: February has 29 days in 2024 and 2000, 28 in 2023 and 1900
        assertEquals(29, DateCalc.differentDays(1, 1, 2024, 1, 2, 2024));
        assertEquals(29, DateCalc.differentDays(1, 1, 2000, 1, 2, 2000));
        assertEquals(28, DateCalc.differentDays(1, 1, 2023, 1, 2, 2023));
        assertEquals(28, DateCalc.differentDays(1, 1, 1900, 1, 2, 1900));
        // year boundary, and whole years between
        assertEquals(1, DateCalc.differentDays(31, 11, 2023, 1, 0, 2024));
        assertEquals(366 + 365 + 1, DateCalc.differentDays(31, 11, 2023, 1, 0, 2026));
        // For adjacent days, where differentDays returns 1, differentDays2 returns 0.
        assertEquals(0, DateCalc.differentDays2(31, 11, 2023, 1, 0, 2024));
        // reversed order: negated day count, the same breakdown
        assertEquals(-1, DateCalc.differentDays(1, 0, 2024, 31, 11, 2023));
        // The dates are given end first: from 30 Jan 2022 to 2 Mar 2023 is 1 year, 1 month and 3
        // days.
        DMY d = DateCalc.different(2, 2, 2023, 30, 0, 2022);
        assertEquals("3/1/1", d.day + "/" + d.month + "/" + d.year);
        // a month borrow takes the start month's length, and the time borrow a day more
        DMY t = DateCalc.differentWithTime(1, 2, 2026, 10, 0, 1, 3, 2026, 9, 0);
        assertEquals("30/0/23", t.day + "/" + t.month + "/" + t.hours);
        // 23:59 on 31 Dec to 00:01 on 1 Jan is only 2 minutes, and every larger field is 0.
        t = DateCalc.differentWithTime(31, 11, 2025, 23, 59, 1, 0, 2026, 0, 1);
        assertEquals("0/0/0/0/2", t.day + "/" + t.month + "/" + t.year + "/" + t.hours + "/" + t.minutes);
    }
}
