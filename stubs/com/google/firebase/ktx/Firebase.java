/*
 * Stand-in for Firebase's Kotlin entry point com.google.firebase.ktx.Firebase (a Kotlin object):
 * the receiver of Firebase.analytics (com.google.firebase.analytics.ktx.AnalyticsKt).
 */
package com.google.firebase.ktx;

public final class Firebase {
    public static final Firebase INSTANCE = new Firebase();

    private Firebase() {
    }
}
