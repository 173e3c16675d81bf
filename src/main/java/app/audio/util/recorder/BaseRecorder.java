/*
 * Holds the state and resources shared by the recorders: the output file and its stream, a mono
 * 16-bit AudioRecord sized to the platform minimum buffer, and a volatile state that callers set
 * and each writer thread polls. Subclasses call start before prepareRecording and run their own
 * writer. When finished they call releaseResources and then saveRecording, which stores the result
 * in the database and notifies the listener on the main thread.
 */
package app.audio.util.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import app.audio.util.MediaUtils;
import app.audio.util.RecorderController;
import app.audio.util.RecorderListener;
import app.recording.database.RecordingDatabase;
import app.storage.Analytics;
import app.storage.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;

public abstract class BaseRecorder {

    public final Context appContext;
    public File outputFile;
    public final int sampleRate;
    public final RecorderListener callback;
    /**
     * Written by the calling thread and read by the writer thread, hence volatile. pause, resume,
     * start and stop here only assign it.
     */
    public volatile RecorderController.RecorderState state;

    /**
     * In bytes, taken from getMinBufferSize. Subclasses size their read buffers from it.
     */
    public int bufferSize;
    /**
     * Opened in append mode, so an existing file is added to rather than truncated.
     */
    public FileOutputStream outputStream;
    public AudioRecord audioRecord;


    public BaseRecorder(Context context, File outputFile, int sampleRateHz, RecorderListener listener) {
        this.appContext = context;
        this.outputFile = outputFile;
        this.sampleRate = sampleRateHz;
        this.callback = listener;
        this.state = RecorderController.RecorderState.IDLE;
    }

    /**
     * The writer notices PAUSED on its next pass, stops the input and exits without saving.
     */
    public void pause() {
        state = RecorderController.RecorderState.PAUSED;
    }

    /**
     * Prepare for recording.
     *
     * @return true if initialized, false otherwise
     */
    public final boolean prepareRecording() {
        // Each failure below reports one error, sets state back to IDLE (start has already made it
        // RECORDING) and returns false.
        try {
            outputStream = new FileOutputStream(outputFile, true);
        } catch (FileNotFoundException e) {
            callback.onError(RecorderController.RecordError.STORAGE_ACCESS);
            state = RecorderController.RecorderState.IDLE;
            return false;
        }

        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for an unsupported rate or format.
        // releaseResources then closes the stream opened above.
        if (bufferSize <= 0) {
            releaseResources();
            callback.onError(RecorderController.RecordError.AUDIO_ILLEGAL_BUFFER_SIZE);
            state = RecorderController.RecorderState.IDLE;
            return false;
        }
        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
        );
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            // An uninitialized AudioRecord can't be stopped, so it is released here first.
            audioRecord.release();
            audioRecord = null;
            releaseResources();
            callback.onError(RecorderController.RecordError.RECORDER_UNINITIALIZED);
            state = RecorderController.RecorderState.IDLE;
            return false;
        }
        return true;
    }

    public void releaseResources() {
        // Each field is nulled once released, so a later call skips what is already gone.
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
            Analytics.recordException(e, appContext);
        }
    }

    public void resume() {
        state = RecorderController.RecorderState.RECORDING;
    }

    /**
     * Finalize recording. Stores completed recording to database and raise completion callback.
     */
    public void saveRecording() {
        // Posted to the main looper after 250 ms, so the database work and listener callbacks run
        // on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isPrivate = StorageUtils.usesPrivateStorage(appContext);
                if (!isPrivate) {
                    // If the move returns null, the recording stays where it was written.
                    File movedFile = StorageUtils.moveToFilePath(appContext, outputFile);
                    if (movedFile != null) {
                        outputFile = movedFile;
                    }
                }
                RecordingDatabase database = new RecordingDatabase(appContext);
                String recordingName = outputFile.getName();
                String recordingPath = outputFile.getAbsolutePath();
                final long recordingDuration = MediaUtils.getAudioDuration(outputFile, appContext);
                // -1 means neither metadata nor MediaPlayer gave a duration. The file is reported
                // corrupted and no row is stored.
                if (recordingDuration == -1) {
                    callback.onError(RecorderController.RecordError.RECORD_AUDIO_CORRUPTED);
                    return;
                }
                String timestampName = FilenameUtils.getBaseName(recordingName);
                // Names made by currentTimestampName parse back to their creation time. Any other
                // base name gives -1, and the current time is used instead.
                long fileCreated = MediaUtils.parseTimestampName(timestampName);
                if (fileCreated == -1) {
                    fileCreated = System.currentTimeMillis();
                }
                final long fileSize = outputFile.length();
                long rowId = database.insertRecording(
                        recordingName,
                        recordingPath,
                        recordingDuration,
                        fileSize,
                        fileCreated
                );
                callback.onFinished(
                        recordingName,
                        rowId,
                        recordingDuration,
                        fileSize,
                        fileCreated
                );
                Analytics.logEventWithParams(appContext, "cta_record", new HashMap<String, String>() {{
                    put("action", "save");
                    // Minutes and whole MiB are rounded down to steps of 10 and capped at 200. So
                    // 37 minutes gives 30, 250 MiB gives 200, and 0 stays 0.
                    put("duration", String.valueOf(MediaUtils.clampWithStep(
                            (int) (recordingDuration / 1000 / 60), 0, 200, 10))
                    );
                    put("size", String.valueOf(MediaUtils.clampWithStep(
                            (int) (fileSize / 1024 / 1024), 0, 200, 10))
                    );
                    put("rate", String.valueOf(sampleRate));
                }});
            }
        }, 250L);
    }

    /**
     * Run when recording started.
     */
    public void start() {
        // Subclasses call this before prepareRecording, whose failure paths set IDLE again.
        state = RecorderController.RecorderState.RECORDING;
    }

    /**
     * Run when recording is stopped.
     */
    public void stop() {
        // The writer sees IDLE on its next pass and finalizes the file.
        state = RecorderController.RecorderState.IDLE;
    }
}
