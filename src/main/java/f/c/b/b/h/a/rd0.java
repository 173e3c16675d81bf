/*
 * On o(), passes the context, adConfig.e, the request's B as a string and the response's f_4 to
 * the c method of the object r.m() returns.
 */
package f.c.b.b.h.a;

import android.content.Context;

public final class rd0 implements i70 {
    public final Context e;
    public final en f_4;
    public final nj1 g;
    public final ck1 h;

    public rd0(Context context, en adConfig, nj1 adRequest, ck1 adResponse) {
        this.e = context;
        this.f_4 = adConfig;
        this.g = adRequest;
        this.h = adResponse;
    }

    @Override
    public final void o() {
        Context context = this.e;
        en adConfig = this.f_4;
        f.c.b.b.a.a0.r.m().c(context, adConfig.e, this.g.B.toString(), this.h.f_4);
    }
}
