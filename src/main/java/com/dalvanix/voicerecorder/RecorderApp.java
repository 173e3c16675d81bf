package com.dalvanix.voicerecorder;

import android.app.Application;
import android.content.Context;

import app.main.AppInitializer;
import app.model.AppCore;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * The Application named in the manifest. It builds the app-wide parts before any screen starts.
 */
public class RecorderApp extends Application {

    /** The application context, set first in onCreate. */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The key-value store is read at once by the launcher and the prefs classes.
        new Prefs.Builder()
                .setContext(this)
                .setMode(0)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        new AppInitializer(this);
        new AppCore(this);
    }
}
