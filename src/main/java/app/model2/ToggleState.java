/*
 * Holds one active flag, fixed when the object is built and exposed through isActive.
 */
package app.model2;

public final class ToggleState {

    public final boolean active;

    public ToggleState(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }
}
