/*
 * Shared state and lifecycle for microphone recorders. Subclasses call prepareOutput to open the
 * file stream and build a mono 16-bit AudioRecord at the platform's minimum buffer size. They
 * drive the state field through start, pause, resume, stop and cancel, and call release and then
 * saveRecording when capture ends. saveRecording runs on the main looper. It either deletes the
 * file after a cancel or measures the file and inserts it into the record repository.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.dalvanix.voicerecorder.v2.data.model.Record;

import app.analytics.Analytics;
import app.model.AppCore;
import app.recorder.audio.AudioLevels;
import app.recorder.audio.AudioRecorder;
import app.recorder.audio.AudioRecorder.RecordState;
import app.recorder.audio.AudioUtils;
import app.recorder.audio.FileUtils;
import app.recorder.audio.RecorderListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Future;

abstract public class RecorderBase {
    public final Context context;
    public AudioRecord audioRecord;
    public File outputFile;
    public final int sampleRate;
    public FileOutputStream outputStream;
    /**
     * Written by control calls and read by the subclass's writer thread, which polls it instead of
     * being notified.
     */
    public volatile RecordState state;
    /** The subclass's latest writer task, which pause waits for. */
    public Future<?> writer;
    /**
     * Measured in bytes and set by prepareOutput from getMinBufferSize. The same value serves as
     * the AudioRecord's internal buffer and as the read size.
     */
    public int bufferSize;
    public final RecorderListener listener;
    /**
     * Reset by start and read only when saveRecording's posted task runs, where it decides between
     * deleting and saving the file.
     */
    public boolean cancelled = false;

    // Silence watchdog: once 10s pass without sound, `silent_microphone`
    // is logged once per recording. The recording itself goes on.
    public long lastSoundTime = 0L;
    public boolean silenceDetected = false;
    private static final long SILENT_MICROPHONE_THRESHOLD_MS = 10_000L;

    public RecorderBase(Context context, File outputFile, int sampleRate, RecorderListener listener) {
        this.context = context;
        this.outputFile = outputFile;
        this.sampleRate = sampleRate;
        this.listener = listener;
        this.state = RecordState.IDLE;
    }

    /**
     * Each failure reports its error, resets to IDLE and returns false. The steps run in order, so
     * a failure after the stream opens leaves that stream open until release. An unsupported rate
     * makes getMinBufferSize return a negative error code, which fails the check below.
     */
    public final boolean prepareOutput() {
        try {
            // true opens the file in append mode, so an existing file is extended instead of
            // truncated.
            outputStream = new FileOutputStream(outputFile, true);
        } catch (FileNotFoundException e) {
            listener.onError(AudioRecorder.ErrorType.STORAGE_ACCESS);
            state = RecordState.IDLE;
            return false;
        }

        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            listener.onError(AudioRecorder.ErrorType.AUDIO_ILLEGAL_BUFFER_SIZE);
            state = RecordState.IDLE;
            return false;
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // The AudioRecord constructor can succeed yet leave the record uninitialised. Checking
        // getState catches that without an exception.
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            listener.onError(AudioRecorder.ErrorType.RECORDER_UNINITIALIZED);
            state = RecordState.IDLE;
            return false;
        }

        return true;
    }
    public void start() {
        cancelled = false;
        silenceDetected = false;
        // Starting the silence clock now means the watchdog measures 10 s from the start of the
        // recording, not from time zero.
        lastSoundTime = System.currentTimeMillis();
        state = RecordState.RECORDING;
    }

    public void resume() {
        state = RecordState.RECORDING;
    }

    public void pause() {
        state = RecordState.PAUSED;
        // The writer ends at its next loop check. Waiting for it keeps a quick resume, stop or
        // cancel from running beside a writer still blocked in its read.
        try {
            if (writer != null) writer.get();
        } catch (Exception e) {
            Analytics.INSTANCE.logException(e);
        }
    }

    public void stop() {
        state = RecordState.IDLE;
    }

    public void cancel() {
        // saveRecording's task sees this flag and deletes the file instead of saving it. Setting
        // IDLE makes a running subclass writer finish exactly as it does after stop. From PAUSED no
        // writer runs, so the recording is released and dropped here.
        boolean paused = state == RecordState.PAUSED;
        cancelled = true;
        state = RecordState.IDLE;
        if (paused) {
            release();
            saveRecording();
        }
    }
    public void release() {
        // Each resource is nulled after it closes, so a second call skips it. Both sit in one try,
        // so a throw from close is logged and leaves the AudioRecord unreleased.
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            Analytics.INSTANCE.logException(e);
        }
    }

    /**
     * Per-buffer silence watchdog. Tracks the wall-clock time of the last
     * buffer with a non-zero level; once SILENT_MICROPHONE_THRESHOLD_MS has
     * passed without one, logs `silent_microphone` once. No-op once flagged.
     */
    public void checkSilence(byte[] buffer, int bytesRead) {
        if (silenceDetected) return;
        long now = System.currentTimeMillis();
        // measureLevel returns 0 only when every sample is 0 or folds to 0, like -1. Any other
        // buffer counts as sound.
        boolean audible = AudioLevels.measureLevel(buffer, bytesRead) != 0.0d;
        if (audible) {
            lastSoundTime = now;
            return;
        }
        // Math.abs keeps the gap positive even if the wall clock moves backwards. Example: a last
        // sound at t and now at t+10001 ms gives 10001 > 10000, so the event is logged and later
        // calls return at once.
        long silentFor = Math.abs(lastSoundTime - now);
        if (silentFor > SILENT_MICROPHONE_THRESHOLD_MS) {
            Analytics.INSTANCE.logError("silent_microphone");
            silenceDetected = true;
        }
    }

    // Multiplies a sample by sqrt(10), clamped to the 16-bit range.
    public byte amplify(byte input) {
        return (byte) Math.max(Math.min(input * Math.pow(10, .5), Short.MAX_VALUE), Short.MIN_VALUE);
    }

    /**
     * Applies the same gain of about 3.16 to a whole 16-bit sample. Example: 10000 becomes 31622,
     * and 20000 clamps to 32767.
     */
    public short amplifyShort(short input) {
        return (short) Math.max(Math.min(input * Math.pow(10, .5), Short.MAX_VALUE), Short.MIN_VALUE);
    }

    public void saveRecording() {
        // Posting to the main looper makes the repository insert and listener calls run on the
        // main thread, 250 ms after this call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    // NOTE: Completely ignore the recording.
                    try {
                        outputFile.delete();
                    } catch (Exception ignore) { /* best-effort */ }
                } else {
                    final String sampleFilename = outputFile.getName();
                    final String sampleFilePath = outputFile.getAbsolutePath();
                    final long duration = AudioUtils.getDurationMillis(outputFile, context);
                    // -1 means neither duration probe could read the file. The record is not
                    // inserted, and only the error reaches the listener.
                    if (duration == -1) { listener.onError(AudioRecorder.ErrorType.RECORD_AUDIO_CORRUPTED); return; }
                    final long timestamp = AudioUtils.parseTimestamp(FileUtils.getNameWithoutExtension(outputFile));
                    // If the parse fails, the save time falls back to the current time.
                    final long saveTime = timestamp != -1 ? timestamp : System.currentTimeMillis();
                    final long size = outputFile.length();
                    final Record record = AppCore.getStorage().getRecords().addRecord(sampleFilename, sampleFilePath, duration, size, saveTime, null);
                    listener.onRecordSaved(record);

                    // One CTA_RECORD event with action save is logged for each successful insert.
                    // Cancelled and corrupted recordings log nothing here.
                    HashMap saveParams = new HashMap<>();
                    saveParams.put(Analytics.ParamKey.RECORD_ACTION, "save");
                    Analytics.INSTANCE.logEventWithParams(Analytics.EventType.CTA_RECORD, saveParams);
                }
            }
        }, 250);
    }
}
