/*
 * Records mono 16-bit microphone audio and encodes it to MP3 with LAME, appending the encoded
 * bytes to outputFile through the base class's stream. start prepares the input, builds the
 * encoder and runs writerTask on a pool thread. The writer reads sample buffers, hands them to the
 * listener and the encoder, and writes whatever MP3 bytes come back. pause, resume and stop change
 * state or stopPending, and the writer acts on its next pass. When it sees IDLE it flushes the
 * encoder, releases resources and saves.
 */
package app.audio.util.recorder;

import android.content.Context;
import android.os.Process;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import app.audio.util.MediaUtils;
import app.audio.util.RecorderController;
import app.audio.util.RecorderListener;
import app.storage.Analytics;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

public class Mp3Recorder extends BaseRecorder {

    public AndroidLame encoder;
    /**
     * Set by stop while paused, so the new writer encodes one more buffer before finishing.
     */
    public volatile boolean stopPending = false;

    public Mp3Recorder(Context context, File outputFile, int sampleRateHz, RecorderListener listener) {
        super(context, outputFile, sampleRateHz, listener);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        try {
            if (encoder != null) {
                encoder.close();
                encoder = null;
            }
        } catch (Exception e) {
            Analytics.recordException(e, appContext);
        }
    }

    @Override
    public void resume() {
        if (state != RecorderController.RecorderState.PAUSED) return;
        super.resume();
        startWriterThread();
    }

    /**
     * Start audio input and checks initialization.
     */
    @Override
    public void start() {
        if (state != RecorderController.RecorderState.IDLE) return;
        super.start();

        if (prepareRecording()) {
            LameBuilder builder = new LameBuilder();
            builder.setInSampleRate(sampleRate);
            builder.setOutChannels(1);
            // LAME takes kbps: 22050 Hz gives 128, 11025 Hz gives 64 and other rates give 256.
            // Input and output rates are set equal.
            builder.setOutBitrate(MediaUtils.getBitrateForSampleRate(sampleRate) / 1000);
            builder.setMode(LameBuilder.Mode.MONO);
            builder.setOutSampleRate(sampleRate);
            encoder = builder.build();
            startWriterThread();
        }
    }

    /**
     * Stop audio input and release resources.
     */
    @Override
    public void stop() {
        if (state == RecorderController.RecorderState.IDLE) return;
        if (state == RecorderController.RecorderState.PAUSED) {
            stopPending = true;
            startWriterThread();
        }
        super.stop();
    }

    public void startWriterThread() {
        Executors.newCachedThreadPool().execute(writerTask);
    }

    public final Runnable writerTask = new Runnable() {
        @Override
        public synchronized void run() {
            // Writers run one at a time. One started by a quick resume waits while the old one,
            // which never saw the pause, goes on; once that one has released the input, it is done.
            if (audioRecord == null) return;
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception ignored) {}

            try {
                audioRecord.startRecording();
                // Holds fewer samples than the byte buffer. For a bufferSize of 3584, this is 3584
                // * 2 / 5 = 1433 shorts, or 2866 bytes.
                short[] samples = new short[bufferSize * 2 / 5];
                // Worst-case room for one encode call: with 1433 samples, 7200 + 1433 * 2 * 1.25 =
                // 10782 bytes.
                int maxMp3Size = (int) (7200 + samples.length * 2 * 1.25);
                byte[] mp3Bytes = new byte[maxMp3Size];
                while (true) {
                    if (state == RecorderController.RecorderState.RECORDING || stopPending) {
                        if (!outputFile.exists()) {
                            releaseResources();
                            stopPending = false;
                            callback.onFileLost();
                            return;
                        }
                        try {
                            int readSamples = audioRecord.read(samples, 0, samples.length);
                            if (readSamples > 0) {
                                // The listener gets the whole array as little-endian bytes, with
                                // the count given in samples rather than bytes.
                                callback.onAudioData(MediaUtils.shortsToBytes(samples), readSamples);
                                // The same array is passed as both left and right input for mono.
                                // A result of 0 means LAME is still buffering input.
                                int packedBytes = encoder.encode(samples, samples, readSamples, mp3Bytes);
                                if (packedBytes > 0) {
                                    outputStream.write(mp3Bytes, 0, packedBytes);
                                }
                            }
                        } catch (IOException e) {
                            // The output takes no more bytes (for example full storage): the
                            // recording ends with an error.
                            Analytics.recordException(e, appContext);
                            releaseResources();
                            state = RecorderController.RecorderState.IDLE;
                            callback.onError(RecorderController.RecordError.STORAGE_ACCESS);
                            return;
                        }
                        // After the one extra buffer from a paused stop, state becomes IDLE so the
                        // next pass finishes.
                        if (stopPending) {
                            stopPending = false;
                            state = RecorderController.RecorderState.IDLE;
                        }
                    } else {
                        // On PAUSED the input is only stopped, and the writer started by resume
                        // restarts the same AudioRecord.
                        audioRecord.stop();
                        if (state == RecorderController.RecorderState.IDLE) {
                            // The flush writes out what LAME still holds, before releaseResources
                            // closes the stream.
                            int flushedBytes = encoder.flush(mp3Bytes);
                            if (flushedBytes > 0) {
                                outputStream.write(mp3Bytes, 0, flushedBytes);
                            }
                            releaseResources();
                            saveRecording();
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                Analytics.recordException(e, appContext);
                releaseResources();
                state = RecorderController.RecorderState.IDLE;
                callback.onError(RecorderController.RecordError.RECORDER_UNINITIALIZED);
            }
        }
    };
}
