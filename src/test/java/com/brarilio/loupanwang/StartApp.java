/*
 * Runs the app from its launcher. It builds WelcomeActivity, lets its timers run, and launches
 * each activity the app starts in turn. After a further 10 s it saves a screenshot and prints the
 * last screen's visible texts.
 */
package com.brarilio.loupanwang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brarilio.loupanwang.app.main.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): the host's part only. Starts the launcher under the real
 * application with the stand-in server up, lets the app's own code run on, saves a PNG of what shows
 * and prints its texts. -Dstart.later=true starts it as a later run, after a first run was done.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property start.later; is_first is cached before any
        // app code runs.
        if (Boolean.getBoolean("start.later")) {
            app().cacheBasicData("is_first", false);
        }
        Activity shown = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(3000);
        // Follows the chain of started activities; shown ends up as the last one launched.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            shown = launch(next);
        }
        // A condition that never holds runs the main looper for the full 10 s, so server replies
        // and delays settle.
        waitFor(() -> false);
        View decor = shown.getWindow().getDecorView();
        // NATIVE graphics mode makes the drawing produce real pixels; target/ is relative to the
        // working directory.
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + shown.getClass().getSimpleName() + " (target/start.png)\n" + texts(decor));
    }
}
