/*
 * Checks on a background thread whether a "temp" marker file on secondary external storage is
 * still there on later runs. verifySdcardTempAsync first stores the secondary files directory in
 * the shared sdcardDir field. It then either confirms that a marker recorded earlier still exists,
 * logging sdcard_file_missing and clearing the flag if it doesn't, or creates the marker and sets
 * the flag. createSdcardTemp and sdcardTempExists read sdcardDir, so they depend on it being set
 * first.
 */
package app.storage;

import android.content.Context;

import app.audio.util.MediaUtils;
import app.prefs.RecorderPrefs;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

public final class SdcardTempChecker {
    /**
     * Null until findSdcardDir has run, and null again when no secondary volume is found; in that
     * case both marker helpers return false.
     */
    public File sdcardDir;

    public final boolean createSdcardTemp() throws IOException {
        boolean condition = sdcardDir != null;

        boolean tempCreated = false;

        if (condition) {
            File sdcardTemp = new File(sdcardDir, "temp");
            // An existing marker is deleted first, so createNewFile returns true when it makes the
            // file rather than false for a file that was already there.
            sdcardTemp.delete();
            tempCreated = sdcardTemp.createNewFile();
        }

        return tempCreated;
    }

    // Returns the first external files dir that is not the primary one
    public final File findSdcardDir(Context context) {
        File primary = context.getExternalFilesDir(null);
        File[] storageDirs = context.getExternalFilesDirs(null);

        // Entries from getExternalFilesDirs can be null for volumes that aren't available, and the
        // entry equal to the primary directory is skipped.
        for (File directory : storageDirs) {
            if (directory != null && !isSameDirectory(directory, primary)) {
                return directory;
            }
        }
        return null;
    }

    public final boolean isSameDirectory(File dir1, File dir2) {
        // A null second directory counts as different, so when there is no primary directory the
        // first non-null entry is returned.
        if (dir2 == null) {
            return false;
        }

        if (dir2.compareTo(dir1) == 0) {
            return true;
        }

        if (dir2.getAbsolutePath().equals(dir1.getAbsolutePath())) {
            return true;
        }
        return false;
    }

    public final void verifySdcardTempAsync(final Context context) {
        if (!MediaUtils.isPastDate("2020-07-31")) {
            // A new cached thread pool is built on each call, and any exception inside the task,
            // including an IOException from createSdcardTemp, is dropped.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        RecorderPrefs prefs = new RecorderPrefs(context);
                        sdcardDir = findSdcardDir(context);

                        // Once the flag is set, later runs only check for the marker; clearing the
                        // flag when the marker is missing lets the next run create it again.
                        if (prefs.isCreatedSdcardTempFile()) {
                            if (!sdcardTempExists()) {
                                Analytics.logEventWithParams(
                                        context,
                                        "sys_exception",
                                        MapsKt.mapOf(TuplesKt.to("exception", "sdcard_file_missing"))
                                );
                                prefs.setCreatedSdcardTempFile(false);
                            }
                        } else if (createSdcardTemp()) {
                            prefs.setCreatedSdcardTempFile(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    public final boolean sdcardTempExists() {
        boolean condition = sdcardDir != null;

        boolean fileExists = false;

        if (condition) {
            File sdcardTemp = new File(sdcardDir, "temp");
            fileExists = sdcardTemp.exists();
        }

        return fileExists;
    }
}
