package app.voice.recorder.main.data;

/**
 * The recording quality changed, so the record page recomputes the time left.
 */
public class SampleRateChangedEvent {
}
