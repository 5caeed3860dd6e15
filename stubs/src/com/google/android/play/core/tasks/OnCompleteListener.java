/*
 * Stand-in for the old Play Core library (com.google.android.play:core), which is not served here:
 * the listener of its Task.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
