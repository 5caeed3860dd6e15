/*
 * Callback interface with a single no-argument onComplete notification method.
 */
package app.webview;

public interface Completable {
  public abstract void onComplete();
}
