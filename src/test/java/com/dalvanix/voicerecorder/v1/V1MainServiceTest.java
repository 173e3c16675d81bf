package com.dalvanix.voicerecorder.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.dalvanix.voicerecorder.v1.core.RecorderService;

import app.audio.util.RecorderController.RecorderState;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNotificationManager;

/** The v1 RecorderService on its own: notification, storage guard, M4A, recovery. */
@RunWith(RobolectricTestRunner.class)
public class V1MainServiceTest {

    private static List<Recording> rows(Context context) {
        return new RecordingDatabase(context).findAllByDescription("");
    }

    @Test
    public void notificationTogglesPauseAndLowStorageWarnsThenStops() throws Exception {
        // about 5000 s of 11025 Hz recording left: a warning, no stop
        Application app = V1MainHost.setUp(40_000_000L, 2000);
        RecorderService.startRecording(app);
        RecorderService service = V1MainHost.deliver();
        assertEquals(118, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("recording_channel", shadowOf(service).getLastForegroundNotification().getChannelId());
        V1MainHost.pass(1200);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(119));

        PendingIntent toggle = PendingIntent.getBroadcast(app, 1,
                new Intent("voice_recorder_notification_toggle"), PendingIntent.FLAG_NO_CREATE);
        toggle.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderState.PAUSED, RecorderService.getState());
        V1MainHost.pass(600);
        toggle.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderState.RECORDING, RecorderService.getState());

        // under 30 minutes left: the next tick stops and saves the recording
        V1MainHost.setFreeBytes(1_000_000L);
        V1MainHost.pass(1200);
        assertEquals(RecorderState.IDLE, RecorderService.getState());
        V1MainHost.awaitIdle();
        assertEquals(1, rows(app).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void recordsAnM4aFile() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        RecorderSettings.setAudioFormat(app, "m4a");
        RecorderService.startRecording(app);
        V1MainHost.deliver();
        V1MainHost.pass(1200);
        RecorderService.stopRecording(app);
        V1MainHost.deliver();
        V1MainHost.awaitIdle();

        Recording row = rows(app).get(0);
        assertTrue(row.getName().endsWith(".m4a"));
        assertTrue(new File(row.getFilePath()).length() > 0);
    }

    @Test
    public void restartedServiceContinuesTheInterruptedFile() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 5000);
        File interrupted = new File(new RecorderPrefs(app).getRecordsDir(), "2020_01_02_10_00_00.mp3");
        Files.write(interrupted.toPath(), new byte[] {1, 2, 3});
        RecorderSettings.setSampleFilename(app, interrupted.getName());

        RecorderService service = Robolectric.buildService(RecorderService.class).create().get();
        service.onStartCommand(null, 0, 1);

        assertEquals(RecorderState.RECORDING, RecorderService.getState());
        assertEquals(interrupted, RecorderService.getOutputFile());
        assertEquals(5000, RecorderService.getElapsedMillis());
        V1MainHost.pass(1200);
        service.onStartCommand(new Intent(app, RecorderService.class).putExtra("action_start_command", 2), 0, 2);
        V1MainHost.awaitIdle();
        Recording row = rows(app).get(0);
        assertEquals(interrupted.getName(), row.getName());
        assertTrue(new File(row.getFilePath()).length() > 3);
    }
}
