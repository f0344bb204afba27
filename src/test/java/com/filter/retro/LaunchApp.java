/*
 * Launches the main activity once and writes its title and the class of the fragment in the
 * container to standard output. It then writes the window's view tree depth first, one visible
 * view per line, indented two spaces per level.
 */
package com.filter.retro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filter.retro.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, and prints what its first screen shows. Not part
 * of the test suite: run it with mvn -q test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        MainActivity activity = Pictures.launch();
        System.out.println("Started " + activity.getTitle() + ", showing "
                + activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are looked up by name.
        // Views with no id, and ids from other packages, print no name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Only text views add their text; every line ends with the laid-out width and height.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recursion follows child order, so siblings print in drawing order beneath their
                // parent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
