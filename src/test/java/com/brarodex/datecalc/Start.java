/*
 * Launches the app through the test base and prints a plain-text dump to standard output, with no
 * assertions. The dump lists the tab titles and every visible view of the current tab. The tab
 * property is passed straight to menu(...), so it uses menu item numbers; without it the test only
 * idles the looper.
 */
package com.brarodex.datecalc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start: launches DateCalcActivity as Android does, under Robolectric, and prints its tab
 * titles and the texts of the current tab's views. -Dtab=0..3 picks a tab through the options
 * menu first. Run: mvn -B -q test -Dtest=Start
 */
public class Start extends TabTestBase {

    @Test
    public void show() {
        start();
        String tab = System.getProperty("tab");
        if (tab != null && !tab.isEmpty()) {
            menu(Integer.parseInt(tab));
        } else {
            idle();
        }
        StringBuilder out = new StringBuilder("Tabs:");
        TabWidget tabs = main.getTabWidget();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            String title = ((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString();
            // The current tab's title is marked with square brackets.
            out.append(i == main.getTabHost().getCurrentTab() ? " [" + title + "]" : " " + title);
        }
        out.append('\n');
        // The walk starts at the current tab activity's decor view, so only that tab's views are
        // printed.
        print(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void print(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Spinner is also a ViewGroup, so this branch must come first. It prints the selected
        // item instead of walking the spinner's item views.
        if (view instanceof Spinner) {
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId())).append(": < ")
                    .append(((Spinner) view).getSelectedItem()).append(" >\n");
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Views without an id have no resource name to look up, so they print "-".
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            // CompoundButton extends TextView, so checkboxes land in this branch and are marked
            // [x] or [ ].
            String mark = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            out.append("  ").append(id).append(": ").append(mark).append(tv.getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
