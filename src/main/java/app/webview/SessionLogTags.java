/*
 * Holds a log tag string equal to the simple class name of SessionTracker.
 */
package app.webview;

public abstract class SessionLogTags {
  public static final String TAG = SessionTracker.class.getSimpleName();
}
