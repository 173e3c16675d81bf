package app.voice.recorder.core.event;

/**
 * Moves the selected recordings of the list into the given category (null: no category).
 */
public class MoveCategoryEvent
{
    public String category;
    
    public MoveCategoryEvent(String category) {
        this.category = category;
    }
}
