/*
 * Exercises the Schedule tab, again with zero-based months. A period is picked either as two dates
 * or as a start plus a length in days, months, years or working days. Work and free days are then
 * counted by a rotation or by a user weekday schedule, and holidays are taken out. calculate
 * presses the button and returns the counts line, and table reads the HTML last loaded into the
 * WebView. The tests also cover the holidays dialog, the limit toasts, saving the table to
 * external storage and the help screen.
 */
package com.brarodex.datecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScheduleTest extends TabTestBase {

    /**
     * Holds the Schedule tab that open() reaches as tab 3.
     */
    private Schedule s;

    private Schedule open() {
        start();
        s = tab(3);
        return s;
    }

    private void period(int y1, int m1, int d1, int y2, int m2, int d2) {
        pickDate(s, R.id.textViewDate1, y1, m1, d1);
        pickDate(s, R.id.textViewDate2, y2, m2, d2);
    }

    private void select(int id, int position) {
        ((Spinner) s.findViewById(id)).setSelection(position);
        idle();
    }

    private String calculate() {
        click(s, R.id.scheduleButton);
        return text(s, R.id.scheduleResults);
    }

    private String table() {
        // Reads the HTML through the WebView shadow, so the drawn table can be searched for cell
        // classes.
        return shadowOf((WebView) s.findViewById(R.id.viewTable)).getLastLoadData().data;
    }

    /** Asserts the latest toast's text and the app icon that viewToast puts before it. */
    private static void iconToast(String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
    }

    private Dialog holidays() {
        click(s, R.id.holidaysButton);
        return ShadowDialog.getLatestDialog();
    }

    private void addHoliday(Dialog dialog, int[] from, int[] to) {
        CheckBox interval = (CheckBox) dialog.findViewById(R.id.datePickerCheckbox);
        // The interval box is toggled to match whether an end date is given. The add button then
        // adds either one date or a whole interval.
        if (interval.isChecked() != (to != null)) {
            interval.performClick();
        }
        ((DatePicker) dialog.findViewById(R.id.datePickerHoliday1)).updateDate(from[0], from[1], from[2]);
        if (to != null) {
            ((DatePicker) dialog.findViewById(R.id.datePickerHoliday2)).updateDate(to[0], to[1], to[2]);
        }
        dialog.findViewById(R.id.addHButton).performClick();
        idle();
    }

    private static int entries(Dialog dialog) {
        // The holiday spinner has one entry per single date or interval, not one per day.
        return ((Spinner) dialog.findViewById(R.id.holidaysAddSpinner)).getAdapter().getCount();
    }

    @Test
    public void rotationCountsWorkFreeAndHolidaysAndDrawsTheTable() {
        open();
        // The rotation defaults to 5 work days and 2 free days.
        assertEquals("5", ((Spinner) s.findViewById(R.id.scheduleSpinner1)).getSelectedItem());
        assertEquals("2", ((Spinner) s.findViewById(R.id.scheduleSpinner2)).getSelectedItem());
        period(2026, 2, 1, 2026, 2, 31);
        // March 2026 has 31 days, split into 22 work days and 9 free.
        assertEquals("Period: 31 / Work: 22 / Free: 9", calculate());
        // Day 1 is free and closes a table row, and the next row opens with day 2 as a work day.
        assertTrue(table().contains("<td class='free'>1</td></tr><tr><td class='work'>2</td>"));

        Dialog dialog = holidays();
        addHoliday(dialog, new int[] {2026, 2, 9}, null);
        dialog.findViewById(R.id.saveHButton).performClick();
        // Saving the dialog writes the holiday day count into the tab's label.
        assertEquals("Holidays: 1", text(s, R.id.holidaysAdds));
        // The holiday on Monday 9 Mar turns a work day into a free one, giving 21 / 10, and its
        // cell gets the holiday class.
        assertEquals("Period: 31 / Work: 21 / Free: 10", calculate());
        assertTrue(table().contains("<td class='holiday'>9</td>"));

        // back on the tab, the rotation is still 5 / 2 and the chosen first working day stays
        select(R.id.workDaySpinner, 3);
        tab(0);
        tab(3);
        assertEquals("5", ((Spinner) s.findViewById(R.id.scheduleSpinner1)).getSelectedItem());
        assertEquals(3, ((Spinner) s.findViewById(R.id.workDaySpinner)).getSelectedItemPosition());
    }

    @Test
    public void userScheduleCountsChosenWeekdaysAndCancelRestoresThem() {
        open();
        period(2026, 2, 1, 2026, 2, 31);
        // With the user schedule on, toggling the weekday6 box and saving gives 26 work days in
        // March.
        click(s, R.id.userScheduleCheckBox);
        click(s, R.id.userScheduleButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.weekday6).performClick();
        dialog.findViewById(R.id.saveScheduleButton).performClick();
        assertEquals("Period: 31 / Work: 26 / Free: 5", calculate());

        click(s, R.id.userScheduleButton);
        dialog = ShadowDialog.getLatestDialog();
        // Toggling two boxes and then cancelling must leave the saved schedule, so the counts stay
        // 26 / 5.
        dialog.findViewById(R.id.weekday1).performClick();
        dialog.findViewById(R.id.weekday6).performClick();
        dialog.findViewById(R.id.cancelScheduleButton).performClick();
        assertEquals("Period: 31 / Work: 26 / Free: 5", calculate());
    }

    @Test
    public void lengthInWorkingDaysEndsTheTableOnTheLastOne() {
        open();
        pickDate(s, R.id.textViewDate1, 2026, 2, 2);
        // Length mode is switched on, and spinner position 3 counts working days. From Monday 2
        // Mar, 10 working days need 12 calendar days with one weekend, ending on 13 Mar.
        click(s, R.id.enterLengthWithDate);
        select(R.id.enterSpinner, 3);
        setText(s, R.id.enterPeriodNumber, "10");
        assertEquals("Period: 12 / Work: 10 / Free: 2", calculate());
        // Cells after the last working day carry the class 'another'.
        assertTrue(table().contains("<td class='work'>13</td><td class='another'>"));

        select(R.id.enterSpinner, 1);
        setText(s, R.id.enterPeriodNumber, "12");
        // In months (position 1), 12 months from 2 Mar 2026 give 366 days, 262 of them work and
        // 104 free.
        assertEquals("Period: 366 / Work: 262 / Free: 104", calculate());
        setText(s, R.id.enterPeriodNumber, "x");
        select(R.id.enterSpinner, 0);
        // With days chosen and a non-number in the field, one day is calculated and "1" is written
        // back.
        assertEquals("Period: 1 / Work: 1 / Free: 0", calculate());
        assertEquals("1", text(s, R.id.enterPeriodNumber));
    }

    @Test
    public void wrongPeriodsAndLengthsShowTheirToasts() throws Exception {
        open();
        // right after the tab opens
        click(s, R.id.enterLengthWithDate);
        setText(s, R.id.enterPeriodNumber, "-3");
        calculate();
        iconToast("The length cannot be negative");

        // A second click returns to two dates, where an end before the start is refused and 2020
        // to 2026 exceeds the limit.
        click(s, R.id.enterLengthWithDate);
        period(2026, 2, 10, 2026, 2, 1);
        calculate();
        iconToast("The second date is before the first");
        period(2020, 0, 1, 2026, 0, 1);
        calculate();
        iconToast("Too long: at most 2000 days, 60 months or 5 years");

        click(s, R.id.enterLengthWithDate);
        // Each row holds a spinner position, a length and the expected toast. The limits are 2000
        // days, 60 months, 5 years or 1250 working days.
        String[][] cases = {
            {"0", "2001", "Too long: at most 2000 days, 60 months or 5 years"},
            {"1", "61", "Too long: at most 2000 days, 60 months or 5 years"},
            {"2", "6", "Too long: at most 2000 days, 60 months or 5 years"},
            {"0", "-3", "The length cannot be negative"},
            {"3", "1251", "At most 1250 working days with this schedule"},
        };
        for (String[] c : cases) {
            // Each case needs its own latest toast, so the record is reset and unthrottle is
            // called before each press.
            ShadowToast.reset();
            select(R.id.enterSpinner, Integer.parseInt(c[0]));
            setText(s, R.id.enterPeriodNumber, c[1]);
            unthrottle(s);
            calculate();
            iconToast(c[2]);
        }
        ShadowToast.reset();
        setText(s, R.id.enterPeriodNumber, "1250");
        // The spinner is still at working days. At 5 / 2, 1250 working days are 250 weeks, which
        // is 1750 days, and they are accepted with no toast.
        assertTrue(calculate().startsWith("Period: 1750 / Work: 1250"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void holidaysDialogAddsRefusesDeletesClearsAndCancels() {
        open();
        period(2027, 0, 1, 2027, 0, 31);
        Dialog dialog = holidays();
        // The 5–7 Jan interval covers three days and 20 Jan one more: 2 entries holding 4 days.
        addHoliday(dialog, new int[] {2027, 0, 5}, new int[] {2027, 0, 7});
        addHoliday(dialog, new int[] {2027, 0, 20}, null);
        assertEquals(2, entries(dialog));
        // The dialog refuses, each with its toast: the repeated single date, a February date
        // outside the period, a reversed interval, 6–7 Jan (within 5–7) and an interval running
        // into February.
        addHoliday(dialog, new int[] {2027, 0, 20}, null);
        assertEquals("The date is outside the period or in the list already", ShadowToast.getTextOfLatestToast());
        addHoliday(dialog, new int[] {2027, 1, 5}, null);
        assertEquals("The date is outside the period or in the list already", ShadowToast.getTextOfLatestToast());
        addHoliday(dialog, new int[] {2027, 0, 15}, new int[] {2027, 0, 12});
        assertEquals("The second date is before the first", ShadowToast.getTextOfLatestToast());
        addHoliday(dialog, new int[] {2027, 0, 6}, new int[] {2027, 0, 7});
        assertEquals("This interval is in the list already", ShadowToast.getTextOfLatestToast());
        addHoliday(dialog, new int[] {2027, 0, 30}, new int[] {2027, 1, 2});
        assertEquals("The interval must lie inside the period", ShadowToast.getTextOfLatestToast());
        assertEquals(2, entries(dialog));
        dialog.findViewById(R.id.saveHButton).performClick();
        assertEquals("Holidays: 4", text(s, R.id.holidaysAdds));

        dialog = holidays();
        // Delete removes the selected entry, position 0, which is the 5–7 interval, and the label
        // drops to 1 at once.
        dialog.findViewById(R.id.deleteHButton).performClick();
        assertEquals("Holidays: 1", text(s, R.id.holidaysAdds));
        dialog.findViewById(R.id.clearHButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Holidays: 0", text(s, R.id.holidaysAdds));
        // Close discards the unsaved deletions, so the label returns to the saved 4. Calculating
        // then uses those 4 holidays: 17 work, 14 free.
        dialog.findViewById(R.id.closeHButton).performClick();
        assertEquals("Holidays: 4", text(s, R.id.holidaysAdds));
        assertEquals("Period: 31 / Work: 17 / Free: 14", calculate());
    }

    /** Overlapping intervals hold some days twice: deleting one leaves the other's days. */
    @Test
    public void deletingAnIntervalKeepsTheDaysOfAnOverlappingOne() {
        open();
        period(2027, 3, 1, 2027, 3, 30);
        Dialog dialog = holidays();
        // 12–16 and 14–20 April share 14–16, so the two intervals together cover 9 days.
        addHoliday(dialog, new int[] {2027, 3, 12}, new int[] {2027, 3, 16});
        addHoliday(dialog, new int[] {2027, 3, 14}, new int[] {2027, 3, 20});
        ((Spinner) dialog.findViewById(R.id.holidaysAddSpinner)).setSelection(1);
        // Deleting the second interval leaves 12–16, which is 5 days, because 14–16 still belong
        // to the first.
        dialog.findViewById(R.id.deleteHButton).performClick();
        assertEquals("Holidays: 5", text(s, R.id.holidaysAdds));
        dialog.findViewById(R.id.saveHButton).performClick();
        assertEquals("Period: 30 / Work: 17 / Free: 13", calculate());
    }

    @Test
    public void saveWritesTheTableOnceToMountedStorage() throws Exception {
        open();
        period(2026, 2, 1, 2026, 2, 31);
        // The storage shadow reports mounted media, and calculate runs first so a table exists to
        // save.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        calculate();
        click(s, R.id.saveSDcarButton);
        String message = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(message.startsWith("Saved: "));
        // The toast text after "Saved: " is the file path. The file must hold exactly the table
        // HTML as UTF-8.
        File file = new File(message.substring("Saved: ".length()));
        assertEquals(table(), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        Calendar now = Calendar.getInstance();
        // The name starts with "schedule", then the year, the one-based month and the day with no
        // padding, then "_".
        assertTrue(file.getName().startsWith("schedule" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1)
                + now.get(Calendar.DAY_OF_MONTH) + "_"));

        // Saving the same result a second time is refused.
        click(s, R.id.saveSDcarButton);
        iconToast("No card, or this result is saved already");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowToast.reset();
        // With storage removed, a freshly calculated result is still refused. The toast record was
        // reset, so the refusal toast is a new one.
        calculate();
        unthrottle(s);
        click(s, R.id.saveSDcarButton);
        iconToast("No card, or this result is saved already");
    }

    @Test
    public void helpButtonOpensTheScheduleHelpUntilClosed() {
        open();
        click(s, R.id.helpImageButton);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The help button starts ToastWidget, which is built here twice from the same intent. It
        // is closed once by the positive button and once by back, and both ways must finish it.
        assertEquals(ToastWidget.class.getName(), intent.getComponent().getClassName());
        for (int way = 0; way < 2; way++) {
            ToastWidget help = Robolectric.buildActivity(ToastWidget.class, intent).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            WebView text = (WebView) dialog.findViewById(R.id.newsText);
            assertEquals(s.getString(R.string.scheduleHelp), shadowOf(text).getLastLoadData().data);
            if (way == 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                dialog.onBackPressed();
            }
            idle();
            assertTrue(help.isFinishing());
        }
    }

    @Test
    public void rotationStartsFromTheFirstWorkingWeekday() {
        open();
        // 3 work / 2 free from Wednesday, seen from Monday 2 Mar: Mon-Wed work, Thu-Fri free
        period(2026, 2, 2, 2026, 2, 8);
        // Position 2 selects 3 work days, and workDaySpinner position 2 makes Wednesday the first
        // of them.
        select(R.id.scheduleSpinner1, 2);
        select(R.id.workDaySpinner, 2);
        // Mon–Wed (2–4) work, Thu–Fri (5–6) free, then Sat 7 and Sun 8 start the next work run: 5
        // work, 2 free.
        assertEquals("Period: 7 / Work: 5 / Free: 2", calculate());
        assertTrue(table().contains("<td class='work'>4</td><td class='free'>5</td><td class='free'>6</td><td class='work'>7</td>"));
        // a holiday on a free day leaves the counts, on a work day it takes one work day
        Dialog dialog = holidays();
        // Holidays added in the open dialog count at once, without saving.
        addHoliday(dialog, new int[] {2026, 2, 5}, null);
        assertEquals("Period: 7 / Work: 5 / Free: 2", calculate());
        addHoliday(dialog, new int[] {2026, 2, 7}, null);
        assertEquals("Period: 7 / Work: 4 / Free: 3", calculate());
        // 5 Mar is no longer drawn as a free cell once it is a holiday.
        assertFalse(table().contains("class='free'>5<"));
    }
}
