/*
 * Manages the app-private records folder: finds or creates it, measures free space, estimates
 * remaining recording time and puts stray audio files back into the index. recoverInterrupted
 * relies on a sample-file name kept in AppPrefs, where "invalid_sample_file" means none is
 * pending, and the cleanup task skips that same name. getAvailableBytes and getRecordsDir catch
 * failures and return 0 or null instead of throwing.
 */
package app.storage2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dalvanix.voicerecorder.v2.core.RecorderService;

import app.model.AppCore;
import app.model.AppUtilKt;
import app.analytics.Analytics;
import app.recorder.audio.AudioRecorder;
import app.recorder.audio.AudioUtils;
import app.prefs2.AppPrefs;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Executors;

public final class RecordStorage {
  public static final RecordStorage INSTANCE;

  public final long getAvailableBytes() {
    long availableBytes = 0L;

    try {
      File recordsDir = this.getRecordsDir();
      File dir = recordsDir;
      if (recordsDir == null) {
        // With no records folder, free space is measured on the device data partition instead. Any
        // exception from StatFs leaves the result at 0.
        dir = Environment.getDataDirectory();
      }

      String path = dir.getPath();
      StatFs stats = new StatFs(path);
      long blockSize = stats.getBlockSizeLong();
      availableBytes = stats.getAvailableBlocksLong() * blockSize;
    } catch (Exception e) {
    }

    return availableBytes;
  }

  public final long estimateRemainingSeconds(int bitrate) {
    long availableBytes = this.getAvailableBytes();
    int bitsPerSecond = AudioUtils.getBitrateFor(bitrate);
    // Bytes times 8 gives bits, divided by the AudioUtils rate. For example, 1,000,000 bytes at
    // 128000 gives 8,000,000 / 128000 = 62, since long division drops the .5.
    return availableBytes * 8 / bitsPerSecond;
  }

  public final File getRecordsDir() {
    try {
      Context context = AppCore.Companion.getInstance().getAppContext();
      File dir = new File(context.getFilesDir(), "records");
      // A failed mkdirs is only logged, and the folder is still returned even if it does not
      // exist. isRecordsDirUsable checks for that. Null comes back only from the catch.
      if (!dir.exists() && !dir.mkdirs()) {
        Analytics.INSTANCE.logError("create_internal_folder");
      }

      return dir;
    } catch (Exception e) {
      Analytics.INSTANCE.logException(e);
      return null;
    }
  }

  // Keeps the sample file of a recording that was interrupted while the recorder was not idle-stopped
  public final void recoverInterrupted() {
    AppPrefs prefs = AppPrefs.INSTANCE;
    if (!Intrinsics.areEqual(prefs.getSampleFilename(), "invalid_sample_file")) {
      // Acts only when the recorder is idle. In any other state nothing is done and the pending
      // name is kept.
      if (RecorderService.getState() == AudioRecorder.RecordState.IDLE) {
        Analytics analytics = Analytics.INSTANCE;
        analytics.logError("force_killed");
        // A saved version above 0 but below the running one marks the kill as having happened
        // across an app update.
        if (prefs.getRecordingAppVersion() > 0 && prefs.getRecordingAppVersion() < AppCore.Companion.getVersionCode()) {
          analytics.logError("update_killed");
        }

        File recordsDir = this.getRecordsDir();
        if (recordsDir != null) {
          File sampleFile = new File(recordsDir, prefs.getSampleFilename());
          // For example, sample "take.m4a" becomes "take_recovered.m4a" in the same folder.
          File recoveredFile = new File(recordsDir, FilesKt.getNameWithoutExtension(sampleFile) + "_recovered." + FilesKt.getExtension(sampleFile));

          try {
            // If the rename returns false or throws, the file is indexed under its original name
            // instead.
            if (sampleFile.renameTo(recoveredFile)) {
              AppUtilKt.indexRecoveredFile(recoveredFile, true);
            } else {
              AppUtilKt.indexRecoveredFile(sampleFile, true);
            }
          } catch (Exception e) {
            Analytics.INSTANCE.logException(e);
            AppUtilKt.indexRecoveredFile(sampleFile, true);
          }

          // Reset only when the folder was found, so a null folder leaves the name pending for a
          // later call.
          AppPrefs.INSTANCE.setSampleFilename("invalid_sample_file");
        }
      }
    }
  }

  public final void cleanOrphanFiles() {
    File recordsDir = this.getRecordsDir();
    if (recordsDir != null) {
      File[] files = recordsDir.listFiles();
      if (files != null) {
        boolean isEmpty;
        if (files.length == 0) {
          isEmpty = true;
        } else {
          isEmpty = false;
        }

        if (!isEmpty) {
          // listFiles gives null on an I/O error and an empty array for an empty folder, and both
          // skip the task. Each call starts its scan on a new cached thread pool.
          Executors.newCachedThreadPool().execute(new RecordStorage.CleanupTask(files));
        }
      }
    }
  }

  public final boolean isRecordsDirUsable() {
    File recordsDir = this.getRecordsDir();
    return recordsDir != null && recordsDir.exists() && recordsDir.canRead() && recordsDir.canWrite();
  }

  static {
    INSTANCE = new RecordStorage();
  }

  private static final class CleanupTask implements Runnable {
    private final File[] files;

    @Override
    public final void run() {
      Set<String> ignoredFiles = AppPrefs.INSTANCE.getIgnoredFiles();
      File[] allFiles = this.files;
      int count = allFiles.length;

      for(int index = 0; index < count; ++index) {
        File file = allFiles[index];
        String name = file.getName();
        // The sample name is read again for every file and that file is left out. Names in the
        // ignored set are never indexed here.
        if (!ignoredFiles.contains(name) && !Intrinsics.areEqual(name, AppPrefs.INSTANCE.getSampleFilename())) {
          AppUtilKt.indexRecoveredFile(file, false);
        }
      }

    }

    public CleanupTask(File[] files) {
      this.files = files;
    }
  }
}
