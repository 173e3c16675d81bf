/*
 * Mutable wrapper around a single long, exposed as a public field.
 */
package app.recording.data;

public class LongHolder {

    public long longValue;
    
    public LongHolder(long longValue) {
        this.longValue = longValue;
    }
}
