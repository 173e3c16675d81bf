/*
 * Stand-in for the VIP library's exit hook, com.dorderix.supads.activity.StartActivity.onEventExit
 * (the library is not available). An unpaid user gets no exit offer: back does what the activity
 * itself does on back.
 */
package com.dorderix.supads.activity;

import android.app.Activity;

public final class StartActivity {
    private StartActivity() {
    }

    public static void onEventExit(Activity activity) {
        activity.onBackPressed();
    }
}
