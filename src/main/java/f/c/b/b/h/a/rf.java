/*
 * Does nothing: both methods ignore their arguments.
 */
package f.c.b.b.h.a;

import android.content.Context;

import java.util.List;

public final class rf implements xf {
    @Override
    public final void a() {
    }

    @Override
    public final void b(Context context, List<String> list) {
    }
}
