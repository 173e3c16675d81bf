/*
 * Removes database rows whose recording files are gone and reports whether every checked file was
 * still present.
 */
package app.audio.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Environment;

import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;
import app.storage.Analytics;

import java.io.File;

public final class MissingFileCleaner {
    /** Removes database entries whose files no longer exist; true if none were missing. */
    public static boolean removeMissingFiles(Context ctx) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With external storage unmounted nothing is checked and the result is true, as if no
            // file were missing.
            return true;
        }
        try {
            RecordingDatabase db = new RecordingDatabase(ctx);
            int count = 0;
            for (Recording recording : db.findAllByDescription("")) {
                // Each row is checked against the file system by its stored path.
                boolean exist = (new File(recording.getFilePath())).exists();
                if (!exist) {
                    db.deleteRecording(recording.getId());
                    count++;
                }
            }
            // One analytics error per run, however many rows were deleted.
            if (count > 0) {
                Analytics.logError(ctx, "file_missing_scan");
            }
            return count == 0;
        } catch (SQLiteDatabaseLockedException e) {
            return true;
        }
    }
}
