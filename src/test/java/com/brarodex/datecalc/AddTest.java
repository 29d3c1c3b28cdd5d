/*
 * Drives the Add tab through the test base, with zero-based months, so 2 means March. A start date
 * and time are picked, then calculate sets the mode, the include-start-day box and the number,
 * presses the result button and reads the result text. Judging by the expected results, mode 0
 * adds days, 1 weeks, 2 hours and 3 minutes. The tests also check that the mode survives a tab
 * switch and a restart, cover the sign button's toasts, and call DateCalc.addHours and addMinutes
 * directly for carries across boundaries.
 */
package com.brarodex.datecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddTest extends TabTestBase {

    private AddActivity add;

    /**
     * The mode is selected first and the looper idled, so the selection is handled before the
     * number is typed.
     */
    private String calculate(int mode, String number, boolean includeStartDay) {
        ((Spinner) add.findViewById(R.id.spinnerMode)).setSelection(mode);
        idle();
        CheckBox box = (CheckBox) add.findViewById(R.id.includeDateBeginCheckBox);
        // A click toggles the box, so it is clicked only when its state differs from the one
        // wanted.
        if (box.isChecked() != includeStartDay) {
            box.performClick();
        }
        setText(add, R.id.enterDaysNumber, number);
        click(add, R.id.resultButton);
        return text(add, R.id.resultText);
    }

    @Test
    public void addingDaysWeeksHoursAndMinutesGivesDateWeekdayAndTime() {
        start();
        add = tab(1);
        pickDate(add, R.id.textViewDate1, 2026, 2, 10);
        pickTime(add, R.id.setTimeButton1, 10, 50);
        assertEquals("10 Mar 2026", text(add, R.id.textViewDate1));
        assertEquals("10:50", text(add, R.id.setTimeButton1));

        // From 10 Mar, 5 days lands on 15 Mar. When the start day counts as the first day, the
        // result is one day earlier, 14 Mar.
        assertEquals("15 Mar 2026, Sunday / 10 : 50", calculate(0, "5", false));
        assertEquals("14 Mar 2026, Saturday / 10 : 50", calculate(0, "5", true));
        // 2 weeks is 14 days, giving 24 Mar, or 23 Mar when the start day is counted.
        assertEquals("24 Mar 2026, Tuesday / 10 : 50", calculate(1, "2", false));
        assertEquals("23 Mar 2026, Monday / 10 : 50", calculate(1, "2", true));
        // 20 hours from 10:50 crosses midnight to 06:50 on 11 Mar. In the minute mode, 80 minutes
        // is 1 h 20, so the time becomes 12:10.
        assertEquals("11 Mar 2026, Wednesday / 06 : 50", calculate(2, "20", false));
        assertEquals("10 Mar 2026, Tuesday / 11 : 10", calculate(3, "20", false));
        assertEquals("10 Mar 2026, Tuesday / 12 : 10", calculate(3, "80", false));
        // A negative number counts backwards, from 10 Mar to 5 Mar.
        assertEquals("5 Mar 2026, Thursday / 10 : 50", calculate(0, "-5", false));
    }

    @Test
    public void chosenModeSurvivesTabSwitchAndRestart() {
        start();
        add = tab(1);
        ((Spinner) add.findViewById(R.id.spinnerMode)).setSelection(1);
        idle();
        // Both a switch to tab 0 and back and a full restart must keep spinner position 1.
        tab(0);
        add = tab(1);
        assertEquals(1, ((Spinner) add.findViewById(R.id.spinnerMode)).getSelectedItemPosition());
        restart();
        add = tab(1);
        assertEquals(1, ((Spinner) add.findViewById(R.id.spinnerMode)).getSelectedItemPosition());
    }

    @Test
    public void signButtonNegatesOrExplainsWithIconToast() throws Exception {
        start();
        add = tab(1);
        setText(add, R.id.enterDaysNumber, "12");
        click(add, R.id.buttonSignNumber);
        assertEquals("-12", text(add, R.id.enterDaysNumber));

        // An empty field cannot be negated, so only the toast appears, with an ImageView as its
        // first child.
        setText(add, R.id.enterDaysNumber, "");
        click(add, R.id.buttonSignNumber);
        assertEquals("Enter a number first", ShadowToast.getTextOfLatestToast());
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(((LinearLayout) toast.getView()).getChildAt(0) instanceof ImageView);

        // The next press expects a fresh toast, so unthrottle is called before it.
        unthrottle(add);
        setText(add, R.id.enterDaysNumber, "1x");
        click(add, R.id.buttonSignNumber);
        assertEquals("Enter a whole number to change its sign", ShadowToast.getTextOfLatestToast());
        // "1x" is not a whole number, so the field keeps its text unchanged.
        assertEquals("1x", text(add, R.id.enterDaysNumber));
    }

    /**
     * Prints day.month.year hh:mm with the month shifted to one-based. Calls can then pass
     * zero-based months while the expected strings read as ordinary dates.
     */
    private static String at(Calendar c) {
        return String.format("%d.%d.%d %02d:%02d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void hoursAndMinutesCarryAcrossHourAndDayBoundaries() {
        assertEquals("1.1.2027 01:00", at(DateCalc.addHours(31, 11, 2026, 22, 0, 3)));
        assertEquals("31.12.2026 22:00", at(DateCalc.addHours(1, 0, 2027, 1, 0, -3)));
        // 28 Feb 2026 23:15 plus 25 h gives 2 Mar 00:15, because 2026 is not a leap year.
        assertEquals("2.3.2026 00:15", at(DateCalc.addHours(28, 1, 2026, 23, 15, 25)));
        assertEquals("28.2.2026 00:00", at(DateCalc.addHours(1, 2, 2026, 0, 0, -24)));
        // 10:10 minus 80 minutes borrows an hour and gives 08:50.
        assertEquals("10.3.2026 08:50", at(DateCalc.addMinutes(10, 2, 2026, 10, 10, -80)));
        assertEquals("1.1.2027 00:10", at(DateCalc.addMinutes(31, 11, 2026, 23, 50, 20)));
        assertEquals("31.12.2026 23:50", at(DateCalc.addMinutes(1, 0, 2027, 0, 10, -20)));
        assertEquals("10.3.2026 11:00", at(DateCalc.addMinutes(10, 2, 2026, 10, 50, 10)));
        assertEquals("10.3.2026 10:00", at(DateCalc.addMinutes(10, 2, 2026, 10, 50, -50)));
    }
}
