/*
 * Checks the options menu through the test base's menu(item): items 0 to 3 switch tabs, 4 opens
 * the store link, 5 toggles the dark theme and 6 opens FontSettings. Robolectric only records
 * started activities. nextStarted reads that record from the application shadow, and fontDialog
 * builds FontSettings by hand from the intent. initAllTextView, which sets the first-start text
 * sizes, is also called directly without a running activity.
 */
package com.brarodex.datecalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends TabTestBase {

    private static int background(View view) {
        // The background is cast to ColorDrawable, so any other drawable fails the test here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabItemsSwitchTabsAndTheLastTabComesBack() {
        start();
        // The last item picked is 2, so restart must bring back tab 2 showing DayActivity.
        for (int item : new int[] {3, 1, 2, 0, 2}) {
            menu(item);
            assertEquals(item, main.getTabHost().getCurrentTab());
        }
        restart();
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof DayActivity);
    }

    @Test
    public void rateOpensTheHintLink() {
        start();
        menu(4);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.brarodex.datecalc", intent.getDataString());
    }

    @Test
    public void changeThemeRecoloursEveryOpenTabAndIsStored() {
        start();
        AddActivity add = tab(1);
        DifActivity dif = tab(0);
        menu(5);
        // Tabs 1 and 0 are opened before the switch, so the theme must recolour tabs that are
        // already open, not only the main layout and tab titles.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("setDarkTheme", false));
        assertEquals(Color.BLACK, background(main.findViewById(R.id.relLayout)));
        TextView title = (TextView) main.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(Color.BLACK, background(dif.findViewById(R.id.difLayout)));
        assertEquals(Color.WHITE, ((TextView) add.findViewById(R.id.textViewDate1)).getCurrentTextColor());

        restart();
        // After restart the stored dark theme is applied at once, and the current tab is the Dif
        // tab opened last.
        assertEquals(Color.BLACK, background(main.findViewById(R.id.llLayout)));
        dif = (DifActivity) main.getLocalActivityManager().getCurrentActivity();
        assertEquals(Color.BLACK, background(dif.findViewById(R.id.difLayout)));
        menu(5);
        // The default passed here is true, so reading false proves the second toggle really stored
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("setDarkTheme", true));
        assertEquals(Color.WHITE, background(dif.findViewById(R.id.difLayout)));
    }

    private AlertDialog fontDialog() {
        menu(6);
        Intent intent = nextStarted();
        assertEquals(FontSettings.class.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle up to resume, which shows the dialog that ShadowDialog then
        // returns.
        Robolectric.buildActivity(FontSettings.class, intent).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Spinner spinner(AlertDialog dialog, int id) {
        return (Spinner) dialog.findViewById(id);
    }

    @Test
    public void fontOptionsSaveResizesOpenTabsAndCancelChangesNothing() {
        start();
        DayActivity day = tab(2);
        AlertDialog dialog = fontDialog();
        // The dialog opens at the current static sizes, listed as string items.
        assertEquals(String.valueOf(DateCalcActivity.headerSize), spinner(dialog, R.id.changeHeaderSize).getSelectedItem());
        assertEquals(String.valueOf(DateCalcActivity.textSize), spinner(dialog, R.id.changeTextSize).getSelectedItem());
        // Positions 10, 8 and 6 become header 20, text 18 and spinner 16, as the checks after
        // saving and after restart show.
        spinner(dialog, R.id.changeHeaderSize).setSelection(10);
        spinner(dialog, R.id.changeTextSize).setSelection(8);
        spinner(dialog, R.id.changeSpinnerSize).setSelection(6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saving keeps the Day tab current and resizes its views in place: the dates at text size,
        // the result label at header size.
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertEquals(18, DateCalcActivity.textSize);
        assertEquals(18f, ((TextView) day.findViewById(R.id.textViewDate1)).getTextSize(), 0.01f);
        assertEquals(20f, ((TextView) day.findViewById(R.id.resultTextView)).getTextSize(), 0.01f);

        // Both the negative button and back discard the change to position 0, so textSize stays
        // 18.
        dialog = fontDialog();
        spinner(dialog, R.id.changeTextSize).setSelection(0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        dialog = fontDialog();
        dialog.onBackPressed();
        idle();
        assertEquals(18, DateCalcActivity.textSize);

        restart();
        assertArrayEquals(new int[] {20, 18, 16},
                new int[] {DateCalcActivity.headerSize, DateCalcActivity.textSize, DateCalcActivity.spinnerSize});
    }

    @Test
    public void firstStartSizesComeFromTheShorterScreenSideAndDensity() {
        // No activity is started, so prefs is pointed at the application's default preferences,
        // which initAllTextView reads and writes.
        DateCalcActivity.prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertArrayEquals(new int[] {14, 13, 14}, DateCalcActivity.initAllTextView(1920, 1080, 3f));
        // later starts keep the sizes of the first start
        assertArrayEquals(new int[] {14, 13, 14}, DateCalcActivity.initAllTextView(720, 1280, 1f));
        // Each row holds width, height and the expected header, text and spinner sizes at density
        // 1. The shorter side decides: 320 gives 14, one pixel more gives 16, and 1280x800 uses
        // 800 for 20.
        int[][] cases = {{320, 480, 14, 12, 14}, {321, 480, 16, 14, 16}, {720, 1280, 18, 16, 18},
            {1280, 800, 20, 18, 20}, {2049, 2560, 32, 30, 32}};
        for (int[] c : cases) {
            // Clearing before each row makes every call a first start.
            DateCalcActivity.prefs.edit().clear().commit();
            assertArrayEquals(new int[] {c[2], c[3], c[4]}, DateCalcActivity.initAllTextView(c[0], c[1], 1f));
        }
    }
}
