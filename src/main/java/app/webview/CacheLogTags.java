/*
 * Holds a log tag string equal to the simple class name of AssetCache.
 */
package app.webview;

public abstract class CacheLogTags {
  public static final String TAG = AssetCache.class.getSimpleName();
}
