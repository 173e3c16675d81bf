package app.feedback.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.feedback.FeedbackManager2.Config;
import app.feedback.FeedbackPrefs;
import app.feedback.ViewExtensionsKt;
import app.feedback.ViewUtilsKt;

import i.g_2;
import i.o;
import i.p.z;
import i.u.b.l_2;
import i.u.c.f_2;
import i.u.c.h_2;
import i.u.c.i_2;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import l.c0;
import l.e0;
import l.g0;
import l.h0;
import l.v;

public final class FeedbackClient {
    public final Config config;
    public final c0 httpClient;
    public static final Environment2 environment = Environment2.PROD;
    public static final String baseUrl;
    public static final String apiKey;

    static {
        String key;
        switch (environment) {
            case DEV:
                key = TextDecryptor.INSTANCE.decryptText("");
                break;
            case PROD:
                key = TextDecryptor.INSTANCE.decryptText("");
                break;
            default:
                throw new g_2();
        }
        apiKey = key;
        String url;
        switch (environment) {
            case DEV:
                url = "http://10.11.103.222:30010/api/feedback/";
                break;
            case PROD:
                url = "https://support.vendor.example/api/feedback/";
                break;
            default:
                throw new g_2();
        }
        baseUrl = url;
    }

    public enum Environment2 {
        DEV,
        PROD
    }

    public enum Endpoint {
        SUBMIT,
        LIST_ALL,
        MARK_READ;

        public final String path() {
            return FeedbackClient.getBaseUrl() + ViewExtensionsKt.lowercaseRoot(name());
        }
    }

    public enum Status {
        SUCC,
        FAIL,
        DENIED
    }

    public static final class Response {
        public final Status status;
        public final String content;

        public Response(Status status, String content) {
            h_2.f(status, "status");
            h_2.f(content, "content");
            this.status = status;
            this.content = content;
        }

        public final String getContent() {
            return this.content;
        }

        public final Status getStatus() {
            return this.status;
        }

        public Response(Status status, String content, int mask, f_2 marker) {
            this(status, (mask & 2) != 0 ? "" : content);
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Response) {
                    Response response = (Response) other;
                    if (h_2.b(this.status, response.status) && h_2.b(this.content, response.content)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            Status status = this.status;
            int result = (status != null ? status.hashCode() : 0) * 31;
            String text = this.content;
            return result + (text != null ? text.hashCode() : 0);
        }

        public String toString() {
            return "Response(status=" + this.status + ", content=" + this.content + ")";
        }
    }

    public FeedbackClient(Config config) {
        h_2.f(config, "config");
        this.config = config;
        c0.a builder = new c0().A();
        builder.J(true);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.d(10L, timeUnit);
        builder.I(10L, timeUnit);
        builder.K(10L, timeUnit);
        builder.a(new RetryInterceptor());
        this.httpClient = builder.b();
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }

    public final Map<String, String> defaultParams() {
        return z.f(i.l_2.a("platform", "android"), i.l_2.a("sdk", String.valueOf(Build.VERSION.SDK_INT)), i.l_2.a("app", this.config.getAppId()), i.l_2.a("version", this.config.getAppVersion()), i.l_2.a("uid", FeedbackPrefs.instance.getUserId()), i.l_2.a("firebase_token", FeedbackPrefs.instance.getFirebaseToken()), i.l_2.a("timezone", String.valueOf(ViewUtilsKt.timezoneOffsetHours())), i.l_2.a("manufacturer", ViewExtensionsKt.lowercaseRoot(Build.MANUFACTURER)), i.l_2.a("language", ViewExtensionsKt.lowercaseRoot(Locale.getDefault().getLanguage())));
    }

    public final void sendGet(Endpoint api, Map<String, ? extends Object> params, l_2<? super Response, o> callback) {
        h_2.f(api, "api");
        h_2.f(params, "params");
        h_2.f(callback, "callback");
        String url = api.path() + "?";
        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String text;
            if (value == null || (text = value.toString()) == null) {
                text = "";
            }
            url = url + key + '=' + text + '&';
        }
        for (Map.Entry entry2 : z.e(i.l_2.a("app", this.config.getAppId()), i.l_2.a("version", this.config.getAppVersion()), i.l_2.a("uid", FeedbackPrefs.instance.getUserId())).entrySet()) {
            url = url + ((String) entry2.getKey()) + '=' + ((String) entry2.getValue()) + '&';
        }
        final e0.a requestBuilder = new e0.a();
        requestBuilder.h(url);
        requestBuilder.c("request-from", "vendor-app");
        requestBuilder.c("api-key", apiKey);
        requestBuilder.c("is-debug", String.valueOf(false));
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // Hands the response over to the main thread.
                final class GetResponseCallback extends i_2 implements l_2<Response, o> {
                    public GetResponseCallback() {
                        super(1);
                    }

                    public final void deliver(final Response response) {
                        h_2.f(response, "response");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override // java.lang.Runnable
                            public final void run() {
                                callback.i(response);
                            }
                        });
                    }

