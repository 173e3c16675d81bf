package app.voice.recorder.core.event;

/**
 * The category filter of the recordings list changed. "" means all recordings, null those
 * without a category.
 */
public class CategoryFilterEvent {

    public String text;

    public CategoryFilterEvent(String text) {
        this.text = text;
    }
}
