/*
 * Robolectric tests for the v1 main screen's record page. Taps on the page only send intents, so
 * V1MainHost.deliver must hand them to RecorderService after each tap. V1MainHost.pass lets real
 * time and looper time advance together for the recorder threads. One test records, pauses,
 * resumes and stops, then checks the saved MP3 and the saved card's move and play actions. The
 * other checks that recording is refused when storage is short.
 */
package com.dalvanix.voicerecorder.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvanix.voicerecorder.v1.activity.MainActivity;
import com.dalvanix.voicerecorder.v1.activity.VoicePlayActivity;
import com.dalvanix.voicerecorder.v1.core.RecorderService;

import app.R;
import app.audio.util.RecorderController.RecorderState;
import app.main.ViewIds;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;

import f.h.c.f.recordings.RecordFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The record page of the v1 main screen. */
@RunWith(RobolectricTestRunner.class)
public class V1MainRecordTest {
    /**
     * Assigned by open(), and tearDown dereferences it, so each test has to call open().
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private RecordFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get().recordFragment;
    }

    @Test
    public void recordsAnMp3ThroughTheServiceAndMovesAndOpensIt() throws Exception {
        // Host setup comes before open(), so permissions, free space and the reset service statics
        // are already in place when the activity is created.
        Application app = V1MainHost.setUp(4_000_000_000L, 3000);
        RecordFragment page = open();
        View start = page.getView().findViewById(R.id.record_start);
        View pause = page.getView().findViewById(R.id.record_pause);

        start.performClick();
        // The start tap only queues an intent. deliver creates the service, runs its start command
        // and returns the instance, which is kept for the stop check later.
        RecorderService service = V1MainHost.deliver();
        assertEquals(RecorderState.RECORDING, page.recorder.getState());
        V1MainHost.pass(1200);
        // After 1200 ms of real and looper time, the timer shows whole seconds, "00:01".
        assertEquals("00:01", page.timeView.getText().toString());
        assertTrue(page.visualizer.getAmplitudes().size() > 0);

        // The pause button toggles. This tap pauses and the next one resumes, each followed by
        // delivery of its intent.
        pause.performClick();
        V1MainHost.deliver();
        assertEquals(RecorderState.PAUSED, RecorderService.getState());
        V1MainHost.pass(1100);
        pause.performClick();
        V1MainHost.deliver();
        assertEquals(RecorderState.RECORDING, RecorderService.getState());
        V1MainHost.pass(1100);
        // A second tap on start stops the recording. awaitIdle then waits for the writer thread to
        // save it.
        start.performClick();
        V1MainHost.deliver();
        V1MainHost.awaitIdle();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(View.VISIBLE, page.saveCard.getVisibility());
        Recording row = new RecordingDatabase(app).findById(page.recordId);
        File file = new File(row.getFilePath());
        assertEquals(row.getName(), file.getName());
        assertTrue(row.getName().endsWith(".mp3"));
        byte[] head = Files.readAllBytes(file.toPath());
        // The file must exceed 1000 bytes and begin with an MPEG audio frame sync: the first byte
        // 0xff and the top three bits of the second byte set.
        assertTrue(head.length > 1000 && (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0);

        // the saved card moves the recording into a new category, then opens it
        page.getView().findViewById(R.id.card_move).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup choices = dialog.findViewById(ViewIds.radioGroup);
        // The last radio button is the custom-name option, so typing "Work" creates that category.
        choices.check(choices.getChildAt(choices.getChildCount() - 1).getId());
        ((EditText) dialog.findViewById(ViewIds.customNameInput)).setText("Work");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Work", new RecordingDatabase(app).findById(page.recordId).getDescription());
        V1MainHost.pass(600);
        page.getView().findViewById(R.id.card_play).performClick();
        Intent play = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VoicePlayActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries the record id and its new category as the "record_id" and
        // "record_category" extras.
        assertEquals(page.recordId, play.getLongExtra("record_id", 0));
        assertEquals("Work", play.getStringExtra("record_category"));
    }

    @Test
    public void refusesToStartWhenStorageIsShort() {
        // With only 1,000,000 bytes free, the hint is already visible on open. Tapping start then
        // shows an alert, starts no service and shows the low-storage text.
        Application app = V1MainHost.setUp(1_000_000L, 3000);
        RecordFragment page = open();
        assertEquals(View.VISIBLE, page.hintView.getVisibility());

        page.getView().findViewById(R.id.record_start).performClick();

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.hint_low_avail_storage), ((TextView) page.hintView).getText().toString());
    }
}
