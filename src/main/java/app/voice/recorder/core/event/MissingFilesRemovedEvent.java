package app.voice.recorder.core.event;

/**
 * Rows of recordings whose files are gone were deleted; the list reloads.
 */
public class MissingFilesRemovedEvent {
}
