/*
 * Immutable event holding one int count, set once by the constructor.
 */
package app.feedback.model;

public final class UnreadCountEvent {
    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }
}
