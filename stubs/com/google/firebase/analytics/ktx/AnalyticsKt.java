/*
 * Stand-in for Firebase's Kotlin extension file com.google.firebase.analytics.ktx.AnalyticsKt
 * (Firebase.analytics): hands out the one FirebaseAnalytics instance.
 */
package com.google.firebase.analytics.ktx;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.ktx.Firebase;

public final class AnalyticsKt {
    private AnalyticsKt() {
    }

    public static FirebaseAnalytics getAnalytics(Firebase firebase) {
        return FirebaseAnalytics.getInstance(null);
    }
}
