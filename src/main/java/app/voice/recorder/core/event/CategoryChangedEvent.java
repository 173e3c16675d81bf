package app.voice.recorder.core.event;

/**
 * A recording was moved to another category; the list reloads.
 */
public class CategoryChangedEvent {
}
