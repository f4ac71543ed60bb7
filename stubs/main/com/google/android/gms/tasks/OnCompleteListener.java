/*
 * Completion callback for a Task.
 */
package com.google.android.gms.tasks;

/** Stand-in for Play services' {@code OnCompleteListener}: told once a {@link Task} finishes. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
