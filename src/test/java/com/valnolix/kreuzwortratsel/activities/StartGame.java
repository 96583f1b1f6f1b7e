/*
 * Starts a new game, portrait or landscape depending on a system property, and renders the
 * activity's decor view into an ARGB bitmap. It saves that bitmap as a PNG under target and prints
 * the activity class, the newest clue with its letter count, and the file path. All of this relies
 * on Screens.start having waited until the panel's puzzle was loaded.
 */
package com.valnolix.kreuzwortratsel.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts a new game as Android does and writes the screen to a PNG.
 * mvn -q test -Dtest=StartGame starts GameActivity; -Dlandscape=true starts GameActivityHor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property, for example -Dlandscape=true, and gives
        // false when it is unset or is anything other than "true" (case ignored).
        boolean landscape = Boolean.getBoolean("landscape");
        if (landscape) {
            // The qualifier is added before the activity is built, so the landscape resources are
            // picked for it.
            RuntimeEnvironment.setQualifiers("+land");
        }
        Class<? extends Activity> screenClass = landscape ? GameActivityHor.class : GameActivity.class;
        Activity activity = Screens.start(screenClass, false).get();
        GamePanel panel = Screens.panel(activity);
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout done in setup, and createBitmap throws if the width or
        // height is zero.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, for example target/GameActivity.png, and
        // an existing file is overwritten.
        File png = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity: " + activity.getClass().getName());
        // Fails with a NullPointerException if the puzzle never loaded before the deadline.
        System.out.println("Clue: " + panel.puzzle.clues.newest() + " (" + panel.puzzle.currentWord.length() + " letters)");
        System.out.println("Screen: " + png);
    }
}
