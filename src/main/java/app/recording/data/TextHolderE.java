package app.recording.data;

/**
 * Holds a single public, mutable String set by the constructor.
 */
public class TextHolderE {

    public String dataString;

    public TextHolderE(String str) {
        this.dataString = str;
    }
}
