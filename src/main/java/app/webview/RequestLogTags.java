/*
 * Holds a log tag string equal to the simple class name of RequestDispatcher.
 */
package app.webview;

public abstract class RequestLogTags {
  public static final String TAG = RequestDispatcher.class.getSimpleName();
}
