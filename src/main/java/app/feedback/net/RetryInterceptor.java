package app.feedback.net;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        boolean successful = false;
        Response response = null;
        IOException failure = null;
        int attempt = 1;
        do {
            try {
                // The unsuccessful answer of the attempt before is let go before asking again.
                if (response != null) response.close();
                response = chain.proceed(request);
                successful = response.isSuccessful();
            } catch (IOException e) {
                failure = e;
            } catch (Exception unused) {
            } catch (Throwable th) {
                throw th;
            }
            attempt++;
        } while (!successful && attempt < 3);
        // Every attempt failed without an answer: the caller gets the last I/O error.
        if (response == null && failure != null) throw failure;
        Intrinsics.checkNotNull(response);
        return response;
    }
}
