/*
 * Records microphone audio into an MP3 file. start builds a mono LAME encoder at the capture
 * sample rate and submits a background task. That task reads PCM samples, optionally amplifies
 * them, passes them to the silence check and the listener, encodes them and writes to the output
 * stream inherited from RecorderBase. The loop runs while state is RECORDING or stopRequested is
 * set; when state becomes anything else, such as PAUSED, it exits without finishing the file.
 * resume submits a new task, and stop on a paused recording submits one final pass. When the loop
 * ends with state IDLE, the encoder is flushed, resources are released and the recording is saved.
 */
package app.recorder;

import android.content.Context;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import app.analytics.Analytics;
import app.recorder.audio.AudioRecorder;
import app.recorder.audio.AudioUtils;
import app.recorder.audio.RecorderListener;
import app.recorder.audio.RecorderSettings;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class Mp3Recorder extends RecorderBase {

    public AndroidLame encoder;
    /**
     * Volatile because stop sets it on the caller's thread while the recording task reads and
     * clears it. While true, it keeps the loop running even when state is not RECORDING.
     */
    public volatile boolean stopRequested = false;

    public Mp3Recorder(Context context, File outputFile, int sampleRate, RecorderListener listener) {
        super(context, outputFile, sampleRate, listener);
    }

    @Override
    public void resume() {
        if (state != AudioRecorder.RecordState.PAUSED) return;

        super.resume();
        // The earlier task left its loop once state stopped being RECORDING, so a new task is
        // submitted to keep writing the same stream.
        startRecordingThread();
    }

    @Override
    public void start() {
        if (state != AudioRecorder.RecordState.IDLE) return;

        super.start();

        // The encoder is built and the task started only when prepareOutput succeeds; otherwise
        // nothing is recorded.
        if (prepareOutput()) {
            LameBuilder builder = new LameBuilder();
            builder.setInSampleRate(sampleRate);
            builder.setOutChannels(1);
            // The helper's value is divided by 1000 before being given to LAME; for example,
            // 128000 becomes 128.
            builder.setOutBitrate(AudioUtils.getBitrateFor(sampleRate) / 1000);
            builder.setMode(LameBuilder.Mode.MONO);
            builder.setOutSampleRate(sampleRate);
            encoder = builder.build();

            startRecordingThread();
        }
    }

    @Override
    public void stop() {
        if (state == AudioRecorder.RecordState.IDLE) return;

        // A paused recording needs one more pass of the loop so it gets flushed and saved
        if (state == AudioRecorder.RecordState.PAUSED) {
            stopRequested = true;
            startRecordingThread();
        }

        super.stop();
    }

    @Override
    public void release() {
        super.release();
        try {
            // Clearing the field makes any later release skip the close. The task calls release
            // both before saving and when the output file disappears.
            if (encoder != null) {
                encoder.close();
                encoder = null;
            }
        } catch (Exception e) {
            Analytics.INSTANCE.logException(e);
        }
    }

    public final Runnable recordingTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Raising the thread priority is best effort; on failure, recording continues at
                // normal priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception ignored) {
            }

            try {
                audioRecord.startRecording();

                // Each pass reads two fifths of bufferSize; for example, a bufferSize of 4096
                // gives 8192 / 5 = 1638 samples.
                int readSize = bufferSize * 2 / 5;
                short[] buffer = new short[readSize];
                // Output buffer sized for the encoder's worst case
                byte[] mp3buffer = new byte[(int) (7200 + (readSize * 2 * 1.25))];

                // After a stop on a paused recording, stopRequested keeps the loop alive for
                // exactly one pass. That pass clears the flag and sets IDLE so the flush below
                // runs.
                while (state == AudioRecorder.RecordState.RECORDING || stopRequested) {
                    // If the output file is deleted mid-recording, resources are released and the
                    // listener is told of a stop. Returning here skips the flush and the save.
                    if (!outputFile.exists()) {
                        release();
                        stopRequested = false;
                        listener.onStop();
                        return;
                    }

                    try {
                        int bufferReadResult = audioRecord.read(buffer, 0, readSize);

                        if (bufferReadResult > 0) {
                            // The setting is read on every pass, so switching the booster on or
                            // off takes effect during a recording.
                            if (RecorderSettings.isVolumeBoosterOn(context)) {
                                for (int i = 0; i < bufferReadResult; i++) {
                                    buffer[i] = amplifyShort(buffer[i]);
                                }
                            }

                            // Only the samples actually read are converted, so a short read never
                            // passes stale tail samples to the silence check or the listener.
                            final byte[] bytes = AudioUtils.toPcmBytes(Arrays.copyOf(buffer, bufferReadResult));

                            checkSilence(bytes, bytes.length);
                            listener.onAudioData(bytes, bytes.length);

                            // The mono buffer is passed as both left and right input, and only
                            // bufferReadResult samples are encoded.
                            int bytesWrite = encoder.encode(buffer, buffer, bufferReadResult, mp3buffer);
                            if (bytesWrite > 0) {
                                outputStream.write(mp3buffer, 0, bytesWrite);
                            }
                        }
                    } catch (IOException e) {
                        Analytics.INSTANCE.logException(e);
                    }

                    if (stopRequested) {
                        stopRequested = false;
                        state = AudioRecorder.RecordState.IDLE;
                    }
                }

                // Capture stops whenever the loop ends normally, including on pause.
                audioRecord.stop();

                // Only a stopped recording is flushed and saved. A paused one keeps its encoder
                // and stream open for resume.
                if (state == AudioRecorder.RecordState.IDLE) {
                    int flushResult = encoder.flush(mp3buffer);

                    if (flushResult > 0) {
                        Mp3Recorder.this.outputStream.write(mp3buffer, 0, flushResult);
                    }

                    Mp3Recorder.this.release();
                    Mp3Recorder.this.saveRecording();
                }
            } catch (Exception e) {
                // Any other failure ends the task and reports UNKNOWN to the listener.
                Analytics.INSTANCE.logException(e);
                listener.onError(AudioRecorder.ErrorType.UNKNOWN);
            }
        }
    };

    /**
     * Each call creates a new cached thread pool and submits the task; the returned Future
     * replaces whatever writer held before.
     */
    public void startRecordingThread() {
        writer = Executors.newCachedThreadPool()
                .submit(recordingTask);
    }
}
