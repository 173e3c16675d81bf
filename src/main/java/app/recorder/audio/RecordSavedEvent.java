/*
 * Constructing one takes the saved record's id but stores no state.
 */
package app.recorder.audio;

public final class RecordSavedEvent {
    public RecordSavedEvent(long recordId) {
    }
}
