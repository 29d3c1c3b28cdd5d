/*
 * Checks what a launch shows through the helpers in TabTestBase: the tab row with its four titles,
 * the first tab's child activity with its default labels, and that the banner button on each of
 * the first three tabs fires a view intent for the same store search link.
 */
package com.brarodex.datecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends TabTestBase {

    @Test
    public void startShowsFourTabsWithTheDifferenceTabOpen() {
        start();
        TabWidget tabs = main.getTabWidget();
        String[] titles = {"Difference", "Add", "Day of week", "Schedule"};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Each tab indicator holds its label in the framework's android.R.id.title view, so
            // this reads the title as a user sees it.
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        DifActivity dif = (DifActivity) main.getLocalActivityManager().getCurrentActivity();
        assertEquals("First date", text(dif, R.id.dateBeginTextView));
        assertEquals("Calculate", text(dif, R.id.resultButton));
        // The pattern wants a day number, a capitalized three-letter month name and a four-digit
        // year, so the first date starts filled in rather than empty.
        assertTrue(text(dif, R.id.textViewDate1).matches("\\d+ [A-Z][a-z]{2} \\d{4}"));
    }

    @Test
    public void bannerOfTheDifferenceAddAndDayTabsOpensItsLink() {
        start();
        for (int i = 0; i < 3; i++) {
            Activity child = tab(i);
            click(child, R.id.goToTestsButton);
            // getNextStartedActivity takes the intent off Robolectric's recorded queue, so each
            // loop pass checks only the click made on its own tab.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://search?q=Fantasy%20Wars", intent.getDataString());
        }
    }
}
