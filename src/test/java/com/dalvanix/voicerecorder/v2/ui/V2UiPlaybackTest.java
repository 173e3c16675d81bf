/*
 * Robolectric tests for PlaybackActivity: the player controls, stepping through one category, and
 * rename, delete, share, category, ringtone, cut and export. setUp stores three records: `first`
 * and `second` under Work, with durations 3000 and 2000, and one with no category. It registers
 * the test on the default EventBus so that each RecordEvent lands in `events`, and tearDown
 * unregisters it before V2UiHost cleanup. open() launches the screen with the same string extras
 * the list page sends. state() reads the ShadowMediaPlayer state of the screen's current player,
 * so it is called only once a player exists.
 */
package com.dalvanix.voicerecorder.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvanix.voicerecorder.R;
import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.ui.activity.PlaybackActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.export.ExportActivity;
import com.mivelor.audioeditor.RingdroidEditActivity;

import app.model.AppCore;
import app.model.IconIds;
import app.model2.RecordEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The v2 playback screen. */
@RunWith(RobolectricTestRunner.class)
public class V2UiPlaybackTest {
    private Application app;
    private Record first;
    private Record second;
    private PlaybackActivity screen;
    /**
     * Events are kept in arrival order. The tests read events.get(0), the first event posted since
     * registration.
     */
    private final List<RecordEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(RecordEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = V2UiHost.setUp(true);
        first = V2UiHost.record("2020_01_01_12_00_00.mp3", "Work", 3000);
        second = V2UiHost.record("2020_01_01_11_00_00.mp3", "Work", 2000);
        V2UiHost.record("2020_01_01_10_00_00.mp3", null, 1000);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        V2UiHost.tearDown();
    }

    private void open(Record record, boolean autoStart) {
        // Id and auto-start go in as strings, not as a long and a boolean. The category is always
        // Work, so navigation stays among the two Work records.
        Intent intent = new Intent(app, PlaybackActivity.class)
                .putExtra("arg_record_id", String.valueOf(record.getId()))
                .putExtra("arg_auto_start", String.valueOf(autoStart))
                .putExtra("arg_current_category", "Work");
        screen = V2UiHost.launch(Robolectric.buildActivity(PlaybackActivity.class, intent));
    }

    private ShadowMediaPlayer.State state() {
        return shadowOf(screen.getPlayer()).getState();
    }

    @Test
    public void playsPausesResumesAndSeeks() {
        open(second, true);
        // With auto-start on, the player is already started once the launch returns.
        assertEquals(ShadowMediaPlayer.State.STARTED, state());

        // The single play button toggles between pause and resume.
        V2UiHost.click(screen.findViewById(R.id.playback_play));
        assertEquals(ShadowMediaPlayer.State.PAUSED, state());
        V2UiHost.click(screen.findViewById(R.id.playback_play));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());

        V2UiHost.click(screen.findViewById(R.id.playback_forward));
        // Positions are checked within 300 ms. One forward lands near 5000, and two rewinds from
        // there must end at 0.
        assertEquals(5000, screen.getPlayer().getCurrentPosition(), 300);
        V2UiHost.click(screen.findViewById(R.id.playback_rewind));
        V2UiHost.click(screen.findViewById(R.id.playback_rewind));
        assertEquals(0, screen.getPlayer().getCurrentPosition(), 300);

