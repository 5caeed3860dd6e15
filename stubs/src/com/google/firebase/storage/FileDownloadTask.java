/*
 * Stand-in for Firebase Storage's FileDownloadTask (com.google.firebase:firebase-storage), which
 * is not served here. It copies a file of this machine on a background thread and reports
 * progress, then success or failure, to its listeners on the main looper. Success and failure
 * listeners added after completion are still called, as with the real task.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies a file of this machine in chunks of up to 64 KiB, where the real task downloads from
 * Cloud Storage; a 150000-byte file posts progress at 65536, 131072 and 150000 bytes, each against
 * a total read once from source.length(). Progress and completion run only as main-looper
 * messages, so listeners added on the main thread in the same message that made the task miss none
 * of them. A listener added after completion is posted the stored outcome only when that outcome
 * is of its kind.
 */
public class FileDownloadTask {

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private boolean complete;
    private TaskSnapshot result;
    private Exception error;

    FileDownloadTask(final File source, final File destination) {
        new Thread(() -> copy(source, destination), "FileDownloadTask").start();
    }

    private void copy(File source, File destination) {
        TaskSnapshot snapshot = null;
        Exception failure = null;
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            long total = source.length();
            long transferred = 0;
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                transferred += n;
                final TaskSnapshot progress = new TaskSnapshot(transferred, total);
                mainHandler.post(() -> progress(progress));
            }
            snapshot = new TaskSnapshot(transferred, total);
        } catch (Exception e) {
            failure = e;
        }
        final TaskSnapshot finalSnapshot = snapshot;
        final Exception finalFailure = failure;
        mainHandler.post(() -> finish(finalSnapshot, finalFailure));
    }

    private void progress(TaskSnapshot snapshot) {
        List<OnProgressListener<? super TaskSnapshot>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(progressListeners);
        }
        for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
            listener.onProgress(snapshot);
        }
    }

    private void finish(TaskSnapshot snapshot, Exception failure) {
        List<OnSuccessListener<? super TaskSnapshot>> onSuccess;
        List<OnFailureListener> onFailure;
        synchronized (this) {
            complete = true;
            result = snapshot;
            error = failure;
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
        }
        if (failure == null) {
            for (OnSuccessListener<? super TaskSnapshot> listener : onSuccess) {
                listener.onSuccess(snapshot);
            }
        } else {
            for (OnFailureListener listener : onFailure) {
                listener.onFailure(failure);
            }
        }
    }

    public FileDownloadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
            if (error == null) {
                final TaskSnapshot snapshot = result;
                mainHandler.post(() -> listener.onSuccess(snapshot));
            }
        }
        return this;
    }

    public FileDownloadTask addOnFailureListener(final OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
            if (error != null) {
                final Exception failure = error;
                mainHandler.post(() -> listener.onFailure(failure));
            }
        }
        return this;
    }

    /**
     * Progress is reported for the bytes copied after the listener is added.
     */
    public FileDownloadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        synchronized (this) {
            progressListeners.add(listener);
        }
        return this;
    }
}
