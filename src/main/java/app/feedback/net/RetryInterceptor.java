package app.feedback.net;

import i.u.c.h_2;

import l.e0;
import l.g0;
import l.z;

public final class RetryInterceptor implements z {
    @Override // l.z
    public final g0 a(z.a chain) {
        h_2.f(chain, "chain");
        e0 request = chain.b();
        boolean successful = false;
        g0 response = null;
        int attempt = 1;
        do {
            try {
                response = chain.a(request);
                successful = response.Y();
            } catch (Exception unused) {
            } catch (Throwable th) {
                throw th;
            }
            attempt++;
        } while (!successful && attempt < 3);
        h_2.d(response);
        return response;
    }
}
