/*
 * Runs one of several background write jobs chosen by kind, casting first and second to the types
 * that branch expects. Kind 2 writes a config snapshot's JSON to its file, 1 saves fetch settings
 * into shared preferences, and 0 writes a list through a store binding. Any other kind passes
 * first and second to an external helper. Exceptions propagate through the declared throws clause.
 */
package app.tasks;

import android.content.SharedPreferences;

import binding.StoreBinding;

import functions.Fallback;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import remote.ConfigClient;

import settings.FetchSettings;

import storage.ConfigCache;
import storage.ConfigSnapshot;
import storage.FileStore;
import storage.PreferenceStore;

public final class WriteTask implements Callable {
    /**
     * Must match the runtime types of first and second, or the casts in call throw
     * ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public WriteTask(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            default: {
                return com.vungle.ads.internal.executor.i_2.a((Callable)this.first, (Fallback)this.second);
            }
            case 2: {
                final ConfigCache cache = (ConfigCache)this.first;
                final ConfigSnapshot snapshot = (ConfigSnapshot)this.second;
                final FileStore fileStore = cache.fileStore;
                // The same lock ReadTask kind 3 takes, so a reader never sees a half-written file.
                synchronized (fileStore) {
                    // Mode 0 is private mode and truncates any existing file before writing.
                    final FileOutputStream openFileOutput = fileStore.context.openFileOutput(fileStore.fileName, 0);
                    try {
                        openFileOutput.write(snapshot.json.toString().getBytes("UTF-8"));
                        return null;
                    }
                    finally {
                        // Closes the stream even when the write fails.
                        openFileOutput.close();
                    }
                }
            }
            case 1: {
                final ConfigClient client = (ConfigClient)this.first;
                final FetchSettings fetchSettings = (FetchSettings)this.second;
                final PreferenceStore store = client.settingsStore;
                synchronized (store.lock) {
                    final SharedPreferences.Editor edit = store.preferences.edit();
                    // Acts as a null check, throwing NullPointerException before any value is
                    // written when fetchSettings is null.
                    fetchSettings.getClass();
                    // The timeout is always 60 seconds whatever fetchSettings holds; commit writes
                    // synchronously, and holding the store lock keeps these edits from
                    // interleaving with others.
                    edit.putLong("fetch_timeout_in_seconds", 60L).putLong("minimum_fetch_interval_in_seconds", fetchSettings.minimumFetchInterval).commit();
                    return null;
                }
            }
            case 0: {
                final StoreBinding storeBinding = (StoreBinding)this.first;
                ((EntryStore)storeBinding.store).writeList((String)storeBinding.key, (List)this.second);
                return null;
            }
        }
    }
}
