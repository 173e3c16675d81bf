/*
 * Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory. The manager it
 * makes behaves like Play Core's own offline FakeReviewManager: requesting a flow succeeds with a
 * ReviewInfo, and launching it completes at once without showing anything. Listeners run on the
 * main looper.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new SucceededTask<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new SucceededTask<>(null);
            }
        };
    }

    private static final class SucceededTask<T> extends Task<T> {
        private final T result;

        SucceededTask(T result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(SucceededTask.this);
                }
            });
            return this;
        }

        /** The task succeeded, so a failure listener is never called. */
        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            return this;
        }
    }
}
