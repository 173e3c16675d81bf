/*
 * Immutable boolean wrapper; the public field and the getter return the same value.
 */
package app.recording.data;

public class FlagBox {
    public final boolean flag;

    public FlagBox(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
