package app.model2;

import app.model.ScreenType;

import i.u.c.h_2;

/**
 * Holds one ScreenType; the final field never changes after construction.
 */
public final class PageRef {

    public final ScreenType page;

    public PageRef(ScreenType page) {
        h_2.f(page, "page");
        this.page = page;
    }

    public final ScreenType getPage() {
        return page;
    }
}
