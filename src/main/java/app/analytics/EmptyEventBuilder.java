package app.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shared builder that logEvent uses when it is given no builder.
 */
public final class EmptyEventBuilder extends Lambda<Unit> implements Function1<Analytics.EventBuilder, Unit> {

    public static final EmptyEventBuilder INSTANCE = new EmptyEventBuilder();

    public EmptyEventBuilder() {
        super(1);
    }

    /** Adds no parameters. */
    public final void populate(Analytics.EventBuilder $receiver) {
    }

    @Override
    public Unit invoke(Analytics.EventBuilder builder) {
        populate(builder);
        return Unit.INSTANCE;
    }
}
