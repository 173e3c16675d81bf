/*
 * Holds one visible flag, set once in the constructor and read through isVisible.
 */
package app.model2;

public final class VisibilityState {

    public final boolean visible;

    public VisibilityState(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }
}
