/*
 * Base for the recorder tests. setUpHost prepares the host before each test and tearDownHost
 * undoes it afterwards, also stopping any recording still running and clearing the service's
 * statics. Tests call openPage to show the record page, and click to press a button and hand the
 * resulting command to the service through deliver. recordFor, await and idle let time pass on
 * both the real clock and the main looper's clock, which the background writer and the posted UI
 * work need.
 */
package app.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dalvanix.voicerecorder.v2.core.RecorderService;
import com.dalvanix.voicerecorder.v2.ui.activity.MainActivity;

import app.model2.LoadingState;
import app.model2.RecordEvent;
import app.recorder.audio.AudioRecorder;
import app.recordlist.RecordFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * What the host supplies to the v2 recorder: a paced microphone tone of +-1000, free storage, an
 * AAC encoder that passes PCM through, and a 2 s duration for every file; plus the service that
 * Robolectric doesn't start by itself.
 */
public abstract class RecHarness {
    public static final int RATE = 44100;
    public Application app;
    public ServiceController<RecorderService> service;
    public ActivityController<MainActivity> host;
    public RecordFragment page;
    /**
     * Registered in setUpHost and unregistered in tearDownHost, so got holds one test's
     * LoadingState and RecordEvent posts in the order they arrive.
     */
    public final Events events = new Events();

    public static class Events {
        public final List<Object> got = new ArrayList<>();
        @Subscribe public void on(LoadingState e) { got.add(e); }
        @Subscribe public void on(RecordEvent e) { got.add(e); }
    }

    /**
     * A square wave with 20-sample halves: indices 0 to 19 give 1000, 20 to 39 give -1000, then it
     * repeats. Each read restarts at index 0, so every buffer begins with +1000.
     */
    static short sample(int i) {
        return (short) ((i / 20) % 2 == 0 ? 1000 : -1000);
    }

    /**
     * Sleeps as long as the samples would take to record: 4410 samples sleep 100 ms, and fewer
     * than 45 round down to no sleep at all.
     */
    static void pace(int samples) {
        try {
            Thread.sleep(samples * 1000L / RATE);
        } catch (InterruptedException ignored) {
        }
    }

    static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
            // Writes each sample little-endian, low byte first, so 1000 becomes 0xE8 then 0x03.
            for (int i = 0; i + 1 < len; i += 2) {
                short s = sample(i / 2);
                b[off + i] = (byte) s;
                b[off + i + 1] = (byte) (s >> 8);
            }
            // len counts bytes, so half of it is the number of samples paced.
            pace(len / 2);
            return len;
        }

        @Override
        public int readInShortArray(short[] b, int off, int len, boolean blocking) {
            for (int i = 0; i < len; i++) b[off + i] = sample(i);
            pace(len);
            return len;
        }
    };

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        storage(1_000_000);
        ShadowAudioRecord.setSourceProvider(record -> TONE);
        // The codec copies each input buffer straight to its output, so an "AAC" file holds the
        // raw PCM samples.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        // Every file reports 2000 ms with no preparation delay, whatever was recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDownHost() {
        EventBus.getDefault().unregister(events);
        if (host != null) host.pause().stop().destroy();
        // A recording still running is stopped and given a second of real time to finish writing
        // before the service is destroyed.
        if (RecorderService.getState() != AudioRecorder.RecordState.IDLE) {
            service.get().stop();
            idle(1000);
        }
        if (service != null) service.destroy();
        RecorderService.setListener(null);
        // These statics outlive the test, so they are cleared for the next one.
        RecorderService.elapsedTime = 0;
        RecorderService.recordFile = null;
    }

    /** Free blocks of 4096 bytes on the app's files volume. */
    public void storage(int blocks) {
        // Total, free and available blocks are all set to the same count; 1 000 000 blocks is 4
        // 096 000 000 bytes.
        ShadowStatFs.registerStats(app.getFilesDir(), blocks, blocks, blocks);
    }

    public RecordFragment openPage() {
        // setup takes the activity through create, start and resume, so its fragments exist when
        // they are searched.
        host = Robolectric.buildActivity(MainActivity.class).setup();
        page = (RecordFragment) fragment(RecordFragment.class);
        return page;
    }

    public void click(int id) {
        page.requireView().findViewById(id).performClick();
        deliver();
    }

    public Fragment fragment(Class<?> type) {
        for (Fragment f : host.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        // Returns the first fragment of the type, or fails the test if none is shown.
        throw new AssertionError(type + " not shown");
    }

    /** Hands the last command sent to the v2 RecorderService to the service, as Android would. */
    public void deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        // The service is built once, from the first command; later commands reuse the same
        // instance.
        if (service == null) service = Robolectric.buildService(RecorderService.class, intent).create();
        // Every command is started with start id 1.
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass for the writer and the service timers, and as much for the main looper. */
    public static void idle(long millis) {
        // Each round sleeps 50 ms of real time and moves the looper's clock 50 ms, so both advance
        // together; with zero millis no round runs.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Records until the v2 service's clock has moved on by the given time. */
    public static void recordFor(long millis) {
        // The target is measured from the service clock's current value, so calls can follow one
        // another.
        long target = RecorderService.getElapsedTime() + millis;
        if (!await(() -> RecorderService.getElapsedTime() >= target)) throw new AssertionError("no tick");
        // Flushes the UI updates posted by the last tick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's delayed tasks until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) {
        // Up to 200 rounds of 50 ms real sleep and 100 ms of looper time: about 10 s real and 20 s
        // on the looper clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more so a condition that turns true in the last round still counts.
        return condition.getAsBoolean();
    }

    public File recordsDir() {
        return new File(app.getFilesDir(), "records");
    }
}
