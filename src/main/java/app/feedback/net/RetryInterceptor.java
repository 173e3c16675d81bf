package app.feedback.net;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        boolean successful = false;
        Response response = null;
        int attempt = 1;
        do {
            try {
                response = chain.proceed(request);
                successful = response.isSuccessful();
            } catch (Exception unused) {
            } catch (Throwable th) {
                throw th;
            }
            attempt++;
        } while (!successful && attempt < 3);
        Intrinsics.checkNotNull(response);
        return response;
    }
}
