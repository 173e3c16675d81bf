/*
 * Exercises the v1 playback screen against real MP3 files and database rows under Robolectric. add
 * writes an MP3 into files/records, registers its duration with the shadow media player and
 * inserts a row with an increasing time, optionally in a category. open then launches
 * VoicePlayActivity for that id and category. Tests drive the screen through its buttons, menu
 * items and dialogs, and check the player position, the current record, the files on disk and the
 * rows. The cut test also builds the editor from the player's request and hands the editor's
 * result back.
 */
package com.dalvanix.voicerecorder.v1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalvanix.voicerecorder.R;
import com.mivelor.audioeditor.RingdroidEditActivity;
import com.mivelor.audioeditor.V1OtherEditorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import app.main.DrawableIds;
import app.prefs.RecorderPrefs;
import app.recording.database.RecordingDatabase;

@RunWith(RobolectricTestRunner.class)
public class V1OtherPlaybackTest {
    public final Context context = RuntimeEnvironment.getApplication();
    public final RecordingDatabase db = new RecordingDatabase(context);
    /**
     * Insertion time for the next row, increased on each add so that rows in one test get
     * distinct, increasing times.
     */
    public long time = 1000;

    /** A real MP3 file of about lengthMs in files/records, known to the player and the database. */
    public long add(String name, String category, int lengthMs) throws Exception {
        File dir = new File(context.getFilesDir(), "records");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // lengthMs * 10 / 261 is the first argument to the MP3 builder, in integer division;
            // for 8000 ms that is 80000 / 261 = 306.
            out.write(V1OtherEditorTest.mp3(lengthMs * 10 / 261, false));
        }
        // The shadow player knows a file's duration only once it is registered here; the 0 in
        // MediaInfo is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        long id = db.insertRecording(name, file.getAbsolutePath(), lengthMs, file.length(), time++);
        // A null category leaves the row without a description.
        if (category != null) db.updateDescription(id, category);
        return id;
    }

    public ActivityController<VoicePlayActivity> open(long id, String category) {
        Intent intent = new Intent(context, VoicePlayActivity.class)
                .putExtra("record_id", id).putExtra("record_category", category);
        return Robolectric.buildActivity(VoicePlayActivity.class, intent).setup();
    }

    /**
     * Runs the work queued on the main looper, such as player preparation and seeks, before the
     * checks.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseSeekAndSkipFiveSeconds() throws Exception {
        ActivityController<VoicePlayActivity> controller = open(add("a.mp3", null, 20000), "");
        VoicePlayActivity play = controller.get();
        play.playPauseButton.performClick();
        idle();
        assertTrue(play.mediaPlayer.isPlaying());

        play.forwardButton.performClick();
        idle();
        assertEquals(5000, play.mediaPlayer.getCurrentPosition(), 100);
        // A user move of the seek bar seeks the player: forward took 0 to 5000 ms, the bar sets
        // 12000 ms, and rewind then takes 5000 off, giving 7000 ms with the bar following.
        shadowOf(play.seekBar).getOnSeekBarChangeListener().onProgressChanged(play.seekBar, 12000, true);
        idle();
        assertEquals(12000, play.mediaPlayer.getCurrentPosition(), 100);
        play.rewindButton.performClick();
        idle();
        assertEquals(7000, play.mediaPlayer.getCurrentPosition(), 100);
        assertEquals(7000, play.seekBar.getProgress(), 100);

        // Moving the guard's last action time a second back lets this click count instead of
        // falling inside the guard's window.
        play.clickGuard.lastActionTime -= 1000;
        play.playPauseButton.performClick();
        assertFalse(play.mediaPlayer.isPlaying());
        assertTrue(play.paused);
        controller.destroy();
    }

    @Test
    public void repeatModesDecideWhatHappensAtTheEnd() throws Exception {
        ActivityController<VoicePlayActivity> controller = open(add("a.mp3", null, 8000), "");
        VoicePlayActivity play = controller.get();
        play.playPauseButton.performClick();
        idle();

        // One press sets repeat mode 1, the single-repeat mode, so completion starts the same
        // record again and the snackbar names the mode.
        play.repeatButton.performClick();
        assertEquals(1, play.repeatMode);
        assertEquals(context.getString(R.string.v1_repeat_single),
                ((android.widget.TextView) play.findViewById(R.id.top_snackbar_text)).getText().toString());
        shadowOf(play.mediaPlayer).invokeCompletionListener();
        assertTrue(play.mediaPlayer.isPlaying());

        // Two more presses bring the mode back to 0. In mode 0, completion releases the player,
        // leaving it null, and resets the time text to 00:00.
        play.repeatButton.performClick();
        play.repeatButton.performClick();
        assertEquals(0, play.repeatMode);
        shadowOf(play.mediaPlayer).invokeCompletionListener();
        assertNull(play.mediaPlayer);
        assertEquals("00:00", play.currentTimeText.getText().toString());
        controller.destroy();
    }

    @Test
    public void nextAndPreviousStayInTheCategory() throws Exception {
        // Within Work the moves wrap: from b, next gives a, next again gives c, and previous from
        // c returns to a. The Home row is never reached.
        long a = add("a.mp3", "Work", 8000);
        long b = add("b.mp3", "Work", 8000);
        add("other.mp3", "Home", 8000);
        long c = add("c.mp3", "Work", 8000);
        VoicePlayActivity play = open(b, "Work").get();

        play.nextButton.performClick();
        assertEquals(a, play.currentRecord.getId());
        play.nextButton.performClick();
        assertEquals(c, play.currentRecord.getId());
        play.previousButton.performClick();
        assertEquals(a, play.currentRecord.getId());
    }

    @Test
    public void playAfterAStoppedSeekAndASwitchPlaysTheNewRecord() throws Exception {
        long a = add("a.mp3", "Work", 20000);
        add("b.mp3", "Work", 20000);
        VoicePlayActivity play = open(a, "Work").get();

        // Forward while nothing is playing, then a switch: the play press must load the new
        // record's file, not resume a player for the old one.
        play.forwardButton.performClick();
        play.nextButton.performClick();
        assertTrue(play.currentRecord.getId() != a);
        play.playPauseButton.performClick();
        idle();
        assertEquals(DataSource.toDataSource(play.currentRecord.getFilePath()),
                shadowOf(play.mediaPlayer).getDataSource());
        assertTrue(play.mediaPlayer.isPlaying());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesTheFile() throws Exception {
        long id = add("memo.mp3", null, 8000);
        VoicePlayActivity play = open(id, "").get();

        shadowOf(play).clickMenuItem(DrawableIds.actionRename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(DrawableIds.renameInput)).setText("   ");
        // A name of only spaces is refused with a toast, and the row keeps its name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.v1_invalid_name), ShadowToast.getTextOfLatestToast());
        assertEquals("memo.mp3", db.findById(id).getName());

        shadowOf(play).clickMenuItem(DrawableIds.actionRename);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(DrawableIds.renameInput)).setText("talk");
        // The extension is kept, and the file on disk is renamed along with the row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("talk.mp3", db.findById(id).getName());
        assertTrue(new File(db.findById(id).getFilePath()).exists());
        assertEquals("talk.mp3", new File(db.findById(id).getFilePath()).getName());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        long id = add("memo.mp3", null, 8000);
        String path = db.findById(id).getFilePath();
        VoicePlayActivity play = open(id, "").get();

        shadowOf(play).clickMenuItem(DrawableIds.actionDelete);
        // Confirming the dialog deletes both the file and the row and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(path).exists());
        assertNull(db.findById(id));
        assertTrue(play.isFinishing());
    }

    @Test
    public void shareSendsAFileProviderUri() throws Exception {
        // FileProvider keeps the roots an earlier test class read in a static cache; this test has its own folders
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
        VoicePlayActivity play = open(add("memo.mp3", null, 8000), "").get();

        shadowOf(play).clickMenuItem(DrawableIds.actionShare);
        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose stream is a content Uri under the app's
        // FileProvider authority rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dalvanix.voicerecorder.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("memo.mp3"));
    }

    @Test
    public void cutThroughTheEditorAddsTheCutAsANewRow() throws Exception {
        long id = add("memo.mp3", null, 5000);
        VoicePlayActivity play = open(id, "").get();

        shadowOf(play).clickMenuItem(DrawableIds.actionCut);
        // The cut item starts the editor for a result, and the test then builds the editor from
        // that same intent.
        ShadowActivity.IntentForResult request = shadowOf(play).getNextStartedActivityForResult();
        assertEquals(RingdroidEditActivity.class.getName(), request.intent.getComponent().getClassName());
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class, request.intent).setup().get();
        // Bars at 1000 and 3000 give the 2000 ms cut length checked below, within 30.
        editor.startBar.setProgress(1000);
        editor.endBar.setProgress(3000);
        editor.findViewById(R.id.audio_editor_save).performClick();

        // Handing the editor's result back adds the cut as a second row with a _cut suffix and
        // makes it the current record.
        shadowOf(play).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(2, db.findAllByDescription("").size());
        assertEquals("memo_cut.mp3", play.currentRecord.getName());
        assertEquals(2000, play.currentRecord.getLength(), 30);
        assertTrue(new File(play.currentRecord.getFilePath()).exists());
    }

    @Test
    public void moveToACategoryReloadsTheListFromIt() throws Exception {
        long id = add("memo.mp3", null, 8000);
        // Work must exist as a description for the category dialog to offer it.
        db.addDescription("Work");
        add("w.mp3", "Work", 8000);
        VoicePlayActivity play = open(id, "").get();

        shadowOf(play).clickMenuItem(DrawableIds.actionCategory);
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(100)).setChecked(true);
        // Checking the radio button with id 100 and confirming moves the row to Work. The list is
        // then reloaded from Work, so it holds the moved row and w.mp3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Work", db.findById(id).getDescription());
        assertEquals("Work", play.category);
        assertEquals(2, play.recordList.size());
    }

    @Test
    public void leavingOffersTheRatingWhenDue() throws Exception {
        RecorderPrefs prefs = new RecorderPrefs(context);
        // After three app opens the rating is due, so leaving the screen starts RatingActivity;
        // afterwards shouldShowRating is false.
        for (int i = 0; i < 3; i++) prefs.incrementAppOpenCount();
        ActivityController<VoicePlayActivity> controller = open(add("memo.mp3", null, 8000), "");

        controller.pause().stop().destroy();
        assertEquals(RatingActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(RatingActivity.shouldShowRating(context));
    }

    @Test
    public void aVanishedFileIsPurgedAndTheScreenLeft() throws Exception {
        // Storage is reported as mounted, so files missing from disk are treated as deleted
        // recordings.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long id = add("memo.mp3", null, 8000);
        long other = add("gone.mp3", null, 8000);
        new File(db.findById(other).getFilePath()).delete();
        ActivityController<VoicePlayActivity> controller = open(id, "");
        // The open record's file is deleted after launch, so only the check on pause and resume
        // can find it missing.
        new File(db.findById(id).getFilePath()).delete();

        controller.pause().resume();
        // That check removes every row whose file is gone, not only the open one, and then leaves
        // the screen.
        assertNull(db.findById(id));
        assertNull(db.findById(other));
        assertTrue(controller.get().isFinishing());
    }
}
