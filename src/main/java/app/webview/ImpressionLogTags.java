/*
 * Holds a log tag string equal to the simple class name of ImpressionHandler.
 */
package app.webview;

public abstract class ImpressionLogTags {
  public static final String TAG = ImpressionHandler.class.getSimpleName();
}
