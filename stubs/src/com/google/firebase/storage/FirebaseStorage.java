/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which is not served here.
 * It reads from a folder on this machine instead of a storage server: "gs://BUCKET/PATH" maps to
 * <root>/BUCKET/PATH, where root is the system property "firebase.storage.root" (default:
 * <java.io.tmpdir>/firebase-storage). See StorageReference.getFile.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Takes "gs://BUCKET" or "gs://BUCKET/PATH".
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || !fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        String rest = fullUrl.substring("gs://".length());
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return new StorageReference(rest, "");
        }
        return new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }
}
