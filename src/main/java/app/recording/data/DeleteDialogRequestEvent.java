package app.recording.data;

/**
 * Asks the recordings list to confirm and delete its selected recordings.
 */
public class DeleteDialogRequestEvent {
}
