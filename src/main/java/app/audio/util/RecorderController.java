/*
 * Gives the app a front end to RecorderService's static API. start, pause, resume and stop forward
 * straight to the service with the stored context. The constructor registers serviceListener with
 * RecorderService and copies the service's state, output file and elapsed time into fields through
 * syncState. serviceListener relays every event to one optional app listener. On state change,
 * finish and error it resyncs first, so getters reflect the service when the app callback runs.
 */
package app.audio.util;

import android.content.Context;

import com.dalvanix.voicerecorder.v1.core.RecorderService;

import java.io.File;

public class RecorderController {
    public final Context context;

    public RecorderController(Context context) {
        this.context = context;

        // Field initializers, including serviceListener, run before this body, so the service
        // receives a non-null listener.
        RecorderService.setListener(serviceListener);
        // Pulls the service's current state so a controller created during a recording starts with
        // matching fields.
        syncState();
    }

    /**
     * IDLE only until the constructor's syncState overwrites it.
     */
    public RecorderController.RecorderState state = RecorderController.RecorderState.IDLE;

    /**
     * Optional; every relay checks for null, so events arriving without an app listener are
     * dropped.
     */
    public RecorderListener listener = null;

    public File outputFile = null;

    public long durationMillis = 0;

    public RecorderController.RecorderState getState() {
        return state;
    }

    public long getFileSize() {
        // Read from disk on each call; 0 when the service reports no output file.
        return outputFile == null ? 0 : outputFile.length();
    }

    public long getDuration() {
        // Last synced value; onDurationUpdate passes newer durations to the listener without
        // storing them here.
        return durationMillis;
    }

    public void start() {
        RecorderService.startRecording(context);
    }

    public void pause() {
        RecorderService.pauseRecording(context);
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void resume() {
        RecorderService.resumeRecording(context);
    }

    public void stop() {
        RecorderService.stopRecording(context);
    }

    public final RecorderListener serviceListener =
            new RecorderListener() {

                @Override
                public void onStateChanged(RecorderState newState) {
                    // Resynced before forwarding, so getState and getDuration inside the app
                    // callback match the service.
                    syncState();
                    if (listener != null) {
                        listener.onStateChanged(newState);
                    }
                }

                @Override
                public void onFileLost() {
                    if (listener != null) {
                        listener.onFileLost();
                    }
                }

                @Override
                public void onDurationUpdate(long durationMillis) {
                    // The parameter shadows the field; only the listener sees this value.
                    if (listener != null) {
                        listener.onDurationUpdate(durationMillis);
                    }
                }

                @Override
                public void onFileSizeUpdate(long size) {
                    if (listener != null) {
                        listener.onFileSizeUpdate(size);
                    }
                }

                @Override
                public void onFinished(
                        String name, long rowId, long duration, long fileSize, long created) {
                    syncState();
                    if (listener != null) {
                        listener.onFinished(name, rowId, duration, fileSize, created);
                    }
                }

                @Override
                public void onError(RecordError error) {
                    syncState();
                    if (listener != null) {
                        listener.onError(error);
                    }
                }

                @Override
                public void onAudioData(byte[] data, int length) {
                    if (listener != null) {
                        listener.onAudioData(data, length);
                    }
                }
            };

    /**
     * Copies state, output file and elapsed time from RecorderService; runs at construction and on
     * state change, finish and error.
     */
    public final void syncState() {
        state = RecorderService.getState();

        outputFile = RecorderService.getOutputFile();

        durationMillis = RecorderService.getElapsedMillis();
    }

    public enum RecorderState {
        IDLE,
        RECORDING,
        PAUSED,
    }

    public enum RecordError {
        UNKNOWN,
        STORAGE_ACCESS,
        SAMPLE_FILE_DISAPPEAR,
        AUDIO_ILLEGAL_BUFFER_SIZE,
        MIC_OCCUPIED,
        RECORD_AUDIO_CORRUPTED,
        RECORDER_UNINITIALIZED,
        ILLEGAL_AUDIO_FORMAT
    }

    public enum Interruption {
        MIC_OCCUPIED,
        LOW_STORAGE,
        LOW_MEMORY,
        NO_STORAGE,
    }
}
