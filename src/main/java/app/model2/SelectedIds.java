package app.model2;

import i.u.c.h_2;

import java.util.Set;

public final class SelectedIds {

    public final Set<Long> selectedIds;

    /**
     * Keeps the caller's set itself, not a copy, so later changes to it show through.
     */
    public SelectedIds(Set<Long> ids) {
        h_2.f(ids, "ids");
        this.selectedIds = ids;
    }

    public final Set<Long> getSelectedIds() {
        return selectedIds;
    }
}
