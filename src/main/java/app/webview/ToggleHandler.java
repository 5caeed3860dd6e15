package app.webview;

/**
 * Receives an on/off flag.
 */
public interface ToggleHandler {
    void onToggle(boolean enabled);
}
