package com.mivelor.lib.reboot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.model.AppCore;
import app.reboot.ForegroundListener;
import app.reboot.RebootPrefs;

/**
 * Watches the app going to and from the foreground by counting its started activities, and tells
 * the listener. The time the app was last in the foreground is kept in RebootPrefs; coming back
 * after a long absence is reported as a reset.
 */
public final class AppBooter implements Application.ActivityLifecycleCallbacks {

    /** An absence longer than this counts as a fresh start of the app. */
    public static final long RESET_AFTER_MS = 30 * 60 * 1000L;

    public final ForegroundListener listener;

    public int startedActivities;

    public AppBooter(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            long last = RebootPrefs.INSTANCE.getLastForegroundTime();
            long now = System.currentTimeMillis();
            RebootPrefs.INSTANCE.setLastForegroundTime(now);
            if (listener != null) {
                listener.onForegroundChanged(true);
                if (last > 0 && now - last > RESET_AFTER_MS) {
                    listener.onForegroundReset();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            RebootPrefs.INSTANCE.setLastForegroundTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onForegroundChanged(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static final class Builder {

        public ForegroundListener listener;

        public Builder setListener(ForegroundListener listener) {
            this.listener = listener;
            return this;
        }

        /** Registers the watcher on the application that AppCore holds. */
        public AppBooter build() {
            AppBooter booter = new AppBooter(listener);
            AppCore.instance.app.registerActivityLifecycleCallbacks(booter);
            return booter;
        }
    }
}
