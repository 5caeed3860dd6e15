/*
 * Builds the title screen, taps it, then builds the menu from the Intent that the tap recorded;
 * start hands each screen to show, which draws its decor view into a bitmap and saves it, then has
 * printTexts walk the view tree depth-first.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the program under Robolectric (the Android host here): the title screen, a tap on it,
 * then the menu. Saves a PNG of each screen in target/start/ and prints the texts it shows.
 * Run with the README's start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // is attached and laid out before show draws it.
        Activity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the activity posted to the main looper, so the screen drawn is the one after
        // those tasks.
        idleMainLooper();
        show(title, "title");
        title.findViewById(R.id.init_main).performClick();
        idleMainLooper();
        // Robolectric records a started activity but launches none, so the menu is built here from
        // that recorded Intent.
        Intent next = shadowOf(title).getNextStartedActivity();
        Activity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        idleMainLooper();
        show(menu, "menu");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's size after layout; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png.getPath() + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Views that are invisible or gone are skipped with their whole subtree, so only texts on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts print in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
