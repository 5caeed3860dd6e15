package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the program as a user would: from the title screen, through taps, to the screen that a
 * tap opens.
 */
final class Driver {

    private Driver() {
    }

    /** The title screen, then a tap on it: the menu. */
    static MenuActivity menu() {
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        title.findViewById(R.id.init_main).performClick();
        return next(title);
    }

    /** Taps the view with this id and returns the screen that the tap opens. */
    static <T extends Activity> T tap(Activity from, int id) {
        from.findViewById(id).performClick();
        idle(100);
        return next(from);
    }

    /** The screen that this one started last, created, started and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        idle(100);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The system pauses the screen, as after finish() or when the user leaves the app. */
    static void pause(Activity screen) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
        idle(100);
    }

    /** Lets the main looper, the game's frames and the stand-ins' callbacks run for this long. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the program's state anew from what it saved, as a new process would. */
    static AppClass restart() {
        AppClass app = (AppClass) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }
}
