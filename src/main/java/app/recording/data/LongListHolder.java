/*
 * Keeps the caller's list itself, not a copy, in place of the default empty list.
 */
package app.recording.data;

import java.util.ArrayList;
import java.util.List;

public class LongListHolder {

    public List<Long> longListValue = new ArrayList<>();
    
    public LongListHolder(List<Long> longListValue) {
        this.longListValue = longListValue;
    }
}
