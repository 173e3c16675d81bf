package app.recordlist;

import app.analytics.EventBuilder;
import app.analytics.ParamKey;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Analytics parameter filler for a batch delete, shared through INSTANCE. It adds RECORD_ACTION
 * "batch_delete".
 */
public final class BatchDeleteLogger extends Lambda<Unit> implements Function1<EventBuilder, Unit> {
    public static final BatchDeleteLogger INSTANCE = new BatchDeleteLogger();
    
    public BatchDeleteLogger() {
        super(1);
    }
    
    @Override
    public Unit invoke(EventBuilder builder) {
        builder.put(ParamKey.RECORD_ACTION, "batch_delete");
        return Unit.INSTANCE;
    }
}
