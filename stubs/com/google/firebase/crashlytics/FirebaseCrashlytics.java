/*
 * Stand-in for Firebase's com.google.firebase.crashlytics.FirebaseCrashlytics: reports go nowhere.
 * A recorded exception is only written to the log (tag FirebaseCrashlytics), never sent.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "non-fatal exception recorded", throwable);
    }
}
