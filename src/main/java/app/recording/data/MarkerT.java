package app.recording.data;

/**
 * An empty class with no fields, constructors or methods declared.
 */
public class MarkerT {
}
