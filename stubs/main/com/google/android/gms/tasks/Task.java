/*
 * Tasks are already finished; a failed one throws IllegalStateException, where the library throws
 * RuntimeExecutionException.
 */
package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' {@code Task}: the desktop has no Play services, so a task here is
 * already finished, either with a result or failed with an exception.
 */
public abstract class Task<T> {

    public abstract boolean isSuccessful();

    /** The result; throws when the task failed, as the library's does. */
    public abstract T getResult();

    /** Calls the listener at once, as the task is already complete. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** A task that failed with [e]. */
    public static <T> Task<T> failed(Exception e) {
        return new Task<T>() {
            @Override public boolean isSuccessful() { return false; }
            @Override public T getResult() { throw new IllegalStateException(e); }
        };
    }
}
