/*
 * Holds a log tag string equal to the simple class name of EventTracker.
 */
package app.webview;

public abstract class EventLogTags {
  public static final String TAG = EventTracker.class.getSimpleName();
}