        SeekBar bar = screen.findViewById(R.id.playback_seek);
        assertEquals(60_000, bar.getMax());
        bar.setProgress(30_000);
        // Setting the progress alone does not seek. The test finishes the drag by calling
        // onStopTrackingTouch through the shadow's listener, and then idles so that the seek to 30
        // 000 is applied.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        V2UiHost.idle();
        assertEquals(30_000, screen.getPlayer().getCurrentPosition(), 300);
    }

    @Test
    public void waitsForPlayWithoutAutoStart() {
        open(second, false);
        // Without auto-start there is no player at all until play is pressed.
        assertEquals(null, screen.getPlayer());
        V2UiHost.click(screen.findViewById(R.id.playback_play));
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
    }

    @Test
    public void nextAndPreviousStayInTheCategory() {
        open(second, false);
        // `second`, named 11:00, is the last Work record, so next keeps it. The 10:00 record has
        // no category and is never reached.
        V2UiHost.click(screen.findViewById(R.id.playback_next));
        assertEquals(second.getId(), screen.getRecord().getId());
        V2UiHost.click(screen.findViewById(R.id.playback_previous));
        // Previous moves to `first` and starts playback. A second previous stays on `first`, since
        // nothing in Work comes before it.
        assertEquals(first.getId(), screen.getRecord().getId());
        assertEquals(ShadowMediaPlayer.State.STARTED, state());
        V2UiHost.click(screen.findViewById(R.id.playback_previous));
        assertEquals(first.getId(), screen.getRecord().getId());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesFileAndRow() {
        open(second, false);
        String oldPath = second.getPath();
        screen.showRenameDialog();
        Dialog dialog = V2UiHost.dialog();
        EditText input = dialog.findViewById(R.id.rename_input);
        // The field is filled with the name minus its ".mp3". The counter shows its 19 characters:
        // 4+1+2+1+2+1+2+1+2+1+2.
        assertEquals("2020_01_01_11_00_00", input.getText().toString());
        assertEquals("19", ((TextView) dialog.findViewById(IconIds.lengthCounter)).getText().toString());

        // A name of one blank is refused with a toast, and nothing is renamed.
        input.setText(" ");
        V2UiHost.click(dialog.findViewById(R.id.rename_save));
        assertEquals(screen.getString(R.string.v2_playback_rename_empty), ShadowToast.getTextOfLatestToast());

        input.setText("Meeting/");
        // The field drops the typed "/". Saving then keeps the ".mp3" extension, moves the file to
        // the new path and posts RENAMED.
        assertEquals("Meeting", input.getText().toString());
        V2UiHost.click(dialog.findViewById(R.id.rename_save));
        Record renamed = AppCore.storage.getRecords().findById(second.getId());
        assertEquals("Meeting.mp3", renamed.getName());
        assertTrue(new File(renamed.getPath()).exists());
        assertFalse(new File(oldPath).exists());
        assertEquals(RecordEvent.ActionType.RENAMED, events.get(0).getAction());
    }

    @Test
    public void deleteRemovesFileAndRow() {
        open(second, true);
        screen.confirmDelete();
        // Confirming the delete dialog removes the row and the file, posts DELETED and finishes
        // the screen.
        V2UiHost.click(V2UiHost.dialog().findViewById(IconIds.dialog_positive));
        assertEquals(null, AppCore.storage.getRecords().findById(second.getId()));
        assertFalse(new File(second.getPath()).exists());
        assertEquals(RecordEvent.ActionType.DELETED, events.get(0).getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() {
        open(second, false);
        screen.shareRecord();
        // The ACTION_SEND intent is wrapped in a chooser and is read back from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dalvanix.voicerecorder.fileProvider", stream.getAuthority());
    }

    @Test
    public void categoryPickerMovesTheRecordOrRemovesItsCategory() {
        open(second, false);
        screen.showCategoryPicker();
        ((EditText) V2UiHost.dialog().findViewById(IconIds.categoryDialogInput)).setText("Trips");
        // A typed category that does not exist yet is still saved on the record.
        V2UiHost.click(V2UiHost.dialog().findViewById(IconIds.categoryDialogConfirm));
        assertEquals("Trips", AppCore.storage.getRecords().findById(second.getId()).getCategory());

        // the name field takes the focus and clears the choice: confirming removes the category
        screen.showCategoryPicker();
        Dialog dialog = V2UiHost.dialog();
        // Laying out the dialog's decor view and idling lets the focus change run before confirm.
        // The stored category then reads as an empty string, not null.
        dialog.getWindow().getDecorView().layout(0, 0, 1000, 2000);
        V2UiHost.idle();
        V2UiHost.click(dialog.findViewById(IconIds.categoryDialogConfirm));
        assertEquals("", AppCore.storage.getRecords().findById(second.getId()).getCategory());
    }

    /** The host's media store: it takes new audio rows and reports their type. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        /**
         * Each insert returns the table URI with id 1 appended, so the ringtone code gets a
         * non-null row URI. The stub's query returns null and its delete and update return 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void ringtoneMenuSetsTheDefaultSound() {
        // The stub is set up under "media" and also registered with the shadow resolver under
        // "0@media", so both forms of the media authority reach it.
        ShadowContentResolver.registerProviderInternal("0@media",
                Robolectric.setupContentProvider(MediaStoreProvider.class, "media"));
        open(second, false);
        screen.showRingtoneDialog();
        // Choosing ALARM copies the file into the public Alarms folder, sets a default alarm URI
        // and closes the dialog.
        V2UiHost.choose(V2UiHost.dialog().findViewById(R.id.ringtone_item_holder), "ALARM");
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), second.getName());
        assertTrue(copy.exists());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertFalse(V2UiHost.dialog().isShowing());
    }

    @Test
    public void cutSavesTheEditorsFileAsANewRecord() throws Exception {
        open(second, true);
        // startCut releases the player, which becomes null, and starts the editor for a result
        // with the record's own file as its data.
        screen.startCut();
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RingdroidEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(second.getPath(), edit.getData().getPath());
        assertEquals(null, screen.getPlayer());

        // Stands in for the editor's output: a 512-byte file beside the original, under the
        // record's name with "_cut" added.
        File cut = new File(new File(second.getPath()).getParentFile(), "2020_01_01_11_00_00_cut.mp3");
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(new byte[512]);
        }
        // The editor reports its duration in seconds: 1.5 becomes a 1500 ms record. The new record
        // keeps the Work category, becomes the screen's record and posts CREATED.
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(cut)).putExtra(RingdroidEditActivity.EXTRA_CUT_DURATION, 1.5));
        Record created = screen.getRecord();
        assertEquals(cut.getAbsolutePath(), created.getPath());
        assertEquals(1500, created.getDuration());
        assertEquals("Work", created.getCategory());
        assertEquals(RecordEvent.ActionType.CREATED, events.get(0).getAction());
    }

    @Test
    public void exportQueuesThisRecord() {
        open(second, false);
        // Exporting from this screen queues only this record and opens ExportActivity.
        screen.exportRecord();
        assertEquals(1, AppCore.exporter.getRecordCount());
        assertEquals(ExportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
