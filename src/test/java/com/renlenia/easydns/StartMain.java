/*
 * Launches Main through create, start and resume and prints the visible view tree to standard
 * output, once at once and again after Main starts finishing. Each visible view with a resource id
 * or a text becomes one line. Children are indented two spaces deeper than their parent.
 */
package com.renlenia.easydns;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches Main as the launcher does and prints what the screen
 * shows, then what it shows a moment later.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

    @Test
    public void start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        print("on start", main);
        // Waits through Gate until Main reports it is finishing, so the second print shows the
        // screen at that moment.
        Gate.await(main::isFinishing);
        print("2 s later", main);
    }

    private static void print(String when, Main main) {
        System.out.println("== Main " + when + (main.isFinishing() ? " (finishing)" : ""));
        print(main.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // Ids set in code have no resource name; the NotFoundException is caught so such views
            // simply print without an id.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException ignored) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id nor a text are not printed, but their children are still walked
        // at the deeper indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
