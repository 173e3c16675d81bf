package com.dalvanix.voicerecorder;

import android.app.Application;
import android.content.Context;

import app.main.AppInitializer;
import app.mode.AppModePrefs;
import app.model.AppCore;
import app.prefs.RecorderPrefs;
import app.recording.database.RecordingDatabase;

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
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        new AppInitializer(this);
        // While no mode is chosen, an install with no v1 use (no v1 open, no v1 recordings) starts
        // on v2; a v1 user keeps the upgrade page.
        AppModePrefs mode = AppModePrefs.INSTANCE;
        if (!mode.isModeChosen() && new RecorderPrefs(this).getAppOpenCount() == 0
                && (!getDatabasePath("saved_recordings.db").exists()
                || new RecordingDatabase(this).countByDescription("") == 0)) {
            mode.setUsingV2(true);
            mode.setModeChosen(true);
        }
        new AppCore(this);
    }
}
