/*
 * The constructor does the startup work. It initializes Firebase first, then sets analytics from
 * the stored GDPR consent; when no consent is stored, analytics is off while
 * MediaUtils.isWithinUtcRange holds. A zero open count turns on private storage.
 */
package app.main;

import android.content.Context;

import app.audio.util.MediaUtils;
import app.prefs.RecorderPrefs;
import app.storage.Analytics;

import com.google.firebase.FirebaseApp;

public class AppInitializer {
    public AppInitializer(Context context) {
        FirebaseApp.initializeApp(context);
        RecorderPrefs prefs = new RecorderPrefs(context);
        if (prefs.getGdprConsentInfo() == null) {
            Analytics.setAnalyticsEnabled(context, !MediaUtils.isWithinUtcRange());
        }
        else {
            Analytics.setAnalyticsEnabled(context, prefs.isGdprFree());
        }
        if (prefs.getAppOpenCount() == 0) {
            prefs.setUsePrivateStorage(true);
        }
    }
}
