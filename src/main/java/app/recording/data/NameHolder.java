/*
 * Mutable holder for one string name, which the constructor accepts unchecked.
 */
package app.recording.data;

public class NameHolder {

    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
