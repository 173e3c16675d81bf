/*
 * Supplies one shared, stateless callback that sets the export-action parameter of an analytics
 * event to from_list; exportSelected passes INSTANCE to logEvent once selected records are queued
 * and ExportActivity is opened.
 */
package app.recordlist;

import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ExportFromListLogger extends Lambda<Unit> implements Function1<Analytics.EventBuilder, Unit> {
    public static final ExportFromListLogger INSTANCE = new ExportFromListLogger();
    
    public ExportFromListLogger() {
        super(1);
    }
    
    @Override
    public Unit invoke(Analytics.EventBuilder analyticsEventBuilder) {
        analyticsEventBuilder.putParam(
                Analytics.ParamKey.EXPORT_ACTION,
                "from_list"
        );
        return Unit.INSTANCE;
    }
}
