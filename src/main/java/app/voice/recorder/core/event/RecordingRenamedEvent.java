package app.voice.recorder.core.event;

/**
 * A recording was renamed; the list redraws its rows.
 */
public class RecordingRenamedEvent {
}
