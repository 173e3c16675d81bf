/*
 * Constructing one takes a millisecond count but stores no state.
 */
package app.recorder.audio;

public final class ElapsedTime {
    public ElapsedTime(long millis) {
    }
}
