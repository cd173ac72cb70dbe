/*
 * Launches the app and, in up to 300 rounds of 100 ms, prints the texts of each newly opened
 * activity and of any dialog, pressing the dialog's positive button until MainMenuScreen shows.
 * After two more seconds it prints any last screens and the texts of the current one.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.dazhihui.view.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start run: dzh through its splash and notice to the main menu, printing what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        App app = App.launch();
        int shown = 0;
        for (int i = 0; i < 300 && !(app.current instanceof MainMenuScreen); i++) {
            app.run(100);
            shown = print(app, shown);
            AlertDialog dialog = App.dialog();
            if (dialog != null) {
                System.out.println("  dialog: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " | " + App.texts(dialog.getWindow().getDecorView()));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        app.run(2000);
        print(app, shown);
        System.out.println(app.current.getClass().getSimpleName() + ": " + App.texts(app.current));
    }

    private static int print(App app, int shown) {
        // Prints the opened activities from index shown onward and returns the new count, so each
        // screen is printed once.
        for (; shown < app.opened.size(); shown++) {
            Activity screen = app.opened.get(shown);
            System.out.println(screen.getClass().getSimpleName() + ": " + App.texts(screen));
        }
        return shown;
    }
}
