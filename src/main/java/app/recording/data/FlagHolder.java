/*
 * The constructor accepts a boolean, but the class stores no state.
 */
package app.recording.data;

public class FlagHolder
{
    public FlagHolder(final boolean inFlag) {
    }
}
