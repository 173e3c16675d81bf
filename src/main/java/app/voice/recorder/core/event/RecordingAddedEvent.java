package app.voice.recorder.core.event;

/**
 * A new recording was saved (recorded or cut); the list reloads and scrolls to it.
 */
public class RecordingAddedEvent {
}
