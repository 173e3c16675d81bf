package app.analytics;

import i.o;
import i.u.b.l_2;
import i.u.c.i_2;

/**
 * Shared builder that logEventWithDefaults substitutes when it is asked for the default.
 */
public final class EmptyEventBuilder extends i_2 implements l_2 {

    public static final EmptyEventBuilder INSTANCE = new EmptyEventBuilder();

    public EmptyEventBuilder() {
        super(1);
    }

    /** Adds no parameters. */
    public final void populate(Analytics.Bundle $receiver) {
    }

    @Override
    public Object i(Object obj) {
        // Any argument that is not an Analytics.Bundle throws ClassCastException.
        populate((Analytics.Bundle) obj);
        return o.a;
    }
}
