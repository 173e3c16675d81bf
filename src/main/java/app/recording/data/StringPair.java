/*
 * Mutable pair of strings, both set by the constructor.
 */
package app.recording.data;

public class StringPair {
    public String first, second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
