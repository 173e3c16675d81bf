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

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public final SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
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

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getPrefs().getStringSet(key, defaultValue);
    }

    /**
     * The put methods use apply, so the write is queued and the method returns before it reaches
     * disk.
     */
    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> values) {
        // The key is cleared in its own apply before the new set is written. Callers such as
        // setIgnoredRecords pass back a set they first read through getStringSet and then
        // extended.
        edit().remove(key).apply();
        edit().putStringSet(key, values).apply();
    }
}
