/*
 * Callbacks raised during a recording; RecorderService delivers them to RecorderController's
 * serviceListener, which relays each to one app listener.
 */
package app.audio.util;

public interface RecorderListener {
    void onStateChanged(RecorderController.RecorderState newState);

    void onFileLost();

    void onFileSizeUpdate(long recordingSize);

    void onDurationUpdate(long durationMillis);

    void onError(RecorderController.RecordError error);

    void onFinished(String name, long rowId, long duration, long fileSize, long created);

    void onAudioData(byte[] data, int size);
}
