/*
 * Callbacks that a recorder raises while it captures and saves audio, relayed to clients by
 * AudioRecorder. onAudioData comes from AacRecorder's writer thread, while onRecordSaved and save
 * errors come from the main looper.
 */
package app.recorder.audio;

import com.dalvanix.voicerecorder.v2.data.model.Record;

public interface RecorderListener {
    void onTick(long duration);
    void onFileSizeUpdate(long size);
    void onAudioData(byte[] data, int length);
    void onStop();
    void onRecordSaved(Record record);
    void onError(AudioRecorder.ErrorType errorType);
    void onStateChanged(AudioRecorder.RecordState newState);
}
