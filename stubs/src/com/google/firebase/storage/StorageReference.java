/*
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage), which
 * is not served here. getFile copies <root>/BUCKET/PATH from a folder on this machine, where root
 * is the system property "firebase.storage.root" (default: <java.io.tmpdir>/firebase-storage).
 */
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString;
        while (child.startsWith("/")) {
            child = child.substring(1);
        }
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Starts copying the object into destinationFile on a background thread. Progress, success
     * and failure reach the listeners on the main looper.
     */
    public FileDownloadTask getFile(File destinationFile) {
        String root = System.getProperty("firebase.storage.root",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        File source = new File(new File(root, bucket), path);
        return new FileDownloadTask(source, destinationFile);
    }
}
