/*
 * Immutable message pairing a recording with what happened to it: created, deleted, renamed or
 * played.
 */
package app.model2;

import com.dalvanix.voicerecorder.v2.data.model.Record;

import kotlin.jvm.internal.Intrinsics;

public final class RecordEvent {

    public enum ActionType { CREATED, DELETED, RENAMED, PLAYED }

    public final ActionType action;
    public final Record record;

    /**
     * @param action Action type.
     * @param record Record entity.
     */
    public RecordEvent(ActionType action, Record record) {
        // A null action or record throws here, so readers can use both getters without null
        // checks.
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(record, "record");
        this.action = action;
        this.record = record;
    }

    public final ActionType getAction() {
        return action;
    }

    public final Record getRecord() {
        return record;
    }
}
