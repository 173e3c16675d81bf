/*
 * Supplies one shared, stateless callback that sets the record-action parameter of an analytics
 * event to batch_share; shareSelected passes INSTANCE to logEvent after handling a batch share.
 */
package app.recordlist;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BatchShareLogger extends Lambda<Unit> implements Function1<Analytics.EventBuilder, Unit> {
    public static final BatchShareLogger INSTANCE = new BatchShareLogger();
    
    public BatchShareLogger() {
        super(1);
    }
    
    @Override
    public Unit invoke(Analytics.EventBuilder builder) {
        builder.putParam(Analytics.ParamKey.RECORD_ACTION, "batch_share");
        return Unit.INSTANCE;
    }
}
