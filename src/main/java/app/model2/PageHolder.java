/*
 * Holds one non-null screen type that cannot change after construction; passing null throws
 * immediately.
 */
package app.model2;

import app.model.ScreenType;

import kotlin.jvm.internal.Intrinsics;

public final class PageHolder {

    public final ScreenType page;

    public PageHolder(ScreenType page) {
        Intrinsics.checkNotNullParameter(page, "page");
        this.page = page;
    }

    public final ScreenType getPage() {
        return page;
    }
}
