/*
 * Runs one of several background read or flush jobs chosen by kind, casting source to the type
 * that branch expects. Kind 3 loads a config snapshot from a file, 2 runs a pending job, 1 calls
 * load on a config loader, and 0 flushes changed entries to a store. Any other kind hands source
 * as a Payload to an external helper. Every throwable from a branch is rethrown unchanged through
 * sneakyThrow, so checked exceptions leave call without being wrapped.
 */
package app.tasks;

import binding.StoreBinding;

import com.vungle.ads.internal.k0_2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import jobs.PendingJob;

import model.Payload;

import org.json.JSONException;
import org.json.JSONObject;

import remote.ConfigLoader;

import state.EntriesWriter;

import storage.ConfigSnapshot;
import storage.FileStore;

public final class ReadTask implements Callable {
    /**
     * Selects the branch in call and must match the runtime type of source, or the cast there
     * throws ClassCastException.
     */
    public final int kind;
    public final Object source;

    public ReadTask(final Object source, final int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object call() throws IOException {
        try {
            switch (this.kind) {
                default: {
                    return k0_2.a((Payload) this.source);
                }
                case 3: {
                    final FileStore fileStore = (FileStore) this.source;
                    ConfigSnapshot snapshot;
                    // The same lock WriteTask kind 2 takes, so this read never interleaves with a
                    // write of the same file.
                    synchronized (fileStore) {
                        snapshot = null;
                        FileInputStream openFileInput = null;
                        try {
                            openFileInput = fileStore.context.openFileInput(fileStore.fileName);
                            // The buffer is sized from available() and filled by a single read
                            // call.
                            final int available = openFileInput.available();
                            final byte[] array = new byte[available];
                            openFileInput.read(array, 0, available);
                            // Decodes the bytes as UTF-8, the same encoding WriteTask kind 2 uses.
                            snapshot = ConfigSnapshot.fromJson(new JSONObject(new String(array, "UTF-8")));
                        } catch (JSONException | FileNotFoundException ex) {
                            // A missing or malformed file yields no snapshot.
                            if (openFileInput != null) {
                                openFileInput.close();
                            }
                            // Still null here, because the assignment is skipped whenever opening,
                            // parsing or fromJson fails.
                            return snapshot;
                        } catch (Throwable t) {
                            if (openFileInput != null) {
                                openFileInput.close();
                            }
                            // Closes the stream before rethrowing any other failure.
                            throw t;
                        }
                        openFileInput.close();
                        return snapshot;
                    }
                }
                case 2: {
                    return PendingJob.run((PendingJob) this.source);
                }
                case 1: {
                    return ((ConfigLoader) this.source).load();
                }
                case 0: {
                    final EntriesWriter writer = (EntriesWriter) this.source;
                    ((AtomicReference) writer.pendingTask).set(null);
                    Map map;
                    synchronized (writer) {
                        // Entries are copied only when the reference is marked; the mark is
                        // cleared right after the copy, so the same entries are not written twice.
                        if (((AtomicMarkableReference) writer.current).isMarked()) {
                            final EntryMap entryMap = (EntryMap) ((AtomicMarkableReference) writer.current).getReference();
                            synchronized (entryMap) {
                                // Copies under the map's own lock and wraps the copy as
                                // unmodifiable, so the write below works on a stable snapshot
                                // while other threads change the entries.
                                map = Collections.unmodifiableMap(new HashMap<>(entryMap.entries));
                            }
                            final AtomicMarkableReference current = (AtomicMarkableReference) writer.current;
                            // Keeps the same EntryMap but clears its mark.
                            current.set((EntryMap) current.getReference(), false);
                        } else {
                            map = null;
                        }
                    }
                    // The store write runs outside the writer lock, so slow I/O does not hold up
                    // threads that need that lock.
                    if (map != null) {
                        final StoreBinding storeBinding = (StoreBinding) writer.binding;
                        ((EntryStore) storeBinding.store).writeMap((String) storeBinding.key, map, writer.scope);
                    }
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions pass through unchanged even though call declares only
            // IOException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts throwing any
        // checked exception; the return type exists only so callers can write throw.
        throw (T) thrown;
    }
}
