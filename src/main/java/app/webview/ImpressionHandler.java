package app.webview;

/**
 * Only its simple name is used: it is the log tag of ImpressionLogTags.
 */
public class ImpressionHandler {
}
