/*
 * Drives SettingsActivity and the screens it opens: the format and quality dialogs, the folder
 * chooser, the navigation items, category renaming and deletion, and export and import. Background
 * work is met with waitFor, which alternates real sleeps with draining the main looper, so results
 * posted back from pool threads get applied. audio writes small files and registers a 3000 ms
 * duration for each, and the export and import tests register StatFs figures for the folders
 * involved. The category test also watches EventBus, through the Events subscriber, for what the
 * rename and delete post.
 */
package com.dalvanix.voicerecorder.v1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvanix.voicerecorder.v1.feedback.FeedbackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.main.DrawableIds2;
import app.main.ViewIds;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.recording.data.NameHolder;
import app.recording.data.StringPair;
import app.recording.database.RecordingDatabase;

@RunWith(RobolectricTestRunner.class)
public class V1OtherSettingsTest {
    public final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs every task already queued on the main looper; Robolectric does not run them by itself.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work started on pool threads. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Allows at most 500 rounds of 10 ms, about five seconds. Each round sleeps so the pool
        // thread can get ahead, then idles so whatever it posted to the main thread runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test when the wait ran out, instead of letting it go on with the condition
        // false.
        assertTrue(condition.getAsBoolean());
    }

    /** An audio file whose duration the host reports. */
    public File audio(File dir, String name) throws Exception {
        // Makes the folder first, so callers may pass one that does not exist yet.
        dir.mkdirs();
        File file = new File(dir, name);
        // The 1000 zero bytes only give the file a size; its duration comes from the shadow below.
        java.nio.file.Files.write(file.toPath(), new byte[1000]);
        // Registers "3000" as the duration, in milliseconds, that the retriever reports for a data
        // source built from this file's URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        return file;
    }

    @Test
    public void formatAndQualityAreSaved() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.formatItem.performClick();
        // The format dialog's buttons are reached through the view with id 100, whose parent is
        // the RadioGroup that holds every format button.
        RadioGroup formats = (RadioGroup) ((Dialog) ShadowDialog.getLatestDialog()).findViewById(100).getParent();
        for (int i = 0; i < formats.getChildCount(); i++) {
            RadioButton button = (RadioButton) formats.getChildAt(i);
            // Matches the button by its label, so the test does not depend on the order of the
            // buttons.
            if (button.getText().toString().equals("m4a")) button.performClick();
        }
        assertEquals("m4a", RecorderSettings.getAudioFormat(context));

        settings.qualityItem.performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(DrawableIds2.qualityLow).performClick();
        // The low quality choice is stored as a sample rate of 11025, and the item's content label
        // shows it with an "Hz" suffix.
        assertEquals(11025, RecorderSettings.getSampleRate(context));
        assertEquals("11025Hz", ((TextView) settings.qualityItem.findViewById(DrawableIds2.settingsContent)).getText().toString());
    }

    @Test
    public void theStorageFolderIsChosenWithTheFolderChooser() {
        File root = Environment.getExternalStorageDirectory();
        // Music is created before the activity starts, so the chooser lists it when it opens.
        new File(root, "Music").mkdirs();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.folderItem.performClick();
        // Lets the chooser dialog show before its list is read.
        idle();
        Dialog chooser = settings.folderDialog.getDialog();
        ListView list = chooser.findViewById(net.rdrei.android.dirchooser.R.id.directoryList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Clicking the Music row moves the chooser into that folder before the confirm button
            // is pressed.
            if ("Music".equals(list.getAdapter().getItem(i).toString())) shadowOf(list).performItemClick(i);
        }
        chooser.findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();

        // The saved path is a VoiceRecorder folder inside the chosen one, and the next assertion
        // requires that it was also created.
        String chosen = new File(new File(root, "Music"), "VoiceRecorder").getAbsolutePath();
        assertEquals(chosen, new RecorderPrefs(context).getFilePath());
        assertTrue(new File(chosen).isDirectory());
    }

    @Test
    public void eachItemOpensItsScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Matched by index with screens below: each item must start the activity at the same
        // position.
        int[] items = {DrawableIds2.categoryItem, DrawableIds2.importExportItem, DrawableIds2.feedbackItem,
                DrawableIds2.aboutItem, DrawableIds2.exportItem, DrawableIds2.importItem};
        Class<?>[] screens = {ManageCategoryActivity.class, ImportExportActivity.class, FeedbackActivity.class,
                AboutActivity.class, ExportActivity.class, ImportActivity.class};
        for (int i = 0; i < items.length; i++) {
            settings.findViewById(items[i]).performClick();
            // Each click queues exactly one intent, which is popped here before the next click.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        settings.findViewById(DrawableIds2.shareItem).performClick();
        // Share starts a chooser; the ACTION_SEND intent it wraps is carried in EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dalvanix.voicerecorder"));
    }

    /**
     * Records the events it receives, in arrival order, as strings: a StringPair becomes
     * "first>second" and a NameHolder becomes "-name".
     */
    public static class Events {
        public final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(StringPair event) {
            posted.add(event.first + ">" + event.second);
        }

        @Subscribe
        public void on(NameHolder event) {
            posted.add("-" + event.name);
        }
    }

    @Test
    public void categoriesAreRenamedAndDeleted() throws Exception {
        RecordingDatabase db = new RecordingDatabase(context);
        long id = db.insertRecording("a.mp3", "/x/a.mp3", 1000, 10, 1);
        // Work belongs to the recording, while Home is added with no recording, so both kinds of
        // category appear as rows.
        db.updateDescription(id, "Work");
        db.addDescription("Home");
        Events events = new Events();
        // Registered before the activity starts, so every event posted by the rename and the
        // delete is caught.
        EventBus.getDefault().register(events);
        ManageCategoryActivity manage = Robolectric.buildActivity(ManageCategoryActivity.class).setup().get();
        assertEquals(2, manage.listContainer.getChildCount());

        // rows are sorted: Home, Work
        manage.listContainer.getChildAt(1).findViewById(app.voice.recorder.core.R.id.more_button).performClick();
        // Runs the rename menu item's handler the same way a tap on it would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(app.voice.recorder.core.R.id.rename, 0);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(app.voice.recorder.core.R.id.folder_name_text_field)).setText("Office");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Renaming the category rewrites the description on the recording that used it.
        assertEquals("Office", db.findById(id).getDescription());

        // After the rename the sorted rows are Home, Office, so row 0 is still Home.
        manage.listContainer.getChildAt(0).findViewById(app.voice.recorder.core.R.id.more_button).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(app.voice.recorder.core.R.id.delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued on the main looper by the delete run before the checks.
        idle();

        assertEquals(java.util.Arrays.asList("Office"), db.getCategories());
        assertEquals(1, manage.listContainer.getChildCount());
        // The rename posted the pair (old name, new name), and the delete then posted the removed
        // name, in that order.
        assertEquals(java.util.Arrays.asList("Work>Office", "-Home"), events.posted);
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void exportCopiesTheRecordingsIntoTheChosenFolder() throws Exception {
        // The records folder under the files directory is where the export screen finds
        // recordings; both files here are counted.
        File records = new File(context.getFilesDir(), "records");
        audio(records, "a.mp3");
        audio(records, "b.m4a");
        // Gives external storage 1000 blocks of every kind, so free-space queries for that volume
        // return a figure.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        // countView is filled only once the background scan has finished, so its text marks that
        // the file list is ready.
        waitFor(() -> export.countView.getText().length() > 0);
        assertEquals(2, export.files.size());

        File target = new File(Environment.getExternalStorageDirectory(), "Backup");
        target.mkdirs();
        // Calls the chooser callback directly instead of going through the folder dialog.
        export.onSelectDirectory(target.getAbsolutePath());
        export.exportButton.performClick();
        // The screen finishes itself once the copy is over.
        waitFor(export::isFinishing);
        idle();
        assertTrue(new File(target, "a.mp3").exists());
        assertTrue(new File(target, "b.m4a").exists());
        assertEquals(100, export.progressBar.getProgress());
        // Both copies succeeded, so progress reads 100 and the counter reads "2/2".
        assertEquals("2/2", export.progressCountView.getText().toString());
    }

    @Test
    public void exportRefusesAFolderItCannotWriteAndTellsOfFailedCopies() throws Exception {
        audio(new File(context.getFilesDir(), "records"), "a.mp3");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        waitFor(() -> export.countView.getText().length() > 0);

        // readable, but not writable even by root
        export.onSelectDirectory("/proc/self");
        assertEquals(context.getString(app.main.StringIds.folderNotWritable), ShadowToast.getTextOfLatestToast());
        // A folder it cannot write to leaves the export button hidden.
        assertFalse(export.exportButton.getVisibility() == android.view.View.VISIBLE);

        File target = new File(Environment.getExternalStorageDirectory(), "Gone");
        target.mkdirs();
        export.onSelectDirectory(target.getAbsolutePath());
        // The folder is removed after it was accepted, so the copies fail only when the export
        // runs, and the screen reports exportFailed.
        target.delete();
        export.exportButton.performClick();
        waitFor(export::isFinishing);
        idle();
        assertEquals(context.getString(app.main.StringIds.exportFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importCopiesTheAudioFilesInAsNewRows() throws Exception {
        File source = new File(Environment.getExternalStorageDirectory(), "Old");
        File records = new File(context.getFilesDir(), "records");
        for (String name : new String[]{"x.mp3", "y.mp3"}) {
            // Each name is written and described in the source folder.
            audio(source, name);
            // The same name is also described under records and then deleted, so the imported copy
            // at that path gets a duration while no file is there beforehand.
            audio(records, name).delete();
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Imports land under the data directory, so its free space is registered as well.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        ImportActivity imports = Robolectric.buildActivity(ImportActivity.class).setup().get();

        imports.onSelectDirectory(source.getAbsolutePath());
        // The import button shows only after the scan of the selected folder has finished.
        waitFor(() -> imports.importButton.getVisibility() == android.view.View.VISIBLE);
        imports.importButton.performClick();
        waitFor(imports::isFinishing);
        idle();

        // Imported rows carry an empty description, so both rows are found under "".
        List<app.recording.model.Recording> rows = new RecordingDatabase(context).findAllByDescription("");
        assertEquals(2, rows.size());
        // The row points at a copy inside records, not at the source file.
        assertTrue(rows.get(0).getFilePath().startsWith(new File(context.getFilesDir(), "records").getAbsolutePath()));
        assertEquals("2/2", imports.progressCountView.getText().toString());
    }
}
