package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Set;

/**
 * Wraps one SharedPreferences file chosen by name. Every getter and putter goes through getPrefs,
 * so the name is resolved again on each call.
 */
public class PrefsStore {

    public final Context context;
    public final String prefsName;

    public PrefsStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    public boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public final SharedPreferences.Editor edit2() {
        return getPrefs().edit();
    }

    public int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public long getLong2(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    // Falls back to the default preferences when no name is given
    public final SharedPreferences getPrefs() {
        // TextUtils.isEmpty treats null and "" alike, so both select the default preferences file.
        if (TextUtils.isEmpty(prefsName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString2(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public Set<String> getStringSet2(String key, Set<String> defaultValue) {
        return getPrefs().getStringSet(key, defaultValue);
    }

    /**
     * The put methods use apply, so the write is queued and the method returns before it reaches
     * disk.
     */
    public void putBoolean2(String key, boolean value) {
        edit2().putBoolean(key, value).apply();
    }

    public void putInt2(String key, int value) {
        edit2().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        edit2().putLong(key, value).apply();
    }

    public void putString2(String key, String value) {
        edit2().putString(key, value).apply();
    }

    public void putStringSet2(String key, Set<String> values) {
        // The key is cleared in its own apply before the new set is written. Callers such as
        // setIgnoredRecords pass back a set they first read through getStringSet2 and then
        // extended.
        edit2().remove(key).apply();
        edit2().putStringSet(key, values).apply();
    }
}
