/*
 * Runnable that captures a ToggleHandler and a boolean, then passes that boolean to onToggle when
 * run.
 */
package app.webview;

public final class BooleanDispatchTask implements Runnable {
  public final ToggleHandler target;
  public final boolean enabled;

  public BooleanDispatchTask(ToggleHandler target, boolean enabled) {
    this.target = target;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    target.onToggle(this.enabled);
  }
}
