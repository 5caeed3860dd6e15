/*
 * Cancels a scheduled callback when released: release removes the stored Runnable from the owner's
 * handler, so the task must hold the same Runnable instance that was posted.
 */
package app.crash;

import async.VolumeHost;

public final class CancelCallbackTask implements VolumeHost {
    public final CallbackHost owner;
    public final Runnable callback;

    public CancelCallbackTask(final CallbackHost owner, final Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void release() {
        owner.handler.removeCallbacks(callback);
    }
}
