package app.webview;

/**
 * An error reported by the SDK, carrying a message.
 */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
