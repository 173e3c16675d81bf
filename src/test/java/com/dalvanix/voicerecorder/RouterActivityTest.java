/*
 * Robolectric tests for how RouterActivity routes a launch. A v1 user, with no mode chosen and v1
 * data in RecordingDatabase, gets the upgrade page. Confirming it copies v1 recordings and
 * categories into the v2 storage, switches the app to v2, opens SplashActivity and finishes. A
 * failed copy offers a retry, and too little space offers leaving. A new install skips the page.
 * The tests set up state in a fixed order: seed v1 data, call restartAsV1User, register free
 * space, then launch.
 */
package com.dalvanix.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.mode.AppModePrefs;
import app.model.AppCore;
import app.model.IconIds;
import app.prefs.RecorderPrefs;
import app.prefs2.AppPrefs;
import app.recording.database.RecordingDatabase;
import app.storage2.RecordStorage;
import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.ui.activity.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The launcher: the v1-to-v2 upgrade page, or straight to the splash screen of the mode in use. */
@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves only the main looper's clock, running tasks posted or delayed within the span. The
     * calling thread does not sleep, so background work makes no progress here.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the upgrade's coroutines run until the activity finishes or a dialog comes up. */
    private static void awaitUpgrade(RouterActivity activity) throws InterruptedException {
        // Each round sleeps 50 ms of real time so background upgrade work can advance, then runs
        // 50 ms of looper time to deliver its main-thread results. The loop gives up after 200
        // rounds, about 10 s. Any latest dialog ends the wait, even a stale one.
        for (int i = 0; i < 200 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            pass(50);
        }
    }

    private void freeSpace(long bytes) {
        // Converts bytes to whole blocks, truncating, so freeSpace(0) registers zero blocks. The
        // stats apply only to the v2 records directory, so a space check on that path sees this
        // amount.
        int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(RecordStorage.INSTANCE.getRecordsDir(), blocks, blocks, blocks);
    }

    /** A v1 recording in the category "Work", with its file when asked. */
    private File v1Recording(boolean withFile) throws Exception {
        // The row is inserted even when no file is written. The failure test relies on that,
        // because its row then points at a missing file.
        File file = new File(app.getExternalFilesDir(null), "memo.mp3");
        if (withFile) {
            Files.write(file.toPath(), new byte[4096]);
        }
        RecordingDatabase database = new RecordingDatabase(app);
        long id = database.insertRecording("memo", file.getAbsolutePath(), 12_000, 4096, 1_000);
        // "Work" is both added as a category and assigned to the row, so the upgrade has a
        // category to copy, which the first test finds by name.
        database.addDescription("Work");
        database.updateDescription(id, "Work");
        return file;
    }

    /** A v1 user: the app starts again over the v1 data, as before any mode was chosen. */
    private void restartAsV1User() {
        AppModePrefs.INSTANCE.setModeChosen(false);
        AppModePrefs.INSTANCE.setUsingV2(false);
        // Clears both mode flags and reruns the application's startup with them, so the app starts
        // as a v1 user would.
        app.onCreate();
    }

    private RouterActivity launch() {
        RouterActivity activity = Robolectric.buildActivity(RouterActivity.class).setup().get();
        // setup() runs the activity to resumed. The 400 ms of looper time then lets work it
        // posted, such as routing or showing the page, run.
        pass(400);
        return activity;
    }

    private static void click(Dialog dialog, int id) {
        // After the click, 500 ms of looper time runs the dialog's handlers and whatever they
        // post.
        dialog.findViewById(id).performClick();
        pass(500);
    }

    @Test
    public void upgradeCopiesTheV1DataIntoTheV2StoreAndOpensTheV2Splash() throws Exception {
        // One v1 open is counted before the upgrade, and the test later expects the v2 AppPrefs
        // open count to be 1.
        new RecorderPrefs(app).incrementAppOpenCount();
        File v1File = v1Recording(true);
        restartAsV1User();
        // With 1,000,000,000 bytes free, the space check passes and the copy proceeds.
        freeSpace(1_000_000_000L);
        RouterActivity activity = launch();

        activity.findViewById(R.id.upgrade_positive_button).performClick();
        // back while the upgrade runs only shows a toast
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.upgrade_back_key_toast), ShadowToast.getTextOfLatestToast());
        awaitUpgrade(activity);

        assertTrue(activity.isFinishing());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.upgrade_progress_text)).getText().toString());
        assertTrue(AppModePrefs.INSTANCE.isUsingV2());
        assertEquals(1, AppPrefs.INSTANCE.getOpenCount());
        assertEquals("Work", AppCore.storage.getCategories().findByName("Work").getName());
        List<Record> records = AppCore.storage.getRecords().listByCategoryName("Work");
        assertEquals(1, records.size());
        File copy = new File(records.get(0).getPath());
        // The copy sits in the v2 records directory while the v1 file still exists, so the upgrade
        // copies the file and leaves the original in place.
        assertEquals(RecordStorage.INSTANCE.getRecordsDir(), copy.getParentFile());
        assertTrue(copy.isFile() && v1File.isFile());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooLittleSpaceShowsTheStorageDialogAndLeaveClosesTheApp() throws Exception {
        v1Recording(true);
        restartAsV1User();
        // With zero blocks free, the storage dialog shows right after the click, so no
        // awaitUpgrade is needed.
        freeSpace(0);
        RouterActivity activity = launch();
        activity.findViewById(R.id.upgrade_positive_button).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.upgrade_button_leave),
                ((TextView) dialog.findViewById(IconIds.dialog_negative_text)).getText().toString());
        // The leave button carries the dialogCancel id. Leaving finishes the activity, starts no
        // screen and keeps the app in v1 mode.
        click(dialog, IconIds.dialogCancel);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(AppModePrefs.INSTANCE.isUsingV2());
    }

    @Test
    public void aFailedUpgradeRollsBackAndOffersRetry() throws Exception {
        // The row's file is absent, so copying it fails. Afterwards the v2 store holds no "Work"
        // record, which shows the partial copy was rolled back.
        File v1File = v1Recording(false);
        restartAsV1User();
        freeSpace(1_000_000_000L);
        RouterActivity activity = launch();
        activity.findViewById(R.id.upgrade_positive_button).performClick();
        awaitUpgrade(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upgrade_error_dialog_title),
                ((TextView) dialog.findViewById(IconIds.dialog_title)).getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(0, AppCore.storage.getRecords().listByCategoryName("Work").size());

        // with the file back, retry succeeds
        Files.write(v1File.toPath(), new byte[4096]);
        // Without this reset, awaitUpgrade would see the old error dialog as the latest one and
        // return at once.
        ShadowDialog.reset();
        click(dialog, IconIds.dialog_positive);
        awaitUpgrade(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1, AppCore.storage.getRecords().listByCategoryName("Work").size());
    }

    @Test
    public void aNewInstallGoesStraightToTheV2SplashOnEveryLaunch() {
        // A fresh test application already has a mode chosen, which is the new-install path.
        assertTrue(AppModePrefs.INSTANCE.isModeChosen());
        // Two launches check that the upgrade page never comes up and that each launch routes to
        // the splash screen again.
        for (int launch = 0; launch < 2; launch++) {
            RouterActivity activity = launch();
            assertNull(activity.findViewById(R.id.upgrade_positive_button));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void leaveOnTheUpgradePageClosesWithoutOpeningAScreen() {
        // Only the v1 open count is seeded here, with no recording, and the upgrade page still
        // shows.
        new RecorderPrefs(app).incrementAppOpenCount();
        restartAsV1User();
        RouterActivity activity = launch();
        activity.findViewById(R.id.upgrade_negative_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
