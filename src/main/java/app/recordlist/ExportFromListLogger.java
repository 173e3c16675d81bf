package app.recordlist;

import app.analytics.EventBuilder;
import app.analytics.ParamKey;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Analytics parameter filler for an export started from the list, shared through INSTANCE. It adds
 * EXPORT_ACTION "from_list".
 */
public final class ExportFromListLogger extends Lambda<Unit> implements Function1<EventBuilder, Unit> {
    public static final ExportFromListLogger INSTANCE = new ExportFromListLogger();
    
    public ExportFromListLogger() {
        super(1);
    }
    
    @Override
    public Unit invoke(EventBuilder analyticsEventBuilder) {
        analyticsEventBuilder.put(
                ParamKey.EXPORT_ACTION,
                "from_list"
        );
        return Unit.INSTANCE;
    }
}
