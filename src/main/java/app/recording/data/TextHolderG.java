package app.recording.data;

/**
 * Holds a single public, mutable String set by the constructor.
 */
public class TextHolderG
{
    public String stringData;
    
    public TextHolderG(String stringData) {
        this.stringData = stringData;
    }
}
