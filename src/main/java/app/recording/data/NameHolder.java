package app.recording.data;

/**
 * Holds a single public, mutable String set by the constructor.
 */
public class NameHolder {

    public String whatNameIsIt;

    public NameHolder(String whatName) {
        this.whatNameIsIt = whatName;
    }
}
