/*
 * Connects a mediation adapter's callbacks to a yb listener. On success b hands the ad to pc.E8
 * with the adapter, calls o() on the listener and returns a dk over it; on failure Y logs the
 * adapter's class name with the reason and reports code 0 through Y5 and M.
 */
package f.c.b.b.h.a;

import android.os.RemoteException;

public final class rc implements f.c.b.b.a.b0.e_2 {
    public final yb a;
    public final pc b;

    public rc(pc mediationAdapter, yb listener) {
        this.b = mediationAdapter;
        this.a = listener;
    }

    @Override // f.c.b.b.a.b0.e_2
    public final Object a(Object ad) {
        return b((f.c.b.b.a.b0.t) ad);
    }

    public final f.c.b.b.a.b0.u b(f.c.b.b.a.b0.t ad) {
        try {
            pc.E8(this.b, ad);
            this.a.o();
        } catch (RemoteException e) {
            xm.c("", e);
        }
        // Returned even when a RemoteException was caught above.
        return new dk(this.a);
    }

    @Override // f.c.b.b.a.b0.e_2
    public final void Y(String reason) {
        try {
            String canonicalName = pc.F8(this.b).getClass().getCanonicalName();
            int length = String.valueOf(canonicalName).length();
            // 31 is the length of the literal appended next.
            StringBuilder sb = new StringBuilder(length + 31 + String.valueOf(reason).length());
            sb.append(canonicalName);
            sb.append("failed to loaded mediation ad: ");
            sb.append(reason);
            xm.e(sb.toString());
            this.a.Y5(0, reason);
            this.a.M(0);
        } catch (RemoteException e) {
            xm.c("", e);
        }
    }
}
