/*
 * Drives the v1 recorder service through Robolectric, one scenario per test. Each test prepares
 * the app with V1MainHost.setUp, starts recording through the service's static entry points, hands
 * the request to a service instance with deliver, and advances simulated time with pass. It then
 * checks the static state, the notifications, the files and the database rows. The AAC encoder,
 * the audio source and the MediaRecorder probe are replaced with Robolectric shadows, so MP3
 * writes, AAC encoding and the microphone check can be made to fail on cue. awaitIdle is called
 * before any row count that depends on a save having finished.
 */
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
import android.media.MediaRecorder;
import android.os.Looper;

import com.dalvanix.voicerecorder.v1.core.RecorderService;

import app.audio.util.RecorderController;
import app.audio.util.RecorderController.RecorderState;
import app.audio.util.recorder.AacRecorder;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNotificationManager;

/** The v1 RecorderService on its own: notification, storage guard, M4A, recovery, recorder failures. */
@RunWith(RobolectricTestRunner.class)
public class V1MainServiceTest {

    /**
     * Reads the saved recordings back by querying for an empty description. No test here sets a
     * description, so this returns every row the service saved, opening a fresh RecordingDatabase
     * on each call.
     */
    private static List<Recording> rows(Context context) {
        return new RecordingDatabase(context).findAllByDescription("");
    }

    @Test
    public void notificationTogglesPauseAndLowStorageWarnsThenStops() throws Exception {
        // about 5000 s of 11025 Hz recording left: a warning, no stop
        Application app = V1MainHost.setUp(40_000_000L, 2000);
        // The service instance comes from deliver, after startRecording; the shadow assertions
        // below read that instance.
        RecorderService.startRecording(app);
        RecorderService service = V1MainHost.deliver();
        // 118 and recording_channel are the foreground notification id and channel the service
        // posts while recording.
        assertEquals(118, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("recording_channel", shadowOf(service).getLastForegroundNotification().getChannelId());
        // 1200 ms of simulated time lets at least one storage check run, which posts the warning
        // notification 119.
        V1MainHost.pass(1200);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(119));

        // FLAG_NO_CREATE returns only an existing broadcast PendingIntent with request code 1 and
        // this action, so the toggle built for the notification must already exist. Sending it has
        // the same effect as tapping the button.
        PendingIntent toggle = PendingIntent.getBroadcast(app, 1,
                new Intent("voice_recorder_notification_toggle"), PendingIntent.FLAG_NO_CREATE);
        toggle.send();
        // The broadcast is handled on the main looper, so the looper must be idled before the
        // state can change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderState.PAUSED, RecorderService.getState());
        V1MainHost.pass(600);
        toggle.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecorderState.RECORDING, RecorderService.getState());

        // under 30 minutes left: the next tick stops and saves the recording
        V1MainHost.setFreeBytes(1_000_000L);
        // From the numbers above, 40,000,000 bytes for about 5000 s is 8000 bytes per second, so
        // 1,000,000 bytes is about 125 s. That is far under 30 minutes, so the first check in this
        // pass ends the recording.
        V1MainHost.pass(1200);
        assertEquals(RecorderState.IDLE, RecorderService.getState());
        // awaitIdle comes before the row count so that the save following the stop has finished.
        V1MainHost.awaitIdle();
        assertEquals(1, rows(app).size());
        // The low-storage stop also stops the service itself, not only the recording.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void recordsAnM4aFile() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        // The registered AAC encoder copies each input buffer to its output unchanged, so the M4A
        // path writes non-empty data without real encoding. 65536 is the size of both buffers.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        // Choosing m4a in the settings sends the service down the AAC path instead of the MP3 path
        // the other tests use.
        RecorderSettings.setAudioFormat(app, "m4a");
        RecorderService.startRecording(app);
        V1MainHost.deliver();
        V1MainHost.pass(1200);
        // The stop request also goes through the service's command path, so deliver runs again to
        // carry it out.
        RecorderService.stopRecording(app);
        V1MainHost.deliver();
        V1MainHost.awaitIdle();

