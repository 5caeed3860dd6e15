package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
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

    /** A touch on a view by one finger or more, given as x, y pairs in screen pixels. */
    static void touch(View view, long downTime, int action, float... xy) {
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A field of an object, private or declared in a superclass: the program's state that no screen shows. */
    static Object field(Object object, String name) {
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the program's state anew from what it saved, as a new process would. */
    static AppClass restart() {
        AppClass app = (AppClass) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }
}
