/*
 * Stand-in for Play Core's com.google.android.play.core.tasks.Task: the result of an asynchronous
 * Play Core call, with only the members the app uses.
 */
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {
    public abstract boolean isSuccessful();

    /** The result; throws when the task failed. */
    public abstract ResultT getResult();

    /** The listener runs on the main looper once the task is complete. */
    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    /** The listener runs on the main looper if the task fails. */
    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);
}
