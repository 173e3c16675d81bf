/*
 * Supplies one shared, stateless callback that sets the record-action parameter of an analytics
 * event to batch_category; showMoveDialog passes INSTANCE to logEvent after a batch move.
 */
package app.recordlist;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BatchCategoryLogger extends Lambda<Unit> implements Function1<Analytics.EventBuilder, Unit> {
    public static final BatchCategoryLogger INSTANCE = new BatchCategoryLogger();
    
    public BatchCategoryLogger() {
        super(1);
    }
    
    @Override
    public Unit invoke(Analytics.EventBuilder builder) {
        builder.putParam(Analytics.ParamKey.RECORD_ACTION, "batch_category");
        return Unit.INSTANCE;
    }
}
