package app.recording.data;

/**
 * Recordings found in the storage folder were added to the database; the list reloads.
 */
public class RecordingListChangedEvent {
}
