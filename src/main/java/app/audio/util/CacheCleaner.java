/*
 * Brings the recordings database and storage in line with files left on disk. recoverFilesAsync
 * runs both passes on a background thread, import first and temp-file recovery second, and sends
 * any exception to Analytics. importRecordings scans the configured recordings folder in sorted
 * order and inserts a row for each supported audio file that is not the sample file, not in the
 * ignored set and not yet in the database. Files whose duration cannot be read join the ignored
 * set in prefs so later scans skip them. recoverTempFiles passes files in the records directory to
 * StorageUtils.recoverFile.
 */
package app.audio.util;

import android.content.Context;
import android.os.Environment;

import app.main.AudioFormats;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;
import app.recording.data.RecordingListChangedEvent;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.storage.Analytics;
import app.storage.StorageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;

public final class CacheCleaner {
    public static void recoverFiles(Context ctx) {
        importRecordings(ctx);
    }

    public static void cleanTempFiles(Context ctx) {
        recoverTempFiles(ctx);
    }

    public static void recoverFilesAsync(final Context ctx) {
        // A new cached pool per call; the work runs off the calling thread, so it is not finished
        // when this method returns.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Both passes share one try, so an exception during import skips temp-file
                        // recovery.
                        try {
                            recoverFiles(ctx);
                            cleanTempFiles(ctx);
                        } catch (Exception e) {
                            Analytics.recordException(e, ctx);
                        }
                    }
                });
    }

    /**
     * Scan current folder for non-temp files, for each file, if the app don't recognize it, import
     * it along with it's meta.
     */
    public static void importRecordings(Context ctx) {
        // Unmounted external storage, or a missing or unreadable folder, ends the scan without
        // posting the list-changed event.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        RecorderPrefs prefs = new RecorderPrefs(ctx);
        File folder = new File(prefs.getFilePath());
        if (!folder.exists() || !folder.canRead() || !folder.isDirectory()) {
            return;
        }
        File[] candidateFiles = folder.listFiles();
        if (candidateFiles == null || candidateFiles.length == 0) {
            return;
        }
        // File sorts by pathname, so files in this one folder are imported in name order.
        Arrays.sort(candidateFiles);

        RecordingDatabase recordingsDb = new RecordingDatabase(ctx);
        RecorderPrefs recorderPrefs = new RecorderPrefs(ctx);
        Set<String> ignoredRecords = recorderPrefs.getIgnoredRecords();
        for (File file : candidateFiles) {
            String name = file.getName();
            String path = file.getAbsolutePath();
            // Names without a dot are skipped before any extension lookup.
            boolean hasExt = path.lastIndexOf('.') != -1;
            if (!hasExt) {
                continue;
            }
            String ext = FilenameUtils.getExtension(path);
            if (!AudioFormats.SUPPORTED_FORMATS.contains(ext)) {
                continue;
            }
            // The sample file name comes from RecorderSettings and is never imported.
            boolean isTemp =
                    FilenameUtils.getName(path)
                            .equals(
                                    RecorderSettings.getSampleFilename(ctx));
            if (isTemp) {
                continue;
            }
            boolean wasIgnored = ignoredRecords.contains(name);
            if (wasIgnored) {
                continue;
            }
            // A row with the same absolute path means the file is already known.
            Recording inserted = recordingsDb.findByFilePath(path);
            if (null != inserted) {
                continue;
            }
            long duration;
            // Duration -1 marks an unreadable file; its name is saved to the ignored set at once,
            // so later scans skip it without probing again.
            if ((duration = MediaUtils.getAudioDuration(file, ctx)) == -1) {
                // Illegal files
                ignoredRecords.add(name);
                recorderPrefs.setIgnoredRecords(ignoredRecords);
                continue;
            }

            // The recording time comes from the base name when it parses; on -1 the current time
            // is used.
            long timeAdded = MediaUtils.parseTimestampName(FilenameUtils.getBaseName(name));
            // This file is renamed
            if (timeAdded == -1) {
                timeAdded = System.currentTimeMillis();
            }
            // The file's byte length is stored as its size.
            recordingsDb.insertRecording(name, path, duration, file.length(), timeAdded);
        }
        // Posted after every scan that reached the loop, even when no row was inserted.
        EventBus.getDefault().post(new RecordingListChangedEvent());
    }

    /**
     * Hands each file of the records folder that is neither ignored nor the sample file to
     * StorageUtils, unless private storage is in use.
     */
    public static void recoverTempFiles(Context ctx) {
        RecorderPrefs prefs = new RecorderPrefs(ctx);
        // This pass uses the records directory, not the folder importRecordings scans, and does
        // not check that storage is mounted.
        File folder = new File(prefs.getRecordsDir());
        File[] candidateFiles = folder.listFiles();
        if (candidateFiles == null || candidateFiles.length == 0) {
            return;
        }

        Set<String> ignoredRecords = prefs.getIgnoredRecords();
        for (File file : candidateFiles) {
            String name = file.getName();
            boolean isIgnored = ignoredRecords.contains(name);
            // A file is handed on only if its name is not ignored, it is not the sample file and
            // private storage is not in use; the private-storage check repeats for every file.
            if (!isIgnored
                    && !name.equals(RecorderSettings.getSampleFilename(ctx))
                    && !StorageUtils.usesPrivateStorage(ctx)) {
                StorageUtils.recoverFile(ctx, file, false);
            }
        }
    }
}
