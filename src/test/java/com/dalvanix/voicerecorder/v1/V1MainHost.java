package com.dalvanix.voicerecorder.v1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dalvanix.voicerecorder.v1.core.RecorderService;

import app.audio.util.RecorderController;
import app.prefs.RecorderSettings;

import androidx.core.content.FileProvider;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the v1 jobs under Robolectric: granted permissions, free storage, a
 * microphone that delivers a tone in real time, media durations, and the delivery of the
 * service intents the app sends to the v1 RecorderService.
 */
final class V1MainHost {
    static ServiceController<RecorderService> service;
    private static int startId;

    static Application setUp(long freeBytes, int durationMillis) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setFreeBytes(freeBytes);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
        ShadowAudioRecord.setSourceProvider(record -> new Tone(record.getSampleRate()));
        RecorderSettings.setSampleRate(11025, app);
        // the v1 service keeps its state in statics, which outlive one test
        RecorderService.state = RecorderController.RecorderState.IDLE;
        RecorderService.outputFile = null;
        RecorderService.elapsedMillis = 0;
        RecorderService.listener = null;
        service = null;
        // FileProvider keeps the roots it read in a static cache, but every test has its own data folder
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return app;
    }

    static void setFreeBytes(long freeBytes) {
        int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
    }

    /** Hands every intent the app started to the one RecorderService, as Android would. */
    static RecorderService deliver() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(RecorderService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        return service == null ? null : service.get();
    }

    /** Lets real time pass for the recorder threads and the same time for the main looper. */
    static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the writer thread has saved the recording and the main looper ran the save. */
    static void awaitIdle() throws InterruptedException {
        for (int i = 0; i < 20 && RecorderService.state != RecorderController.RecorderState.IDLE; i++) {
            pass(100);
        }
        pass(1000);
        pass(1000);
    }

    /** A 440 Hz tone, paced like a real microphone. */
    static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        private final int rate;
        private int phase;

        Tone(int rate) {
            this.rate = rate;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int count, boolean blocking) {
            for (int i = 0; i < count; i++) {
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * phase++ / rate));
            }
            try {
                Thread.sleep(count * 1000L / rate);
            } catch (InterruptedException ignored) {
            }
            return count;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int count, boolean blocking) {
            short[] samples = new short[count / 2];
            readInShortArray(samples, 0, samples.length, blocking);
            for (int i = 0; i < samples.length; i++) {
                data[offset + 2 * i] = (byte) samples[i];
                data[offset + 2 * i + 1] = (byte) (samples[i] >> 8);
            }
            return count;
        }
    }
}
