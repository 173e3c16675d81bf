package app.recordlist;

import app.analytics.EventBuilder;
import app.analytics.ParamKey;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Analytics parameter filler for a batch recategorize, shared through INSTANCE. It adds
 * RECORD_ACTION "batch_category".
 */
public final class BatchCategoryLogger extends Lambda<Unit> implements Function1<EventBuilder, Unit> {
    public static final BatchCategoryLogger INSTANCE = new BatchCategoryLogger();
    
    public BatchCategoryLogger() {
        super(1);
    }
    
    @Override
    public Unit invoke(EventBuilder builder) {
        builder.put(ParamKey.RECORD_ACTION, "batch_category");
        return Unit.INSTANCE;
    }
}
