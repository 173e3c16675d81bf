/*
 * Keeps one shared instance whose getters and setters each pass a fixed key and a default to
 * static calls on Prefs, so the object itself holds no state. The open count is kept twice:
 * once under the bare key and once under a per-day key built from a date string. The set of open
 * days is stored as one comma-joined string and split back on read. Setting the sample filename
 * also rewrites the recording app version, so those two values change together.
 */
package app.prefs2;

import com.pixplicity.easyprefs.library.Prefs;

import app.model.AppCore;
import app.model.AppUtilKt;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A delegation of shared_prefs reading/writing.
 */
public final class AppPrefs {
    /**
     * The single instance; it has no instance fields, so every value lives behind the keys below.
     */
    public static final AppPrefs INSTANCE;

    private static final String KEY_AUDIO_FORMAT = "app_audio_format";
    private static final String KEY_CACHED_AAC_BUFFER_COUNT = "app_cached_aac_buffer_count";
    private static final String KEY_CACHED_SAMPLE_RATE = "app_cached_sample_rate";
    private static final String KEY_IGNORED_FILES = "app_ignored_files";
    private static final String KEY_OPEN_DAYS = "app_open_days";
    private static final String KEY_POSITION_HINT_SHOWN = "app_position_hint_shown";
    private static final String KEY_RECORDING_APP_VERSION = "app_recording_app_version";
    private static final String KEY_SAMPLE_FILENAME = "app_sample_filename";
    private static final String KEY_SAMPLE_RATE = "app_sample_rate";
    private static final String KEY_USER_COUNT = "app_open_count";
    private static final String KEY_USE_VOLUME_BOOSTER = "app_use_volume_booster";
    private static final String KEY_SHOWN_VOLUME_BOOSTER_HINT = "app_shown_volume_booster_hint";

    static {
        INSTANCE = new AppPrefs();
    }

    // per-day key, suffixed with the current date string
    public final String getOpenCountKey() {
        // The key is KEY_USER_COUNT, an underscore and the string returned by formatNow,
        // so each distinct date string gets its own counter and earlier counters stay under their
        // own keys.
        return KEY_USER_COUNT + '_' + AppUtilKt.formatNow("yyyyMMdd");
    }

    public final int getOpenCount() {
        return Prefs.getInt(KEY_USER_COUNT, 0);
    }

    public final void setOpenCount(int count) {
        Prefs.putInt(KEY_USER_COUNT, count);
    }

    /**
     * Read through getOpenCountKey, so the count starts again at 0 whenever the date part of the
     * key changes; getOpenCount under the bare key is a separate total.
     */
    public final int getDailyOpenCount() {
        return Prefs.getInt(getOpenCountKey(), 0);
    }

    public final void setDailyOpenCount(int count) {
        Prefs.putInt(getOpenCountKey(), count);
    }

    public final Set<String> getOpenDays() {
        String days = Prefs.getString(KEY_OPEN_DAYS, "");
        // Nothing stored yet: no days, not one empty day.
        if (days.isEmpty()) return new LinkedHashSet<>();
        // The stored string is broken up with "," passed as the delimiter, matching setOpenDays,
        // so a day string that itself contains a comma would not come back as one entry.
        return CollectionsKt.toMutableSet(StringsKt.split(days, new String[]{","}, false, 0));
    }

    public final void setOpenDays(Set<String> value) {
        String days;
        // A null set is written as null instead of a joined string.
        if (value != null) {
            days = CollectionsKt.joinToString(value, ",", "", "", -1, "...", null);
        } else {
            days = null;
        }
        Prefs.putString(KEY_OPEN_DAYS, days);
    }

    /**
     * @return the stored audio format, "mp3" unless set otherwise.
     */
    public final String getAudioFormat() {
        String format = Prefs.getString(KEY_AUDIO_FORMAT, "mp3");
        return format;
    }

    public final void setAudioFormat(String value) {
        Prefs.putString(KEY_AUDIO_FORMAT, value);
    }

    public final int getCachedAacBufferCount() {
        return Prefs.getInt(KEY_CACHED_AAC_BUFFER_COUNT, 0);
    }

    public final void setCachedAacBufferCount(int count) {
        Prefs.putInt(KEY_CACHED_AAC_BUFFER_COUNT, count);
    }

    public final int getCachedSampleRate() {
        // Falls back to 44100, the same default getSampleRate uses, so both agree before either
        // has been written.
        return Prefs.getInt(KEY_CACHED_SAMPLE_RATE, 44100);
    }

    public final void setCachedSampleRate(int rate) {
        Prefs.putInt(KEY_CACHED_SAMPLE_RATE, rate);
    }

    public final Set<String> getIgnoredFiles() {
        // A new empty LinkedHashSet is built and passed as the default on every call.
        Set<String> files = Prefs.getStringSet(KEY_IGNORED_FILES, new LinkedHashSet<String>());
        return files;
    }

    public final void setIgnoredFiles(Set<String> value) {
        Prefs.putStringSet(KEY_IGNORED_FILES, value);
    }

    public final boolean isPositionHintShown() {
        return Prefs.getBoolean(KEY_POSITION_HINT_SHOWN, false);
    }

    public final void setPositionHintShown(boolean shown) {
        Prefs.putBoolean(KEY_POSITION_HINT_SHOWN, shown);
    }

    /**
     * A value of 0 is both the default and what setSampleFilename writes for the marker name.
     */
    public final int getRecordingAppVersion() {
        return Prefs.getInt(KEY_RECORDING_APP_VERSION, 0);
    }

    public final void setRecordingAppVersion(int version) {
        Prefs.putInt(KEY_RECORDING_APP_VERSION, version);
    }

    public final String getSampleFilename() {
        // The "invalid_sample_file" default is the same marker that setSampleFilename checks for.
        String filename = Prefs.getString(KEY_SAMPLE_FILENAME, "invalid_sample_file");
        return filename;
    }

    public final void setSampleFilename(String value) {
        Prefs.putString(KEY_SAMPLE_FILENAME, value);
        // Writing the marker resets the recording app version to 0; any other name, including
        // null, stores AppCore's current version code, e.g. setSampleFilename("a.wav") records the
        // running version next to that file.
        setRecordingAppVersion("invalid_sample_file".equals(value) ? 0 : AppCore.companion.getVersionCode());
    }

    public final int getSampleRate() {
        return Prefs.getInt(KEY_SAMPLE_RATE, 44100);
    }

    public final void setSampleRate(int rate) {
        Prefs.putInt(KEY_SAMPLE_RATE, rate);
    }

    public final boolean isShownVolumeBoosterHint() {
        return Prefs.getBoolean(KEY_SHOWN_VOLUME_BOOSTER_HINT, false);
    }

    public final void setShownVolumeBoosterHint(boolean shown) {
        Prefs.putBoolean(KEY_SHOWN_VOLUME_BOOSTER_HINT, shown);
    }

    public final boolean isUseVolumeBooster() {
        return Prefs.getBoolean(KEY_USE_VOLUME_BOOSTER, false);
    }

    public final void setUseVolumeBooster(boolean enabled) {
        Prefs.putBoolean(KEY_USE_VOLUME_BOOSTER, enabled);
    }
}
