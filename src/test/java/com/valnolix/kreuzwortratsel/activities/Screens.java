/*
 * Launches a game activity through Robolectric with a "continuar" boolean extra, then drains the
 * main looper until the activity's GamePanel has a puzzle or 60 seconds pass. After that it runs
 * five more short sleep-and-idle rounds so that work queued by the load can finish. panel finds
 * that GamePanel by its layout id, and StartGame uses both methods.
 */
package com.valnolix.kreuzwortratsel.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valnolix.kreuzwortratsel.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts a game screen as Android does, with its "continuar" extra, and waits for its board.
 */
final class Screens {

    static <T extends Activity> ActivityController<T> start(Class<T> screen, boolean continuar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("continuar", continuar);
        // setup() takes the activity through create, start and resume, and lays out its window,
        // before the panel is looked up.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        GamePanel panel = panel(controller.get());
        long deadline = System.currentTimeMillis() + 60000;
        // If the puzzle is still null at the deadline, the loop just stops and the controller is
        // returned without any error.
        while (panel.puzzle == null && System.currentTimeMillis() < deadline) {
            // Runs every task queued on the paused main looper, and the 20 ms sleep after it gives
            // work on other threads time to post its result.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // Lets BoardLoadTask's onPostExecute and the redraw run.
        for (int i = 0; i < 5; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    static GamePanel panel(Activity activity) {
        // The cast throws ClassCastException if the view with this id is not a GamePanel.
        return (GamePanel) activity.findViewById(R.id.surfaceView1);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so the methods that call sleep need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
