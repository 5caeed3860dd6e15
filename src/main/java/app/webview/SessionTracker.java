package app.webview;

/**
 * Only its simple name is used: it is the log tag of SessionLogTags.
 */
public class SessionTracker {
}
