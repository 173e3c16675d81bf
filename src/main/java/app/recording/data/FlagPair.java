/*
 * Immutable pair of booleans; the constructor takes first then second, the reverse of the field
 * declaration order.
 */
package app.recording.data;

public class FlagPair
{
    public final boolean second, first;

    public FlagPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }

    public boolean getSecond() {
        return second;
    }

    public boolean getFirst() {
        return first;
    }
}
