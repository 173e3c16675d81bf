/*
 * Holds no fields; the class type alone marks the event.
 */
package app.feedback.model;

public final class FeedbackReadEvent {
}
