/*
 * Starts the app from WelcomeActivity, follows it to the screen it opens, prints that screen's
 * visible texts and saves a PNG of it under target. Native graphics mode lets the view tree be
 * drawn into a real bitmap.
 */
package com.brirodex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: runs the app from its launcher screen, prints the screen it opens and writes a picture of it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BaseTest {

    @Test
    public void start() throws Exception {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // native graphics start on the test thread
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The welcome screen starts the next one later, so the test polls for its intent.
        waitFor(() -> (next[0] = Shadows.shadowOf(welcome).getNextStartedActivity()) != null);
        // The next screen is built from the class named in that intent and is given the intent
        // itself.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        // Three seconds let the screen's content come in before it is read and drawn.
        pause(3000);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so the view must already have a
        // non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // A hidden view is skipped with all its children, and texts print depth first in child
        // order.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
