/*
 * Stand-in for Firebase Storage's OnProgressListener (com.google.firebase:firebase-storage), which
 * is not served here.
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