        Recording row = rows(app).get(0);
        // The saved name takes its extension from the chosen format.
        assertTrue(row.getName().endsWith(".m4a"));
        assertTrue(new File(row.getFilePath()).length() > 0);
    }

    @Test
    public void anAacStopRightAfterTheStartKeepsTheLastFrame() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        // The recorder is built directly on a file in the records folder, without the service, so
        // only the recorder and the controller's service listener are exercised.
        File file = new File(new RecorderPrefs(app).getRecordsDir(), "2020_01_02_10_00_00.m4a");
        AacRecorder recorder = new AacRecorder(app, file, 11025, new RecorderController(app).serviceListener);
        recorder.start();
        recorder.stop(); // the writer's one frame carries the end of stream
        // 1000 ms lets the writer finish the file, and the listener saves a row even though the
        // recording lasted almost no time.
        V1MainHost.pass(1000);
        assertEquals(1, rows(app).size());
        assertTrue(new File(rows(app).get(0).getFilePath()).length() > 0);
    }

    @Test
    public void restartedServiceContinuesTheInterruptedFile() throws Exception {
        // The second setUp argument is 5000 here, so the restored elapsed time can be told apart;
        // getElapsedMillis below must report exactly that value.
        Application app = V1MainHost.setUp(4_000_000_000L, 5000);
        File interrupted = new File(new RecorderPrefs(app).getRecordsDir(), "2020_01_02_10_00_00.mp3");
        // Three bytes of existing content: the final length check, more than 3, shows that new
        // audio was appended to this same file.
        Files.write(interrupted.toPath(), new byte[] {1, 2, 3});
        // Storing the file name in the settings is what the restarted service picks up as the
        // interrupted recording.
        RecorderSettings.setSampleFilename(app, interrupted.getName());

        RecorderService service = Robolectric.buildService(RecorderService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service. The service
        // answers it by resuming recording into the named file.
        service.onStartCommand(null, 0, 1);

        assertEquals(RecorderState.RECORDING, RecorderService.getState());
        assertEquals(interrupted, RecorderService.getOutputFile());
        assertEquals(5000, RecorderService.getElapsedMillis());
        V1MainHost.pass(1200);
        // action_start_command 2 is sent straight to this instance; the checks that follow show
        // the recording was then saved under the interrupted name.
        service.onStartCommand(new Intent(app, RecorderService.class).putExtra("action_start_command", 2), 0, 2);
        V1MainHost.awaitIdle();
        Recording row = rows(app).get(0);
        assertEquals(interrupted.getName(), row.getName());
        assertTrue(new File(row.getFilePath()).length() > 3);
    }

    /**
     * End state shared by the failure tests: idle, error notification 120 posted, and the service
     * stopped by itself.
     */
    private static void assertStoppedWithError(Application app, RecorderService service) {
        assertEquals(RecorderState.IDLE, RecorderService.getState());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(120));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailedMp3WriteStopsWithAnError() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        RecorderService.startRecording(app);
        RecorderService service = V1MainHost.deliver();
        // 600 ms lets the writer make its first writes before its stream is closed underneath it.
        V1MainHost.pass(600);
        service.recorder.outputStream.close(); // the storage takes no more bytes
        // The next write to the closed stream fails, and that failure must end the recording
        // rather than leave it running.
        V1MainHost.pass(600);
        assertStoppedWithError(app, service);
    }

    @Test
    public void aFailedAacEncoderStopsWithAnError() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        AtomicInteger frames = new AtomicInteger();
        // The encoder accepts two frames and throws from the third, so the failure comes while
        // recording is already under way.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> {
            if (frames.incrementAndGet() > 2) throw new IllegalStateException("encoder failed");
            out.put(in);
        }));
        RecorderSettings.setAudioFormat(app, "m4a");
        RecorderService.startRecording(app);
        RecorderService service = V1MainHost.deliver();
        V1MainHost.pass(1200);
        assertStoppedWithError(app, service);
    }

    /** A microphone that another app holds: the probe recorder fails to start. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        /**
         * Collects each shadow whose start was called, so the test can later check the probe's
         * state. The list is static, so the test that uses it clears it first.
         */
        static final List<BusyMicrophone> probes = new ArrayList<>();

        @Implementation
        @Override
        protected void start() {
            // The instance is kept before the throw so that it can still be checked after the
            // failed start.
            probes.add(this);
            throw new IllegalStateException("microphone in use");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aBusyMicrophoneRefusesTheStartAndReleasesTheProbe() {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        // The list is static and may hold probes from an earlier test.
        BusyMicrophone.probes.clear();
        RecorderService.startRecording(app);
        RecorderService service = V1MainHost.deliver();
        // Idling the main looper runs whatever the service posted after the failed start.
        shadowOf(Looper.getMainLooper()).idle();
        assertStoppedWithError(app, service);
        assertEquals(1, BusyMicrophone.probes.size());
        // Exactly one probe was started, and it was released even though its start threw.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, BusyMicrophone.probes.get(0).getState());
    }

    @Test
    public void aQuickPauseAndResumeKeepsOneMp3Writer() throws Exception {
        Application app = V1MainHost.setUp(4_000_000_000L, 2000);
        // reading counts the reads in progress and most keeps the highest count seen, so two
        // overlapping readers would leave most at 2 or more.
        AtomicInteger reading = new AtomicInteger(), most = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Each AudioRecord gets its own tone source at its own sample rate.
            final V1MainHost.Tone tone = new V1MainHost.Tone(record.getSampleRate());

            @Override
            public int readInShortArray(short[] data, int offset, int count, boolean blocking) {
                most.accumulateAndGet(reading.incrementAndGet(), Math::max);
                int n = tone.readInShortArray(data, offset, count, blocking);
                reading.decrementAndGet();
                return n;
            }
        });
        RecorderService.startRecording(app);
        RecorderService service = V1MainHost.deliver();
        V1MainHost.pass(300);
        service.recorder.pause();
        service.recorder.resume(); // before the writer, still reading, sees the pause
        V1MainHost.pass(1200);
        RecorderService.stopRecording(app);
        V1MainHost.deliver();
        V1MainHost.awaitIdle();
        // A maximum of 1 means no two threads ever read the microphone at once, so the quick
        // resume did not start a second writer beside the first.
        assertEquals(1, most.get());
        assertEquals(1, rows(app).size());
    }
}
