/*
 * Stand-in for the VIP library's main-screen hooks, com.dorderix.supads.activity.MainActivity
 * (the library is not available). There is no billing here: the user has not paid for VIP, and no
 * purchase page exists, so the VIP icon and the VIP banner on the app's main screen stay hidden.
 */
package com.dorderix.supads.activity;

import android.app.Activity;
import android.view.View;

public final class MainActivity {
    private MainActivity() {
    }

    /** Called when the app's main screen is created; an unpaid user has nothing to set up. */
    public static void onMainLaunch(Activity activity) {
    }

    public static void setupForVipIcon(Activity activity, int viewId) {
        hide(activity, viewId);
    }

    public static void setupForVipBanner(Activity activity, int viewId) {
        hide(activity, viewId);
    }

    private static void hide(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
