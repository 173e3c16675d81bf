package app.recordlist;

import app.analytics.EventBuilder;
import app.analytics.ParamKey;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Analytics parameter filler for a batch share, shared through INSTANCE. It adds RECORD_ACTION
 * "batch_share".
 */
public final class BatchShareLogger extends Lambda<Unit> implements Function1<EventBuilder, Unit> {
    public static final BatchShareLogger INSTANCE = new BatchShareLogger();
    
    public BatchShareLogger() {
        super(1);
    }
    
    @Override
    public Unit invoke(EventBuilder builder) {
        builder.put(ParamKey.RECORD_ACTION, "batch_share");
        return Unit.INSTANCE;
    }
}
