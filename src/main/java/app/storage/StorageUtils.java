/*
 * Copies or moves recordings between the internal records directory (RecorderPrefs.getRecordsDir),
 * the configured file path and other folders, and registers them in RecordingDatabase. It also
 * reports free space and remaining recording time for whichever storage usesPrivateStorage
 * selects. Copies and moves go through uniquePath, so a name collision gets a numbered suffix
 * instead of replacing a file. Audio files whose duration can't be read are added to the
 * ignored_records set so that later scans skip them.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.audio.util.MediaUtils;
import app.main.AudioFormats;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class StorageUtils {

    /**
     * Only files inside the records directory are handled. A null, non-directory or unwritable
     * target is skipped. Returns true only when the file was copied.
     */
    public static boolean copyToDirectory(Context context, File sourceFile, File targetDir) {
        if (isInRecordsDir(context, sourceFile)) {
            if (targetDir != null && targetDir.isDirectory() && targetDir.canWrite()) {
                File file = new File(uniquePath(targetDir.getAbsolutePath(), sourceFile.getName()));
                try {
                    FileUtils.copyFile(sourceFile, file);
                    return true;
                } catch (IOException ignored) {
                    // A failed copy is logged as cant_create_file and reported as false.
                    Analytics.logError(context, "cant_create_file");
                }
            }
        }
        return false;
    }

    // Appends _1, _2, ... to the base name until the path is free
    public static String uniquePath(String parentPath, String filename) {
        String extension = FilenameUtils.getExtension(filename);
        String baseName = FilenameUtils.getBaseName(filename);
        int index = 1;
        File file = new File(parentPath, filename);

        while (true) {
            if (!file.exists()) {
                return file.getAbsolutePath();
            }

            // The suffix goes on the original base name. For example, with "a.mp3" and "a_1.mp3"
            // present the loop returns a_2.mp3, and a name with no extension such as "notes"
            // becomes notes_1.
            if (extension.length() == 0) {
                file = new File(parentPath, baseName + '_' + index);
            } else {
                file = new File(parentPath, baseName + '_' + index + '.' + extension);
            }
            index++;
        }
    }

    public static long getExternalFreeBytes() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free bytes are block size times available blocks; for example, 4096 × 1,000,000
            // gives 4,096,000,000. Any failure returns 0 rather than throwing.
            return fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
        } catch (Exception ignored) {
            return 0L;
        }
    }

    public static long getInternalFreeBytes() {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
        } catch (Exception ignored) {
            return 0L;
        }
    }

    public static String getFreeSpaceText(Context context) {
        if (usesPrivateStorage(context)) {
            return MediaUtils.formatFileSize(getInternalFreeBytes());
        }

        // When external storage is not mounted, the raw state string, such as "removed", is
        // returned instead of a size.
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state))
                ? MediaUtils.formatFileSize(getExternalFreeBytes())
                : state;
    }

    public static String formatRecordingTimeLeft(Context context, int sampleRate, boolean inHours) {
        String recordingTimeLeft = "n/a";
        long timeLeft = getRemainingRecordSeconds(context, sampleRate);

        // -1 (storage unavailable) and 0 (no free space) both give "n/a". For example, 5400
        // seconds shows as "1.5" in hours or "90.0" in minutes.
        if (timeLeft > 0L) {
            double divisor = inHours ? 3600.0d : 60.0d;
            recordingTimeLeft = String.format(
                    Locale.ENGLISH,
                    "%.1f",
                    timeLeft / divisor);
        }

        return recordingTimeLeft;
    }

    public static long getRemainingRecordSeconds(Context context, int sampleRate) {
        try {
            if (usesPrivateStorage(context)) {
                long freeInternalBytes = getInternalFreeBytes();
                long bitrate = MediaUtils.getBitrateForSampleRate(sampleRate);
                // Multiplying by 8 turns bytes into bits before dividing by the bitrate; for
                // example, 16,000,000 bytes at a bitrate of 128,000 gives 1000.
                return 8 * freeInternalBytes / bitrate;
            } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                long freeExternalBytes = getExternalFreeBytes();
                long bitrate = MediaUtils.getBitrateForSampleRate(sampleRate);
                return 8 * freeExternalBytes / bitrate;
            }
        } catch (NullPointerException ignore) {
        }

        // -1 means unknown: either external storage is not mounted, or a NullPointerException came
        // up during the calculation.
        return -1L;
    }

    public static long getFreeBytes(Context context) {
        // Unlike getFreeSpaceText, this doesn't check the mount state; it relies on
        // getExternalFreeBytes returning 0 when StatFs fails.
        return usesPrivateStorage(context) ? getInternalFreeBytes() : getExternalFreeBytes();
    }

    public static File copyToInternalRecords(Context context, File sourceFile) {
        // A file already in the records directory is not copied. Null signals that case and also a
        // failed copy.
        if (isInRecordsDir(context, sourceFile)) {
            return null;
        }

        String recordsDir = new RecorderPrefs(context).getRecordsDir();
        File file = new File(uniquePath(recordsDir, sourceFile.getName()));
        try {
            FileUtils.copyFile(sourceFile, file);
        } catch (IOException e) {
            Analytics.logError(context, "cant_create_file");
            return null;
        }
        return file;
    }

    /**
     * Returns false when nothing was copied in.
     */
    public static boolean importToInternal(Context context, File sourceFile) {
        File destFile = copyToInternalRecords(context, sourceFile);
        if (destFile == null) {
            return false;
        }

        // notify is false, so an unreadable import is only added to ignored_records and no event
        // is sent.
        registerFile(context, destFile, false);
        return true;
    }

    public static boolean isInRecordsDir(Context context, File file) {
        // getFullPath keeps the trailing separator, so both forms of the records path are
        // compared. Only files directly inside the directory match, not files in its subfolders.
        String filePath = FilenameUtils.getFullPath(file.getAbsolutePath());
        String recordsDir = new RecorderPrefs(context).getRecordsDir();
        return filePath.equals(recordsDir) || filePath.equals(recordsDir + File.separator);
    }

    public static boolean usesPrivateStorage(Context context) {
        return new RecorderPrefs(context).isUsePrivateStorage();
    }

    public static File moveToFilePath(Context context, File sourceFile) {
        File destFile = null;

        // Only files in the records directory are moved; any other file is left alone and null is
        // returned.
        if (isInRecordsDir(context, sourceFile)) {
            String filePath = new RecorderPrefs(context).getFilePath();
            destFile = new File(uniquePath(filePath, sourceFile.getName()));

            try {
                FileUtils.moveFile(sourceFile, destFile);
            } catch (IOException e) {
                Analytics.logError(context, "cant_move_file");
                destFile = null;
            }
        }

        return destFile;
    }

    public static void recoverFile(Context context, File sourceFile, boolean notify) {
        File destFile = null;
        // With private storage the file is registered where it is. Otherwise it is moved to the
        // configured file path first, and a failed move stops here, logging recover_failure only
        // when notify is true.
        if (!usesPrivateStorage(context)) {
            destFile = moveToFilePath(context, sourceFile);
            if (destFile == null) {
                if (notify) {
                    Analytics.logEventWithParams(
                            context,
                            "sys_exception",
                            new HashMap<String, String>() {
                                {
                                    this.put("exception", "recover_failure");
                                }
                            });
                    return;
                }
                return;
            }
        } else {
            destFile = sourceFile;
        }

        registerFile(context, destFile, notify);
    }

    public static void registerFile(Context context, File file, boolean notify) {
        RecorderPrefs prefs = new RecorderPrefs(context);
        String filename = file.getName();
        Set<String> ignoredRecords = prefs.getIgnoredRecords();

        RecordingDatabase database = new RecordingDatabase(context);
        Recording existingRecord = database.findByFilePath(file.getAbsolutePath());

        // A path already in the database is not inserted again; its record goes to updateFilePath
        // instead.
        if (existingRecord == null) {
            String newRecordPath = file.getAbsolutePath();
            long duration = MediaUtils.getAudioDuration(file, context);
            long recordingDuration;

            // A duration of -1 marks audio that can't be read: the name is added to
            // ignored_records and nothing is inserted. The event is logged only when notify is
            // true.
            if (duration == -1L) {
                ignoredRecords.add(filename);
                prefs.setIgnoredRecords(ignoredRecords);
                if (notify) {
                    Analytics.logEventWithParams(context,
                            "sys_exception",
                            new HashMap<String, String>() {
                                {
                                    this.put("exception", "recover_failure");
                                }
                            });
                    return;
                }
            } else {
                // The timestamp is parsed from the base name, and the current time is used when
                // parsing returns -1. The result is passed on as recordingDuration.
                long timestamp = MediaUtils.parseTimestampName(FilenameUtils.getBaseName(filename));
                if (timestamp == -1L) {
                    timestamp = System.currentTimeMillis();
                }

                recordingDuration = timestamp;
                database.insertRecording(filename, newRecordPath, duration, file.length(), recordingDuration);
            }
        } else {
            database.updateFilePath(existingRecord, file.getAbsolutePath());
        }
    }

    public static List<File> listRecordableFiles(Context context, File directory) {
        if (directory.exists() && directory.canRead() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // An empty listing, like a missing or unreadable directory, returns null rather than
            // an empty list.
            if (files == null || files.length == 0) {
                return null;
            }

            // Sorting by path puts the results in name order.
            Arrays.sort(files);
            RecorderPrefs prefs = new RecorderPrefs(context);
            Set<String> ignoredRecords = prefs.getIgnoredRecords();
            List<File> recordableFiles = new ArrayList<>();

            for (File file : files) {
                String filename = file.getName();
                String filePath = file.getAbsolutePath();

                // A file is kept only if it has an extension in AudioFormats.SUPPORTED_FORMATS,
                // isn't the sample file, isn't already ignored and has a readable duration. A file
                // that fails the duration probe is added to ignored_records so later scans skip it
                // without probing again.
                if (filePath.lastIndexOf('.') == -1) {
                    continue;
                }

                String extension = FilenameUtils.getExtension(filePath);
                if (!AudioFormats.SUPPORTED_FORMATS.contains(extension)) {
                    continue;
                }

                if (!FilenameUtils.getName(filePath).equals(RecorderSettings.getSampleFilename(context))
                        && !ignoredRecords.contains(filename)) {
                    if (MediaUtils.getAudioDuration(file, context) == -1L) {
                        ignoredRecords.add(filename);
                        prefs.setIgnoredRecords(ignoredRecords);
                    } else {
                        recordableFiles.add(file);
                    }
                }
            }

            return recordableFiles;
        }
        return null;
    }
}
