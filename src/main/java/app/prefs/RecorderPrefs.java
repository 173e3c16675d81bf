/*
 * Typed getters and setters over the preferences file named "recorder", each tied to one fixed key
 * and default and built on the PrefsStore read and apply helpers. A few accessors do more than
 * store a value: getFilePath saves a computed default on its first read, setGdprFree also switches
 * analytics collection, and getRecordsDir creates the internal records directory when it is
 * missing. Analytics and StorageUtils build a new instance on each call, so each read sees the
 * current stored values.
 */
package app.prefs;

import android.content.Context;
import android.os.Environment;

import app.storage.Analytics;

import java.io.File;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class RecorderPrefs extends PrefsStore {

    public final Context context;

    public RecorderPrefs(Context context) {
        super(context, "recorder");
        this.context = context;
    }

    public int getAppOpenCount() {
        return getInt("app_open_count", 0);
    }

    public Set<String> getRecordCategories() {
        return getStringSet("record_categories", new HashSet<String>());
    }

    /**
     * With no stored path, the default is the external storage root plus "VoiceRecorder", and it
     * is saved. For example, a root of /storage/emulated/0 gives
     * /storage/emulated/0/VoiceRecorder, and later calls return that saved string until
     * setFilePath replaces it.
     */
    public String getFilePath() {
        String filePath = getString("file_path", null);
        if (filePath != null) {
            return filePath;
        }

        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "VoiceRecorder";
        putString("file_path", filePath);
        return filePath;
    }

    public String getGdprConsentInfo() {
        return getString("gdpr_consent_info", null);
    }

    public Set<String> getIgnoredRecords() {
        return getStringSet("ignored_records", new HashSet<String>());
    }

    /**
     * -1 means no day has been stored yet; stored values come from DAY_OF_YEAR, so they run from 1
     * to 366.
     */
    public int getLastShowRatingDay() {
        return getInt("last_show_rating_day", -1);
    }

    public long getRewardedTimestamp() {
        return getLong("rewarded_timestamp", 0);
    }

    public boolean isCreatedPrivateTempFile() {
        return getBoolean("created_private_temp_file", false);
    }

    public boolean isCreatedSdcardTempFile() {
        return getBoolean("created_sdcard_temp_file", false);
    }

    public boolean isGdprFree() {
        // Defaults to true, so Analytics.recordException sends crash reports until
        // setGdprFree(false) is called.
        return getBoolean("gdpr_free", true);
    }

    public boolean isRated() {
        return getBoolean("is_rated", false);
    }

    public boolean isUsePrivateStorage() {
        return getBoolean("use_private_storage", false);
    }

    public void setRecordCategories(Set<String> recordCategories) {
        putStringSet("record_categories", recordCategories);
    }

    public void setCreatedPrivateTempFile(boolean createdPrivateTempFile) {
        putBoolean("created_private_temp_file", createdPrivateTempFile);
    }

    public void setCreatedSdcardTempFile(boolean createdSdcardTempFile) {
        putBoolean("created_sdcard_temp_file", createdSdcardTempFile);
    }

    public void setGdprConsentInfo(String gdprConsent) {
        putString("gdpr_consent_info", gdprConsent);
    }

    /**
     * Analytics collection is switched first, and then the flag that Analytics.recordException
     * checks before it sends crash reports is saved.
     */
    public void setGdprFree(boolean gdprFree) {
        Analytics.setAnalyticsEnabled(context, gdprFree);
        putBoolean("gdpr_free", gdprFree);
    }

    public void setIgnoredRecords(Set<String> ignoredRecords) {
        putStringSet("ignored_records", ignoredRecords);
    }

    /**
     * Only the day of the year is kept, without the year, so the same date in another year stores
     * the same number; for example, 5 February stores 36.
     */
    public void setLastShowRatingDay() {
        putInt("last_show_rating_day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    public void setRated(boolean rated) {
        putBoolean("is_rated", rated);
    }

    public void setRewardedTimestamp(long rewardedTimestamp) {
        putLong("rewarded_timestamp", rewardedTimestamp);
    }

    public void setFilePath(String path) {
        putString("file_path", path);
    }

    public void setUsePrivateStorage(boolean usePrivateStorage) {
        putBoolean("use_private_storage", usePrivateStorage);
    }

    /**
     * The count is read and then written back through apply. Analytics.logSystemError reports
     * new_user as true only when the count is exactly 1, which is its value after the first
     * increment from the default 0.
     */
    public void incrementAppOpenCount() {
        putInt("app_open_count", getAppOpenCount() + 1);
    }

    /**
     * Returns filesDir/records and creates the directory if it is absent. If mkdirs fails, the
     * path is still returned and the failure is only reported to Analytics.recordException, so
     * callers can't count on the directory existing.
     */
    public String getRecordsDir() {
        File recordsDir = new File(context.getFilesDir(), "records");
        boolean recordsDirPresent = recordsDir.exists();
        if (!recordsDirPresent) {
            recordsDirPresent = recordsDir.mkdirs();
        }
        if (!recordsDirPresent) {
            Analytics.recordException(new RuntimeException("failed to init internal storage"), context);
        }
        return recordsDir.getAbsolutePath();
    }

}
