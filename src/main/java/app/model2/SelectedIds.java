/*
 * Wraps a set of Long ids. The set is stored as passed, not copied, so later changes the caller
 * makes to it show through getSelectedIds.
 */
package app.model2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class SelectedIds {

    public final Set<Long> selectedIds;

    public SelectedIds(Set<Long> ids) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        this.selectedIds = ids;
    }

    public final Set<Long> getSelectedIds() {
        return selectedIds;
    }
}
