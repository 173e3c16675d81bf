/*
 * Mutable holder for one long, with a public field and no accessors.
 */
package app.recording.data;

public class LongValue
{
    public long value;

    public LongValue(long value) {
        this.value = value;
    }
}
