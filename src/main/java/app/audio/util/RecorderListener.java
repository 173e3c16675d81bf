package app.audio.util;

/**
 * Callbacks that RecorderController relays from RecorderService to its single registered listener.
 */
public interface RecorderListener {
    void onStateChanged(RecorderController.RecorderState newState);

    void onStarted();

    void onFileSizeUpdate(long recordingSize);

    void onDurationUpdate(long durationMillis);

    void onError(RecorderController.RecordError error);

    void onFinished(String uuid, long samples, long duration, long fileSize, long stamp);

    void onAudioData(byte[] data, int size);
}
