/*
 * Tests the v1 start-up chain under Robolectric. The splash screen picks its next screen once its
 * delay has passed, acts on permission answers when it resumes, and the update screen migrates
 * recordings listed in a version-1 database. oldDatabase builds that legacy state by hand: a
 * three-byte .mp4 file and a saved_recordings.db at version 1 with one row pointing to it. Both
 * the splash's choice and the update depend on that state. Each screen's outcome is read from the
 * next activity it started.
 */
package com.dalvanix.voicerecorder.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dalvanix.voicerecorder.v1.activity.MainActivity;
import com.dalvanix.voicerecorder.v1.activity.SplashActivity;
import com.dalvanix.voicerecorder.v1.activity.UpdateActivity;

import app.prefs.RecorderPrefs;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The v1 splash screen and the one-time update of first-version recordings. */
@RunWith(RobolectricTestRunner.class)
public class V1MainStartTest {

    /** Writes a saved_recordings.db at version 1 that lists one old .mp4 recording. */
    private static File oldDatabase(Application app) throws Exception {
        // The file sits in the folder getFilePath returns, which is where the update later finds
        // and renames it.
        File old = new File(new RecorderPrefs(app).getFilePath(), "talk_2019.mp4");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[] {1, 2, 3});
        File path = app.getDatabasePath("saved_recordings.db");
        path.getParentFile().mkdirs();
        // The table is created directly with SQLiteDatabase rather than RecordingDatabase, so the
        // file keeps the old schema and the version set below.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE recordings (_id INTEGER PRIMARY KEY, recording_name TEXT, file_path TEXT,"
                + " length INTEGER, size INTEGER, time_added INTEGER, description TEXT, location TEXT)");
        ContentValues row = new ContentValues();
        row.put("recording_name", old.getName());
        row.put("file_path", old.getAbsolutePath());
        db.insert("recordings", null, row);
        // Version 1 is what leads the splash to the update screen in the test below.
        db.setVersion(1);
        db.close();
        return old;
    }

    private static String nextScreen(Activity activity) {
        // Takes the next started intent and returns its target class name; a second call sees the
        // intent after it, or null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensTheUpdateForAVersionOneDatabaseElseTheMainScreen() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds of looper time lets the splash delay run out and the next screen start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), nextScreen(first));
        assertTrue(first.isFinishing());

        // Adding the old database between the two launches is the only difference, so the second
        // splash's choice of UpdateActivity comes from the version-1 file.
        oldDatabase(app);
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(UpdateActivity.class.getName(), nextScreen(second));
    }

    @Test
    public void aPermissionAnswerIsActedOnOnceWhenTheSplashResumes() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With both permissions denied, the splash cannot go on to the main screen.
        shadowOf(app).denyPermissions(perms);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // back from the settings page still denied: one rationale dialog
        controller.pause();
        // 456 is the request code for the return from the settings page; the answer is expected to
        // be acted on once, around the resume that follows.
        splash.onActivityResult(456, Activity.RESULT_CANCELED, null);
        controller.resume();
        // A single dialog shows the denied answer was handled once, not again on resume.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // granted in the system dialog: the main screen opens once
        shadowOf(app).grantPermissions(perms);
        // Clearing the earlier started activities means the two checks below see only what the
        // permission answer triggers.
        shadowOf(splash).clearNextStartedActivities();
        controller.pause();
        // 97 is the permission request code, and each result of 0 is PERMISSION_GRANTED.
        splash.onRequestPermissionsResult(97, perms, new int[] {0, 0});
        controller.resume();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        // No second intent: the main screen was opened only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void updateMovesOldRecordingsIntoTheFolderAsM4a() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        File old = oldDatabase(app);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // Waits up to 50 steps of 100 ms, 5 s in all, for the update to report progress, then
        // another 1100 ms for it to finish and move on.
        for (int i = 0; i < 50 && update.progress == 0; i++) {
            V1MainHost.pass(100);
        }
        V1MainHost.pass(1100);

        // The update renames the file to .m4a in the same folder, and the row's path and name
        // follow the new file.
        File moved = new File(new RecorderPrefs(app).getFilePath(), "talk_2019.m4a");
        assertTrue(moved.exists());
        assertFalse(old.exists());
        Recording row = new RecordingDatabase(app).findAllByDescription("").get(0);
        assertEquals(moved.getAbsolutePath(), row.getFilePath());
        assertEquals("talk_2019.m4a", row.getName());
        assertEquals(MainActivity.class.getName(), nextScreen(update));
    }
}
