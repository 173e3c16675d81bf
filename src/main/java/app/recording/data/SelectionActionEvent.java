package app.recording.data;

/**
 * Asks the recordings list to share its selected recordings (the main screen's share action).
 */
public class SelectionActionEvent {
}
