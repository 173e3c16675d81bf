/*
 * Wraps a single screen type, fixed at construction; a null page is rejected with an exception.
 */
package app.model2;

import app.model.ScreenType;

import kotlin.jvm.internal.Intrinsics;

public final class PageRef {

    public final ScreenType page;

    public PageRef(ScreenType page) {
        Intrinsics.checkNotNullParameter(page, "page");
        this.page = page;
    }

    public final ScreenType getPage() {
        return page;
    }
}
