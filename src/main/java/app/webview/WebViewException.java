/*
 * Exception for web view failures that passes only a message to SdkException.
 */
package app.webview;

public final class WebViewException extends SdkException {
  public WebViewException(String message) {
    super(message);
  }
}