                    @Override
                    public o i(Response resp) {
                        deliver(resp);
                        return o.a;
                    }
                }
                FeedbackClient.Response response;
                GetResponseCallback getResponseCallback = new GetResponseCallback();
                try {
                    g0 httpResponse = FeedbackClient.httpClientOf(FeedbackClient.this).B(requestBuilder.a()).b();
                    if (httpResponse.o() == 200) {
                        FeedbackClient.Status status = FeedbackClient.Status.SUCC;
                        h0 body = httpResponse.a();
                        h_2.d(body);
                        response = new FeedbackClient.Response(status, body.o());
                    } else if (httpResponse.o() == 403) {
                        response = new FeedbackClient.Response(FeedbackClient.Status.DENIED, null, 2, null);
                    } else {
                        throw new Exception("HTTP Error " + httpResponse.o());
                    }
                } catch (Exception error) {
                    response = new FeedbackClient.Response(FeedbackClient.Status.FAIL, error.toString());
                }
                getResponseCallback.deliver(response);
            }
        });
    }

    public static void sendGet$default(FeedbackClient feedbackClient, Endpoint endpoint, Map map, l_2 callback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            map = z.d();
        }
        if ((mask & 4) != 0) {
            callback = EmptyCallback.INSTANCE;
        }
        feedbackClient.sendGet(endpoint, map, callback);
    }

    public static final c0 httpClientOf(FeedbackClient client) {
        return client.httpClient;
    }

    public final void sendPost(Endpoint api, Map<String, ? extends Object> params, l_2<? super Response, o> callback) {
        h_2.f(api, "api");
        h_2.f(params, "params");
        h_2.f(callback, "callback");
        v.a formBuilder = new v.a(null, 1, null);
        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String text;
            if (value == null || (text = value.toString()) == null) {
                text = "";
            }
            formBuilder.a(key, text);
        }
        for (Map.Entry<String, String> entry2 : defaultParams().entrySet()) {
            formBuilder.a(entry2.getKey(), entry2.getValue());
        }
        final e0.a requestBuilder = new e0.a();
        requestBuilder.h(api.path());
        requestBuilder.c("request-from", "vendor-app");
        requestBuilder.c("api-key", apiKey);
        requestBuilder.c("is-debug", String.valueOf(false));
        requestBuilder.f(formBuilder.b());
        Executors.newCachedThreadPool().execute(new Runnable() {
            // Hands the response over to the main thread.
            final class PostResponseCallback extends i_2 implements l_2<Response, o> {
                public PostResponseCallback() {
                    super(1);
                }

                public final void deliver(final Response response) {
                    h_2.f(response, "response");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            callback.i(response);
                        }
                    });
                }

                @Override
                public o i(Response resp) {
                    deliver(resp);
                    return o.a;
                }
            }

            @Override // java.lang.Runnable
            public final void run() {
                FeedbackClient.Response response;
                PostResponseCallback postResponseCallback = new PostResponseCallback();
                try {
                    g0 httpResponse = FeedbackClient.httpClientOf(FeedbackClient.this).B(requestBuilder.a()).b();
                    if (httpResponse.o() == 200) {
                        FeedbackClient.Status status = FeedbackClient.Status.SUCC;
                        h0 body = httpResponse.a();
                        h_2.d(body);
                        response = new FeedbackClient.Response(status, body.o());
                    } else if (httpResponse.o() == 403) {
                        response = new FeedbackClient.Response(FeedbackClient.Status.DENIED, null, 2, null);
                    } else {
                        throw new Exception("HTTP Error " + httpResponse.o());
                    }
                } catch (Exception error) {
                    response = new FeedbackClient.Response(FeedbackClient.Status.FAIL, error.toString());
                }
                postResponseCallback.deliver(response);
            }
        });
    }

    public final Response sendBlocking(Endpoint api, Map<String, ? extends Object> params) {
        Response response;
        h_2.f(api, "api");
        h_2.f(params, "params");
        v.a formBuilder = new v.a(null, 1, null);
        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String text;
            if (value == null || (text = value.toString()) == null) {
                text = "";
            }
            formBuilder.a(key, text);
        }
        for (Map.Entry<String, String> entry2 : defaultParams().entrySet()) {
            formBuilder.a(entry2.getKey(), entry2.getValue());
        }
        e0.a requestBuilder = new e0.a();
        requestBuilder.h(api.path());
        requestBuilder.c("request-from", "vendor-app");
        requestBuilder.c("api-key", apiKey);
        requestBuilder.c("is-debug", String.valueOf(false));
        requestBuilder.f(formBuilder.b());
        try {
            g0 httpResponse = this.httpClient.B(requestBuilder.a()).b();
            if (httpResponse.o() == 200) {
                Status status = Status.SUCC;
                h0 body = httpResponse.a();
                h_2.d(body);
                response = new Response(status, body.o());
            } else if (httpResponse.o() == 403) {
                response = new Response(Status.DENIED, null, 2, null);
            } else {
                throw new Exception("HTTP Error " + httpResponse.o());
            }
        } catch (Exception error) {
            response = new Response(Status.FAIL, error.toString());
        }
        return response;
    }

    public static final class TextDecryptor {
        public static final TextDecryptor INSTANCE = new TextDecryptor();
        public static final AesCipher cipher = new AesCipher();

        // Returns the input unchanged when decryption fails.
        public final String decryptText(String encrypted) {
            h_2.f(encrypted, "encrypted");
            try {
                String decrypted = cipher.decrypt(encrypted, "");
                h_2.e(decrypted, "cipher.decryptCipherText…hRandomIV(encrypted, key)");
                encrypted = decrypted;
            } catch (Exception unused) {
            }
            return encrypted;
        }
    }
}
