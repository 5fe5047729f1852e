/*
 * Resolves the launcher component from the package manager's launch intent, drives that activity
 * to a resumed, visible state, and drains the main looper. It then walks the decor view tree to
 * print its visible texts and draws the same tree into a bitmap of the decor's size.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here; not a test, and left out of the test run.
 * Opens the screen that the manifest marks MAIN/LAUNCHER, prints its title and the texts it
 * shows, and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Assumes the manifest declares a MAIN/LAUNCHER activity; otherwise this intent is null
        // and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume; visible() attaches the window, so the decor view
        // is laid out and gets a size.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().visible().get();
        // Runs the tasks still queued on the main looper, so the tree reflects them before it is
        // read and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getTitle());
        printTexts(decor);

        // Uses the decor's laid-out size; a zero width or height would make createBitmap throw, so
        // the window must be visible first.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // A relative path resolves against the working directory, and the target folder must
        // already exist for FileOutputStream to open it.
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE skips its whole subtree, since none of its children are
        // shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so only readable text is listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
