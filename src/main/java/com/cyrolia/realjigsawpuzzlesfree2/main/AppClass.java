package com.cyrolia.realjigsawpuzzlesfree2.main;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Holds the one GameClass of the process. Every screen reaches it through
 * ((AppClass) getApplication()).gameClass.
 */
public class AppClass extends Application {

    public GameClass gameClass;

    @Override
    public void onCreate() {
        super.onCreate();

        // The library screen sizes its collection cards from the device height.
        setDeviceSize();

        gameClass = new GameClass(this);
    }

    /**
     * Reads the display size in pixels into Constants.DEVICE_WIDTH and DEVICE_HEIGHT.
     */
    public void setDeviceSize() {
        final DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        Constants.DEVICE_WIDTH = displaymetrics.widthPixels;
        Constants.DEVICE_HEIGHT = displaymetrics.heightPixels;
    }
}
