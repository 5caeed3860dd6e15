package com.cyrolia.realjigsawpuzzlesfree2.main;

/**
 * Values shared across the app. Most are set at run time: the surface views write the game size,
 * AppClass.setDeviceSize writes the device size, and the forms parser writes the image and atlas
 * sizes of the puzzle being loaded.
 */
public class Constants {

    /**
     * Server addresses. Each one can be changed through a system property; the given address is the
     * default.
     */
    public static String MEDIA_SERVER = System.getProperty("jigsaw.media.server", "https://media.example/");
    public static String CDN_SERVER = System.getProperty("jigsaw.cdn.server", "https://cdn.example/");
    public static String ASSETS_SERVER = System.getProperty("jigsaw.assets.server", "https://assets.example/");
    public static String STORAGE_BUCKET = System.getProperty("jigsaw.storage.bucket", "gs://app-storage.example");

    /**
     * Banner ad unit, only reported to analytics.
     */
    public static final String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Display size in pixels; 0 until AppClass.setDeviceSize runs.
     */
    public static int DEVICE_WIDTH = 0;
    public static int DEVICE_HEIGHT = 0;

    /**
     * Size in pixels of the game surface, set in onSurfaceChanged.
     */
    public static float GAME_WIDTH = 0;
    public static float GAME_HEIGHT = 0;

    /**
     * Forms puzzles: picture size and atlas values, read from the rects_<idPuzzle>_<d> XML before
     * the pieces are built.
     */
    public static float IMAGE_WIDTH = 1024;
    public static float IMAGE_HEIGHT = 1536;
    public static float ATLAS_MASK_SIZE = 2048;
    public static float SELECTION_SIZE = 0;
    public static float BORDER_SIZE = 0;
    public static float SHADOW_SIZE = 0;
}
