/*
 * Lets each tab test launch DateCalcActivity and act on it as a user would: switch tabs, tap
 * views, fill the app's date and time dialogs and pick menu items. start must run before tab, menu
 * or restart, since they use the controller and main fields it sets. Every action ends in idle, so
 * queued main-thread work has run before the test checks the screen, such as a tab switch creating
 * its child activity or a dialog closing.
 */
package com.brarodex.datecalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as its launcher does and drives a tab as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class TabTestBase {
    ActivityController<DateCalcActivity> controller;
    DateCalcActivity main;

    DateCalcActivity start() {
        // setup runs create, start, post-create, resume and visible, so the tab host and the first
        // child activity exist when it returns.
        controller = Robolectric.buildActivity(DateCalcActivity.class).setup();
        main = controller.get();
        return main;
    }

    /** Closes the app as the user leaves it, and starts it again. */
    DateCalcActivity restart() {
        // The old activity runs down through pause, stop and destroy in device order before start
        // replaces both fields with a fresh instance.
        controller.pause().stop().destroy();
        return start();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T tab(int index) {
        main.getTabHost().setCurrentTab(index);
        idle();
        // The local activity manager's current activity is the child of the tab just selected; the
        // cast is unchecked, so a wrong type argument fails with ClassCastException at the
        // caller's assignment.
        return (T) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Picks an item of the options menu. */
    void menu(int itemId) {
        shadowOf((Activity) main).clickMenuItem(itemId);
        idle();
    }

    /** Runs what the main thread has queued, layout frames included. */
    static void idle() {
        // idleFor moves the paused main looper's clock ahead by 100 ms and runs every task that
        // comes due in that span, posted or briefly delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the date text, turns the dialog's picker to the date (month 0-based) and saves. */
    static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        // getLatestDialog returns the dialog shown last, which is the one the tap on the date text
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePickerAll)).updateDate(year, month, day);
        dialog.findViewById(R.id.saveDateButton).performClick();
        idle();
    }

    /**
     * Works like pickDate for the time dialog: hour is set before minute, and the save button has
     * the same id as in the date dialog.
     */
    static void pickTime(Activity activity, int id, int hour, int minute) {
        click(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePickerAll);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.saveDateButton).performClick();
        idle();
    }

    /**
     * Unlike the other helpers no idle follows, so work queued by the change waits for the next
     * click or idle.
     */
    static void setText(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Clears the time stamps that hold a message back for 3.5 s after the last one. */
    static void unthrottle(Object activity) throws Exception {
        // Only fields declared on the runtime class itself are seen, matched by name prefix; array
        // fields are emptied in place and the others are set to null.
        for (Field f : activity.getClass().getDeclaredFields()) {
            if (f.getName().startsWith("nowTime")) {
                f.setAccessible(true);
                if (f.getType() == Calendar[].class) {
                    // The array object stays, so the activity keeps its length and only the slots
                    // are cleared.
                    Arrays.fill((Calendar[]) f.get(activity), null);
                } else {
                    f.set(activity, null);
                }
            }
        }
    }
}
