/*
 * Pairs a non-null filter mode with an enabled flag. Both values are fixed at construction.
 */
package app.model2;

import app.model.FilterMode;

import kotlin.jvm.internal.Intrinsics;

public final class MenuState {

    public final FilterMode menu;
    public final boolean enabled;

    /**
     * @param menu        Filter mode.
     * @param enabled     Indicates whether item is enabled.
     */
    public MenuState(FilterMode menu, boolean enabled) {
        // Throws at once on a null mode, so getMenu never returns null.
        Intrinsics.checkNotNullParameter(menu, "menu");
        this.menu = menu;
        this.enabled = enabled;
    }

    public final FilterMode getMenu() {
        return menu;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
