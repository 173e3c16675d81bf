/*
 * Runs the same marker check as SdcardTempChecker, but for a "temp" file in the app's internal
 * files directory, on a background thread. If the flag says the marker was created, a missing
 * marker is logged as private_file_missing and the flag is cleared; otherwise the marker is
 * created and the flag is set. Any exception inside the task is dropped.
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

public final class TempFileChecker {

    public final boolean createPrivateTemp(Context context) throws IOException {
        File tempFile = new File(context.getFilesDir(), "temp");
        // Deleting first makes createNewFile return true whenever it makes a new file.
        tempFile.delete();
        return tempFile.createNewFile();
    }

    public final void verifyPrivateTempAsync(final Context context) {
        if (!MediaUtils.isPastDate("2020-07-31")) {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        RecorderPrefs prefs = new RecorderPrefs(context);
                        if (prefs.isCreatedPrivateTempFile()) {
                            if (!TempFileChecker.this.privateTempExists(context)) {
                                Analytics.logEventWithParams(
                                        context,
                                        "sys_exception",
                                        MapsKt.mapOf(TuplesKt.to("exception", "private_file_missing"))
                                );
                                prefs.setCreatedPrivateTempFile(false);
                            }
                        } else if (TempFileChecker.this.createPrivateTemp(context)) {
                            prefs.setCreatedPrivateTempFile(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    public final boolean privateTempExists(Context context) {
        return new File(context.getFilesDir(), "temp").exists();
    }
}
