/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task: the result of an
 * asynchronous call, with only the members the app uses.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result; throws when the task failed. */
    public abstract TResult getResult();

    /** The listener runs on the main looper once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
