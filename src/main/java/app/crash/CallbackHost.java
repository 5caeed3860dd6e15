package app.crash;

import android.os.Handler;

/**
 * Owns the handler that callbacks are posted to.
 */
public class CallbackHost {
    public final Handler handler;

    public CallbackHost(Handler handler) {
        this.handler = handler;
    }
}
