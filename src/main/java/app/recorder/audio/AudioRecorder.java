/*
 * Front end for recording that forwards control calls to the static RecorderService and mirrors
 * its state for callers. The constructor registers relay as the service's listener and takes a
 * snapshot of state and elapsed time. relay passes every service callback on to the optional
 * client listener. On save, error and state-change events it refreshes the snapshot first, so a
 * client reading getState or getDuration inside those callbacks sees current values. Tick, level
 * and audio-data events do not refresh, so duration changes only when refreshState runs.
 */
package app.recorder.audio;

import android.content.Context;

import com.dalvanix.voicerecorder.v2.core.RecorderService;
import com.dalvanix.voicerecorder.v2.data.model.Record;

public class AudioRecorder {

    /**
     * RecorderBase and AacRecorder report STORAGE_ACCESS, AUDIO_ILLEGAL_BUFFER_SIZE,
     * RECORDER_UNINITIALIZED and RECORD_AUDIO_CORRUPTED through onError.
     */
    public enum ErrorType {
        UNKNOWN,
        STORAGE_ACCESS,
        SAMPLE_FILE_DISAPPEAR,
        AUDIO_ILLEGAL_BUFFER_SIZE,
        MIC_OCCUPIED,
        RECORD_AUDIO_CORRUPTED,
        RECORDER_UNINITIALIZED,
        ILLEGAL_AUDIO_FORMAT
    }

    public enum WarningType {
        MIC_OCCUPIED,
        LOW_STORAGE,
        LOW_MEMORY,
        NO_STORAGE,
        RECORDER_WAS_PAUSED
    }

    /**
     * RecorderBase moves its state from IDLE to RECORDING on start, between RECORDING and PAUSED
     * on pause and resume, and back to IDLE on stop or cancel.
     */
    public enum RecordState {
        IDLE,
        RECORDING,
        PAUSED
    }

    public RecordState state = RecordState.IDLE;

    public final Context context;
    /**
     * This may stay null. Every relay method checks it before forwarding, so events that arrive
     * with no client set are dropped.
     */
    public RecorderListener listener = null;

    public AudioRecorder(Context context) {
        this.context = context;
        // relay is an instance field initialiser, which Java runs before this constructor body, so
        // it is already non-null when it is handed to the service.
        RecorderService.setListener(relay);
        refreshState();
    }

    public RecordState getState() {
        return state;
    }

    public long duration = 0;

    public long getDuration() {
        return duration;
    }

    public void start() {
        RecorderService.startRecording(context);
    }

    public void pause() {
        RecorderService.pauseRecording(context);
    }

    public void resume() {
        RecorderService.resumeRecording(context);
    }

    public void stop() {
        RecorderService.stopRecording(context);
    }

    public void cancel() {
        RecorderService.cancelRecording(context);
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public final void refreshState() {
        state = RecorderService.getState();
        RecorderService.getRecordFile();
        duration = RecorderService.getElapsedTime();
    }

    public final RecorderListener relay = new RecorderListener() {
        @Override
        public void onTick(long duration) {
            if (listener != null) listener.onTick(duration);
        }
        @Override
        public void onFileSizeUpdate(long size) {
            if (listener != null) listener.onFileSizeUpdate(size);
        }
        @Override
        public void onAudioData(byte[] data, int len) {
            if (listener != null) listener.onAudioData(data, len);
        }
        @Override
        public void onStop() {
            if (listener != null) listener.onStop();
        }
        @Override
        public void onRecordSaved(Record record) {
            // The snapshot is refreshed before the client is called, so the client sees the
            // post-event state and duration.
            refreshState();
            if (listener != null) listener.onRecordSaved(record);
        }
        @Override
        public void onError(ErrorType error) {
            refreshState();
            if (listener != null) listener.onError(error);
        }

        @Override
        public void onStateChanged(RecordState state) {
            refreshState();
            if (listener != null) listener.onStateChanged(state);
        }
    };
}
