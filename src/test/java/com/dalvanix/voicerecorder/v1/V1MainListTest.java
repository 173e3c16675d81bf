/*
 * Robolectric tests for the v1 main screen's recordings list. setUp seeds two recording files and
 * one database row whose file does not exist, opens MainActivity and switches its pager to the
 * list page. The tests then drive the options menu and the category dialog, through choose. They
 * check the list contents, filtering by category, and the selection-mode actions share, move and
 * delete.
 */
package com.dalvanix.voicerecorder.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.voicerecorder.v1.activity.MainActivity;

import app.main.ViewIds;
import app.prefs.RecorderPrefs;
import app.recording.database.RecordingDatabase;
import app.records.RecordAdapter;
import app.voice.recorder.core.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The list page of the v1 main screen. */
@RunWith(RobolectricTestRunner.class)
public class V1MainListTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecordingDatabase db;
    private File work;
    private File other;

    @Before
    public void setUp() throws Exception {
        // Reports 4,000,000,000 free bytes and a 2000 ms media duration.
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        // The folder comes from RecorderPrefs and is created first, because the seeded files are
        // written into it.
        File folder = new File(new RecorderPrefs(app).getFilePath());
        folder.mkdirs();
        db = new RecordingDatabase(app);
        work = recording(folder, "2020_01_01_10_00_00.mp3");
        other = recording(folder, "2020_01_01_11_00_00.mp3");
        // Only work gets the category "Work", so filtering yields one recording in each group.
        db.updateDescription(db.findByFilePath(work.getAbsolutePath()).getId(), "Work");
        // This row has no file on disk. The list still shows only two items, work and other.
        db.insertRecording("gone.mp3", new File(folder, "gone.mp3").getAbsolutePath(), 1000, 10, 3);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Switches the pager to the list page, then idles the looper so the fragment can load its
        // adapter.
        main.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File recording(File folder, String name) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // Each row records the file's 3-byte size and its lastModified time.
        db.insertRecording(name, file.getAbsolutePath(), 2000, 3, file.lastModified());
        return file;
    }

    @After
    public void tearDown() {
        // Runs the remaining lifecycle steps so every test ends with a destroyed activity.
        controller.pause().stop().destroy();
    }

    /** Picks the radio button at the given index in the category dialog the menu item opens. */
    private void choose(int menuItem, int index, String customName) {
        shadowOf(main).clickMenuItem(menuItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup choices = dialog.findViewById(ViewIds.radioGroup);
        // A negative index counts from the end. For example, with 4 choices an index of -1 selects
        // child 3, the last option, which the tests pair with a custom name.
        choices.check(choices.getChildAt(index < 0 ? choices.getChildCount() + index : index).getId());
        if (customName != null) {
            ((EditText) dialog.findViewById(ViewIds.customNameInput)).setText(customName);
        }
        // Confirms the dialog, then idles the looper so the resulting list update and title change
        // run before the asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purgesMissingFilesAndFiltersByCategory() {
        RecordAdapter adapter = main.recordingsFragment.adapter;
        assertEquals(2, db.findAllByDescription("").size());
        assertEquals(2, adapter.getItemCount());

        // Choice 2 is "Work" and choice 1 is "Uncategorized". The title reads the category name
        // followed by its count in parentheses.
        choose(R.id.action_filter, 2, null);
        assertEquals(1, adapter.getItemCount());
        assertEquals(work.getName(), adapter.getRecord(0).getName());
        assertEquals("Work (1)", main.getSupportActionBar().getTitle().toString());

        choose(R.id.action_filter, 1, null);
        assertEquals(other.getName(), adapter.getRecord(0).getName());
        assertEquals("Uncategorized (1)", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void selectionSharesMovesAndDeletesRecordings() {
        RecyclerView list = main.recordingsFragment.getView().findViewById(app.main.DrawableIds2.recordingsList);
        // The RecyclerView must be measured and laid out at 1000 by 1000 so that it creates view
        // holders. Without that, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.selectionMode);
        // With selection mode on, this menu item leaves the adapter holding both records.
        shadowOf(main).clickMenuItem(R.id.action_filter_star);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.recordingsFragment.adapter.records.size());

        shadowOf(main).clickMenuItem(R.id.action_star);
        shadowOf(Looper.getMainLooper()).idle();
        // Sharing starts a chooser that wraps an ACTION_SEND_MULTIPLE intent with two streams, so
        // both recordings are selected.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Choosing the last option with "Home" moves both selected rows to that category and ends
        // selection mode.
        choose(R.id.action_move, -1, "Home");
        assertEquals(2, db.findAllByDescription("Home").size());
        assertFalse(main.selectionMode);

        shadowOf(main).clickMenuItem(R.id.action_filter_star);
        // Delete asks for confirmation first. Confirming removes the rows and the files on disk.
        shadowOf(main).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.findAllByDescription("").size());
        assertFalse(work.exists() || other.exists());
    }
}
