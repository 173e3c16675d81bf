/*
 * Records end to end through the v2 record page, its service and the recorder, on top of
 * RecHarness's fake microphone, storage, encoder and media duration. Each test opens the page,
 * clicks start and lets the service clock run with recordFor. It then checks the page text, the
 * file on disk, the saved row in storage, the notification or the EventBus events. The start
 * button also stops a recording, so stopAndSave clicks it again and waits for the row, which is
 * written some time after the click.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.voicerecorder.R;
import com.dalvanix.voicerecorder.v2.core.RecorderService;
import com.dalvanix.voicerecorder.v2.data.model.Record;

import app.model.AppCore;
import app.model.AppUtilKt;
import app.model2.LoadingState;
import app.model2.RecordEvent;
import app.model2.RetryState;
import app.prefs2.AppPrefs;
import app.recordlist.RecordListFragment;
import app.recorder.audio.AudioRecorder;
import app.recorder.audio.AudioRecorder.RecordState;
import app.recorder.audio.RecorderListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class V2RecorderTest extends RecHarness {

    private String text(int id) {
        // Reads a TextView on the record page, so openPage must have set page first.
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    /** Stops through the page and waits for the saved row. */
    private Record stopAndSave(File file) {
        // While recording, the start button stops the recording.
        click(R.id.v2rec_start);
        // The row is saved after the click returns, so the test waits for it by the file's
        // absolute path.
        assertTrue(await(() -> AppCore.getStorage().getRecords().findByPath(file.getAbsolutePath()) != null));
        return AppCore.getStorage().getRecords().findByPath(file.getAbsolutePath());
    }

    @Test
    public void recordsMp3WithPauseAndSavesRow() throws Exception {
        AppPrefs.INSTANCE.setAudioFormat("mp3");
        openPage();
        click(R.id.v2rec_start);
        File file = RecorderService.getRecordFile();
        // New recordings go into the records folder under the app's files directory.
        assertEquals(recordsDir(), file.getParentFile());
        assertTrue(file.getName().endsWith(".mp3"));
        recordFor(2000);
        assertEquals("00:00:02", text(R.id.v2rec_time));

        click(R.id.v2rec_pause);
        assertEquals(RecordState.PAUSED, RecorderService.getState());
        assertEquals("Resume", text(R.id.v2rec_pause));
        // While paused, 1.2 s of real and looper time pass and the shown time stays at 00:00:02.
        idle(1200);
        assertEquals("00:00:02", text(R.id.v2rec_time));
        click(R.id.v2rec_pause);
        assertEquals(RecordState.RECORDING, RecorderService.getState());
        recordFor(1000);

        Record record = stopAndSave(file);
        byte[] head = Files.readAllBytes(file.toPath());
        assertTrue((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0); // MPEG audio frame sync
        // The saved duration is the 2000 ms the harness's media player reports, not the 3 s
        // recorded.
        assertEquals(2000, record.getDuration());
        // Once saving has finished, the stored size matches the file on disk.
        assertEquals(file.length(), record.getSize());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.v2rec_saved).getVisibility());
        RecordListFragment list = (RecordListFragment) fragment(RecordListFragment.class);
        // The record list fragment's adapter already holds the new row, matched by id.
        assertTrue(list.adapter.records.stream().anyMatch(r -> r.getId().equals(record.getId())));
        // A RecordEvent is the first event this test's subscriber sees.
        assertTrue(events.got.get(0) instanceof RecordEvent);
        // the service's RecordSavedEvent comes 1.2 s after the save; the page answers with LoadingState
        assertTrue(await(() -> events.got.size() == 2));
        assertTrue(events.got.get(1) instanceof LoadingState);
    }

    @Test
    public void recordsM4a() throws Exception {
        AppPrefs.INSTANCE.setAudioFormat("m4a");
        openPage();
        click(R.id.v2rec_start);
        File file = RecorderService.getRecordFile();
        assertTrue(file.getName().endsWith(".m4a"));
        recordFor(1000);
        Record record = stopAndSave(file);
        // The pass-through encoder writes raw PCM, so one second of tone yields more than 44 100
        // bytes.
        assertTrue(file.length() > RATE);
        assertEquals(file.length(), record.getSize());
        // The tone begins each read at +1000 and the encoder copies it unchanged, so the file's
        // first sample is 1000.
        assertEquals(1000, firstSample(file));
    }

    private static int firstSample(File file) throws Exception {
        byte[] pcm = Files.readAllBytes(file.toPath()); // the host's encoder passes PCM through
        // Builds a signed 16-bit little-endian sample, so bytes 0xE8 and 0x03 give 1000. The high
        // byte keeps its sign when shifted, and the cast to short keeps 16 bits.
        return (short) ((pcm[0] & 0xff) | (pcm[1] << 8));
    }

    @Test
    public void volumeBoosterRaisesTheSamples() throws Exception {
        AppPrefs.INSTANCE.setAudioFormat("m4a");
        openPage();
        // The booster is turned on after the page is open, so the page only learns of it from the
        // RetryState post that follows.
        AppPrefs.INSTANCE.setUseVolumeBooster(true);
        EventBus.getDefault().post(new RetryState()); // as the settings page does
        // The booster indicator shows once the page has reread the setting.
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.v2rec_booster).getVisibility());
        click(R.id.v2rec_start);
        File file = RecorderService.getRecordFile();
        recordFor(1000);
        stopAndSave(file);
        // With the booster on, the first sample is 3162 instead of the raw 1000.
        assertEquals(3162, firstSample(file));
    }

    /** Starts a recording in the given format and records for a second. */
    private File startRecording(String format) {
        AppPrefs.INSTANCE.setAudioFormat(format);
        openPage();
        click(R.id.v2rec_start);
        File file = RecorderService.getRecordFile();
        recordFor(1000);
        return file;
    }

    /** Discards through the page: the file goes and no row is added. */
    private void discardLeavesNothing(File file) {
        // Discarding sets the start button back to Record.
        click(R.id.v2rec_discard);
        assertEquals("Record", text(R.id.v2rec_start));
        // The file is removed after the click returns, so the test waits for it to vanish.
        assertTrue(await(() -> !file.exists()));
        // Half a second more lets any late save run, so a missing row means none was written.
        idle(500);
        assertNull(AppCore.getStorage().getRecords().findByPath(file.getAbsolutePath()));
    }

    @Test
    public void discardLeavesNoFileAndNoRow() {
        discardLeavesNothing(startRecording("mp3"));
    }

    @Test
    public void discardWhilePausedLeavesNoFileAndNoRow() {
        File file = startRecording("m4a");
        click(R.id.v2rec_pause);
        // Pausing first checks that discard also works from the paused state.
        idle(300);
        discardLeavesNothing(file);
    }

    @Test
    public void quickPauseAndResumeKeepsOneWriter() {
        // reading counts the reads in progress, and most keeps the highest count ever seen.
        AtomicInteger reading = new AtomicInteger(), most = new AtomicInteger();
        // Wraps TONE so that each short-array read raises reading while it runs.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] b, int off, int len, boolean blocking) {
                most.accumulateAndGet(reading.incrementAndGet(), Math::max);
                int n = TONE.readInShortArray(b, off, len, blocking);
                reading.decrementAndGet();
                return n;
            }
        });
        startRecording("mp3");
        // Five quick pause and resume pairs, each delivered to the service at once by click.
        for (int i = 0; i < 5; i++) { // resumed while the paused writer may still be in its read
            click(R.id.v2rec_pause);
            click(R.id.v2rec_pause);
        }
        recordFor(1000);
        // No two reads ever overlapped, so only one writer read the microphone at a time.
        assertEquals(1, most.get());
    }

    @Test
    public void callbacksPostedBeforeTheListenerIsClearedAreDropped() {
        // Built without an intent, so no recording is started.
        service = org.robolectric.Robolectric.buildService(RecorderService.class).create();
        new AudioRecorder(app); // sets the service's listener
        // These callbacks post their work to the main thread rather than running it at once.
        RecorderListener callback = service.get().recorderCallback;
        callback.onStateChanged(RecordState.RECORDING);
        callback.onTick(1000);
        callback.onFileSizeUpdate(1);
        callback.onAudioData(new byte[2], 2);
        callback.onRecordSaved(new Record(1L));
        // The listener is cleared before the main looper runs the posted work; the test passes as
        // long as idling throws nothing.
        RecorderService.setListener(null); // the UI lets go before the main thread runs them
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sizeIsResetWithTheTimeAfterASave() {
        AppPrefs.INSTANCE.setAudioFormat("mp3");
        openPage();
        click(R.id.v2rec_start);
        File file = RecorderService.getRecordFile();
        recordFor(2000);
        // Two seconds of mp3 give a size label other than the formatted zero size.
        assertNotEquals(AppUtilKt.formatFileSize(0L), text(R.id.v2rec_size));
        stopAndSave(file);
        // After the save, both the time and the size go back to zero.
        assertEquals("00:00:00", text(R.id.v2rec_time));
        assertEquals(AppUtilKt.formatFileSize(0L), text(R.id.v2rec_size));
    }

    @Test
    public void notificationShowsTimeAndTogglesPause() {
        AppPrefs.INSTANCE.setAudioFormat("mp3");
        openPage();
        click(R.id.v2rec_start);
        recordFor(1000);
        // The foreground notification's custom view is inflated so its fields can be read.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        View views = n.contentView.apply(app, null);
        assertEquals("00:00:01", ((TextView) views.findViewById(R.id.recordTime)).getText().toString());
        // The notification's action button pauses the recording; no deliver is called here, only
        // 200 ms of idle.
        views.findViewById(R.id.actionButton).performClick();
        idle(200);
        assertEquals(RecordState.PAUSED, RecorderService.getState());
        assertEquals("Resume", text(R.id.v2rec_pause));
    }

    private String notificationText(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        // Returns null when no notification with that id is posted.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void lowStorageWarnsThenStops() {
        AppPrefs.INSTANCE.setAudioFormat("mp3");
        // 56 250 blocks of 4096 bytes is 230 400 000 bytes, which at 32 000 bytes per second lasts
        // exactly 7200 s.
        storage(56_250); // two hours at 256 kbit/s
        openPage();
        click(R.id.v2rec_start);
        File file = RecorderService.getRecordFile();
        recordFor(1000);
        // With room for only two hours, notification 119 warns of low storage.
        assertEquals(app.getString(R.string.warn_low_storage), notificationText(119));
        // 4000 blocks is 16 384 000 bytes, about 512 s at 32 000 bytes per second.
        storage(4_000); // under 30 minutes
        // The service stops by itself once space runs short.
        assertTrue(await(() -> RecorderService.getState() == RecordState.IDLE));
        assertEquals(app.getString(R.string.warn_no_storage), notificationText(119));
        // The part recorded before the stop is still saved as a row.
        assertTrue(await(() -> AppCore.getStorage().getRecords().findByPath(file.getAbsolutePath()) != null));
    }

    @Test
    public void recoversAfterRestart() throws Exception {
        // A leftover file in the records folder, as if a recording had been cut off.
        File file = new File(recordsDir(), "2024_01_01_10_00_00.m4a");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[960_000]); // 30 s at 256 kbit/s
        }
        // The service reads the saved filename, sample rate and buffer count back on restart.
        AppPrefs.INSTANCE.setSampleFilename(file.getName());
        AppPrefs.INSTANCE.setCachedSampleRate(RATE);
        AppPrefs.INSTANCE.setCachedAacBufferCount(50);
        service = org.robolectric.Robolectric.buildService(RecorderService.class).create();
        // A null intent is what the system passes when it restarts a sticky service.
        service.get().onStartCommand(null, 0, 1); // the system restarting the sticky service
        assertEquals(RecordState.RECORDING, RecorderService.getState());
        // The 960 000 bytes at 32 000 bytes per second last 30 s, the 30 000 ms expected.
        assertEquals(30_000, RecorderService.getElapsedTime());
        assertEquals(RATE, RecorderService.sampleRate);
        // The AAC recorder's frame count starts no lower than the cached buffer count of 50.
        assertTrue(((AacRecorder) service.get().recorder).getFrameCount() >= 50);
        openPage();
        // A freshly opened page shows the restored recording at 30 s and counting, with the start
        // button reading Stop.
        assertTrue(text(R.id.v2rec_time).startsWith("00:00:3")); // a tick may have passed
        assertEquals("Stop", text(R.id.v2rec_start));
    }
}
