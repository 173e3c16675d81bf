/*
 * Two screen types, RECORD and LIST.
 */
package app.model;

public enum ScreenType {
    RECORD,
    LIST
}
