/*
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging. There is no Firebase
 * Cloud Messaging service to register with, so a token request completes without a token: the task
 * fails as the real one does offline (SERVICE_NOT_AVAILABLE), its listeners running on the main
 * looper.
 */
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new FailedTask<>(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    private static final class FailedTask<T> extends Task<T> {
        private final Exception exception;

        FailedTask(Exception exception) {
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public T getResult() {
            throw new IllegalStateException("The task failed", exception);
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(FailedTask.this);
                }
            });
            return this;
        }
    }
}
