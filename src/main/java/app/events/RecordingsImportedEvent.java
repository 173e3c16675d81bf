package app.events;

/**
 * Recordings were imported: the list reloads and the record page updates the free storage.
 */
public class RecordingsImportedEvent {
}
