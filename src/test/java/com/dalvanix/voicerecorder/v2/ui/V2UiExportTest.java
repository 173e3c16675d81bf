/*
 * Drives the v2 export screen through V2UiHost. AppCore.exporter holds the queued records, while
 * the screen lists folders from external storage and keeps a breadcrumb of the path. The export
 * dialog copies the queue into the current folder on other threads and reports back on the main
 * looper. The tests space their taps with real sleeps, because a tap too soon after the previous
 * one is ignored, and they advance the looper clock with pass.
 */
package com.dalvanix.voicerecorder.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.voicerecorder.v2.ui.activity.export.ExportActivity;

import app.model.AppCore;
import app.model.IconIds;
import app.model.ResourceIds;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The v2 export screen: the folder browser and the export dialog. */
@RunWith(RobolectricTestRunner.class)
public class V2UiExportTest {

    @After
    public void tearDown() {
        V2UiHost.tearDown();
    }

    /**
     * Measures and lays out the list each time, so rows loaded since the last call are bound
     * before being read.
     */
    private static RecyclerView laidOut(ExportActivity screen, int id) {
        RecyclerView recycler = screen.findViewById(id);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler;
    }

    @Test
    public void copiesTheQueuedRecordsIntoTheChosenFolder() throws Exception {
        // Each test sets up the host itself, because one of them needs the permissions withheld.
        V2UiHost.setUp(true);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        // The hidden folder is not listed, so Music is the only row.
        new File(Environment.getExternalStorageDirectory(), ".hidden").mkdirs();
        AppCore.exporter.reset();
        // reset empties the queue left from earlier use; two records are then queued, and their
        // files live outside the chosen folder.
        AppCore.exporter.addRecord(V2UiHost.record("2020_01_01_10_00_00.mp3", null, 1000));
        AppCore.exporter.addRecord(V2UiHost.record("2020_01_01_11_00_00.mp3", null, 2000));

        ExportActivity screen = V2UiHost.launch(ExportActivity.class);
        // The folder list is filled off the main thread, so the test waits until it has rows.
        V2UiHost.await(() -> laidOut(screen, IconIds.exportFileRecycler).getAdapter().getItemCount() > 0);
        RecyclerView folders = laidOut(screen, IconIds.exportFileRecycler);
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals("Music", ((TextView) folders.getChildAt(0).findViewById(IconIds.fileName)).getText().toString());

        // Spaces this tap from the screen's start, so it is not dropped as too soon.
        Thread.sleep(700);
        V2UiHost.click(folders.getChildAt(0).findViewById(IconIds.fileButton));
        // Advances the main looper clock by 300 ms, so delayed work from the tap runs.
        V2UiHost.pass(300);
        // The breadcrumb now holds the storage root and Music.
        assertEquals(2, laidOut(screen, IconIds.exportPathRecycler).getAdapter().getItemCount());

        Thread.sleep(700);
        // Confirm opens the export dialog and starts copying into Music.
        V2UiHost.click(screen.findViewById(IconIds.exportConfirm));
        Dialog dialog = V2UiHost.dialog();
        // Waits until the second file exists and the exporter counts both copies.
        V2UiHost.await(() -> new File(music, "2020_01_01_11_00_00.mp3").exists() && AppCore.exporter.getExportedCount() == 2);
        V2UiHost.pass(500);
        assertTrue(new File(music, "2020_01_01_10_00_00.mp3").exists());

        // The dialog's OK button closes the screen.
        V2UiHost.click(dialog.findViewById(com.dalvanix.voicerecorder.v2.R.id.export_ok));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBackTapTooSoonLeavesTheBreadcrumbAsItIs() throws Exception {
        V2UiHost.setUp(true);
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        AppCore.exporter.reset();
        ExportActivity screen = V2UiHost.launch(ExportActivity.class);
        V2UiHost.await(() -> laidOut(screen, IconIds.exportFileRecycler).getAdapter().getItemCount() > 0);
        Thread.sleep(700);
        // Enters Music, which makes the breadcrumb two entries long.
        V2UiHost.click(laidOut(screen, IconIds.exportFileRecycler).getChildAt(0).findViewById(IconIds.fileButton));
        V2UiHost.pass(300);

        // This back tap follows the last tap by only the 300 ms of looper time, so it is ignored.
        V2UiHost.click(screen.findViewById(IconIds.exportBack));
        V2UiHost.pass(300);
        assertEquals(2, screen.breadcrumbAdapter.getItemCount());
        Thread.sleep(700);
        // After a 700 ms real pause, back is accepted and the breadcrumb drops to the root alone.
        V2UiHost.click(screen.findViewById(IconIds.exportBack));
        V2UiHost.pass(300);
        assertEquals(1, screen.breadcrumbAdapter.getItemCount());
    }

    @Test
    public void cancelReportsTheExportedCount() throws Exception {
        V2UiHost.setUp(true);
        AppCore.exporter.reset();
        AppCore.exporter.addRecord(V2UiHost.record("2020_01_01_10_00_00.mp3", null, 1000));
        ExportActivity screen = V2UiHost.launch(ExportActivity.class);
        // One record is queued and the export dialog opens at once.
        V2UiHost.click(screen.findViewById(IconIds.exportConfirm));
        V2UiHost.click(V2UiHost.dialog().findViewById(com.dalvanix.voicerecorder.v2.R.id.export_negative));
        // The toast reports the count exported so far, zero here, and the screen closes.
        assertEquals(screen.getString(ResourceIds.exportedToast, 0), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // the record waiting out its pause when cancel came is not copied after the count was told
        Thread.sleep(300);
        V2UiHost.pass(300);
        assertEquals(0, AppCore.exporter.getExportedCount());
    }

    @Test
    public void deniedStoragePermissionLeaves() {
        // false withholds the permissions, so the screen must ask for storage access.
        V2UiHost.setUp(false);
        ExportActivity screen = V2UiHost.launch(ExportActivity.class);
        // Delivers a result in which the only permission is denied (-1 is
        // PackageManager.PERMISSION_DENIED).
        screen.onRequestPermissionsResult(9527, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        V2UiHost.idle();
        assertEquals(screen.getString(ResourceIds.storagePermissionDenied), ShadowToast.getTextOfLatestToast());
        // A denial shows the toast and closes the screen.
        assertTrue(screen.isFinishing());
    }
}
