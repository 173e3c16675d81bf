/*
 * Sends feedback requests to a server over OkHttp and reports each outcome as a Response with
 * status SUCC, DENIED or FAIL. The static initializer fixes apiKey and the environment's address
 * at class load, and Endpoint.path joins getBaseUrl with the endpoint name. sendGet and sendPost
 * build the request on the caller's thread, run it on a pool thread and post the Response to the
 * main looper for the callback. sendBlocking runs the same POST on the caller's thread and returns
 * the Response. Every request carries the same three headers plus app and user values taken from
 * config and FeedbackPrefs.
 */
package app.feedback.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.feedback.FeedbackKit.Config;
import app.feedback.FeedbackPrefs;
import app.feedback.ViewExtensionsKt;
import app.feedback.ViewUtilsKt;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class FeedbackClient {
    public final Config config;
    public final OkHttpClient httpClient;
    /**
     * This one constant selects both the API key and the address in the static block; with PROD
     * fixed here, the DEV branches do not run.
     */
    public static final Environment environment = Environment.PROD;
    public static final String baseUrl;
    public static final String apiKey;

    static {
        // apiKey must exist before any request is built; decryptText hands back its argument when
        // decryption throws, so a failed decryption leaves the encrypted text as the key.
        String key;
        switch (environment) {
            case DEV:
                key = TextDecryptor.INSTANCE.decryptText("");
                break;
            case PROD:
                key = TextDecryptor.INSTANCE.decryptText("");
                break;
            // Cannot be reached with the two enum values; it mirrors Kotlin's exhaustive when.
            default:
                throw new NoWhenBranchMatchedException();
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
                throw new NoWhenBranchMatchedException();
        }
        // baseUrl is only the fallback, since requests read the address through getBaseUrl.
        baseUrl = url;
    }

    public enum Environment {
        DEV,
        PROD
    }

    public enum Endpoint {
        SUBMIT,
        LIST_ALL,
        MARK_READ;

        /**
         * Builds the full address from getBaseUrl plus the enum name passed through lowercaseRoot,
         * so the system property override applies to every endpoint.
         */
        public final String path() {
            return FeedbackClient.getBaseUrl() + ViewExtensionsKt.lowercaseRoot(name());
        }
    }

    /**
     * SUCC means HTTP 200 with a body, DENIED means HTTP 403, and FAIL covers any other code and
     * any Exception raised during the call.
     */
    public enum Status {
        SUCC,
        FAIL,
        DENIED
    }

    public static final class Response {
        public final Status status;
        public final String content;

        public Response(Status status, String content) {
            Intrinsics.checkNotNullParameter(status, "status");
            Intrinsics.checkNotNullParameter(content, "content");
            this.status = status;
            this.content = content;
        }

        public final String getContent() {
            return this.content;
        }

        public final Status getStatus() {
            return this.status;
        }

        /**
         * Default-argument constructor: bit 2 of mask replaces content with the default, so
         * Response(DENIED, null, 2, null) gets past the null check in the main constructor.
         */
        public Response(Status status, String content, int mask, DefaultConstructorMarker marker) {
            this(status, (mask & 2) != 0 ? "" : content);
        }

        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Response) {
                    Response response = (Response) other;
                    if (Intrinsics.areEqual(this.status, response.status) && Intrinsics.areEqual(this.content, response.content)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        public int hashCode() {
            Status status = this.status;
            // Combines the two fields with the usual multiplier of 31, consistent with equals.
            int result = (status != null ? status.hashCode() : 0) * 31;
            String text = this.content;
            return result + (text != null ? text.hashCode() : 0);
        }

        public String toString() {
            return "Response(status=" + this.status + ", content=" + this.content + ")";
        }
    }

    /**
     * Each client owns its OkHttpClient with 10-second connect, read and write timeouts, OkHttp's
     * connection-failure retry, and RetryInterceptor, which makes up to two attempts while
     * responses are unsuccessful or attempts throw.
     */
    public FeedbackClient(Config config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.retryOnConnectionFailure(true);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(10L, timeUnit);
        builder.readTimeout(10L, timeUnit);
        builder.writeTimeout(10L, timeUnit);
        builder.addInterceptor(new RetryInterceptor());
        this.httpClient = builder.build();
    }

    /**
     * The server address is a setting: the system property feedback.url when it is set, else the
     * address of the environment above.
     */
    public static final String getBaseUrl() {
        return System.getProperty("feedback.url", baseUrl);
    }

    /**
     * Rebuilt on every call so it reads the current user id and Firebase token from FeedbackPrefs;
     * nine keys, with timezone from timezoneOffsetHours and manufacturer and language passed
     * through lowercaseRoot.
     */
    public final Map<String, String> defaultParams() {
        return MapsKt.mutableMapOf(TuplesKt.to("platform", "android"), TuplesKt.to("sdk", String.valueOf(Build.VERSION.SDK_INT)), TuplesKt.to("app", this.config.getAppId()), TuplesKt.to("version", this.config.getAppVersion()), TuplesKt.to("uid", FeedbackPrefs.instance.getUserId()), TuplesKt.to("firebase_token", FeedbackPrefs.instance.getFirebaseToken()), TuplesKt.to("timezone", String.valueOf(ViewUtilsKt.timezoneOffsetHours())), TuplesKt.to("manufacturer", ViewExtensionsKt.lowercaseRoot(Build.MANUFACTURER)), TuplesKt.to("language", ViewExtensionsKt.lowercaseRoot(Locale.getDefault().getLanguage())));
    }

    public final void sendGet(Endpoint api, Map<String, ? extends Object> params, Function1<? super Response, Unit> callback) {
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Each parameter is appended as key=value followed by '&', so params {page=1} give
        // path?page=1&app=…&version=…&uid=…& with a trailing ampersand; a null value becomes an
        // empty value.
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
        // GET requests carry only app, version and uid from the defaults, not the full
        // defaultParams set that POST requests send.
        for (Map.Entry entry2 : MapsKt.mapOf(TuplesKt.to("app", this.config.getAppId()), TuplesKt.to("version", this.config.getAppVersion()), TuplesKt.to("uid", FeedbackPrefs.instance.getUserId())).entrySet()) {
            url = url + ((String) entry2.getKey()) + '=' + ((String) entry2.getValue()) + '&';
        }
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("request-from", "vendor-app");
        requestBuilder.addHeader("api-key", apiKey);
        requestBuilder.addHeader("is-debug", String.valueOf(false));
        // Each call creates a new cached thread pool and runs the blocking execute on one of its
        // threads, keeping network work off the caller's thread.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // Hands the response over to the main thread.
                final class GetResponseCallback extends Lambda<Unit> implements Function1<Response, Unit> {
                    public GetResponseCallback() {
                        super(1);
                    }

                    /**
                     * Posting to the main looper makes the caller's callback run on the main
                     * thread, after run has finished building the Response.
                     */
                    public final void deliver(final Response response) {
                        Intrinsics.checkNotNullParameter(response, "response");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override // java.lang.Runnable
                            public final void run() {
                                callback.invoke(response);
                            }
                        });
                    }

                    @Override
                    public Unit invoke(Response resp) {
                        deliver(resp);
                        return Unit.INSTANCE;
                    }
                }
                FeedbackClient.Response response;
                GetResponseCallback getResponseCallback = new GetResponseCallback();
                try {
                    // Reaches the client's OkHttpClient through httpClientOf, because the code
                    // runs inside the anonymous Runnable.
                    okhttp3.Response httpResponse = FeedbackClient.httpClientOf(FeedbackClient.this).newCall(requestBuilder.build()).execute();
                    if (httpResponse.code() == 200) {
                        FeedbackClient.Status status = FeedbackClient.Status.SUCC;
                        ResponseBody body = httpResponse.body();
                        Intrinsics.checkNotNull(body);
                        response = new FeedbackClient.Response(status, body.string());
                    } else if (httpResponse.code() == 403) {
                        // Responses other than 200 are closed here; the 200 branch releases its
                        // body through body.string(), which reads and closes it.
                        httpResponse.close();
                        response = new FeedbackClient.Response(FeedbackClient.Status.DENIED, null, 2, null);
                    } else {
                        httpResponse.close();
                        // Any other status, e.g. 500, becomes an Exception whose toString,
                        // "java.lang.Exception: HTTP Error 500", the catch below stores as the
                        // FAIL content.
                        throw new Exception("HTTP Error " + httpResponse.code());
                    }
                } catch (Exception error) {
                    // Also catches the last I/O error that RetryInterceptor rethrows, so the
                    // callback still runs for any Exception.
                    response = new FeedbackClient.Response(FeedbackClient.Status.FAIL, error.toString());
                }
                getResponseCallback.deliver(response);
            }
        });
    }

    /**
     * Kotlin default-argument bridge: mask bit 2 substitutes an empty parameter map and bit 4
     * substitutes EmptyCallback, so callers can omit either argument.
     */
    public static void sendGet$default(FeedbackClient feedbackClient, Endpoint endpoint, Map map, Function1 callback, int mask, Object marker) {
        if ((mask & 2) != 0) {
            map = MapsKt.emptyMap();
        }
        if ((mask & 4) != 0) {
            callback = EmptyCallback.INSTANCE;
        }
        feedbackClient.sendGet(endpoint, map, callback);
    }

    public static final OkHttpClient httpClientOf(FeedbackClient client) {
        return client.httpClient;
    }

    /**
     * Sends the parameters as a form-encoded POST, request values first and defaultParams after;
     * FormBody.Builder appends rather than replaces, so a key present in both is sent twice.
     */
    public final void sendPost(Endpoint api, Map<String, ? extends Object> params, Function1<? super Response, Unit> callback) {
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(callback, "callback");
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String text;
            if (value == null || (text = value.toString()) == null) {
                text = "";
            }
            formBuilder.add(key, text);
        }
        for (Map.Entry<String, String> entry2 : defaultParams().entrySet()) {
            formBuilder.add(entry2.getKey(), entry2.getValue());
        }
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(api.path());
        requestBuilder.addHeader("request-from", "vendor-app");
        requestBuilder.addHeader("api-key", apiKey);
        requestBuilder.addHeader("is-debug", String.valueOf(false));
        requestBuilder.post(formBuilder.build());
        // Same thread hand-off as sendGet: the pool thread performs the call and
        // PostResponseCallback posts the result to the main looper.
        Executors.newCachedThreadPool().execute(new Runnable() {
            // Hands the response over to the main thread.
            final class PostResponseCallback extends Lambda<Unit> implements Function1<Response, Unit> {
                public PostResponseCallback() {
                    super(1);
                }

                public final void deliver(final Response response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            callback.invoke(response);
                        }
                    });
                }

                @Override
                public Unit invoke(Response resp) {
                    deliver(resp);
                    return Unit.INSTANCE;
                }
            }

            @Override // java.lang.Runnable
            public final void run() {
                FeedbackClient.Response response;
                PostResponseCallback postResponseCallback = new PostResponseCallback();
                try {
                    okhttp3.Response httpResponse = FeedbackClient.httpClientOf(FeedbackClient.this).newCall(requestBuilder.build()).execute();
                    if (httpResponse.code() == 200) {
                        FeedbackClient.Status status = FeedbackClient.Status.SUCC;
                        ResponseBody body = httpResponse.body();
                        Intrinsics.checkNotNull(body);
                        response = new FeedbackClient.Response(status, body.string());
                    } else if (httpResponse.code() == 403) {
                        httpResponse.close();
                        response = new FeedbackClient.Response(FeedbackClient.Status.DENIED, null, 2, null);
                    } else {
                        httpResponse.close();
                        throw new Exception("HTTP Error " + httpResponse.code());
                    }
                } catch (Exception error) {
                    response = new FeedbackClient.Response(FeedbackClient.Status.FAIL, error.toString());
                }
                // Delivery happens after the try, so success, denial and failure all reach the
                // callback by the same path.
                postResponseCallback.deliver(response);
            }
        });
    }

    /**
     * Synchronous variant of sendPost that returns the Response directly and blocks through the
     * timeouts and retries; on Android's main thread the call raises NetworkOnMainThreadException,
     * which the catch turns into FAIL.
     */
    public final Response sendBlocking(Endpoint api, Map<String, ? extends Object> params) {
        Response response;
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(params, "params");
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String text;
            if (value == null || (text = value.toString()) == null) {
                text = "";
            }
            formBuilder.add(key, text);
        }
        for (Map.Entry<String, String> entry2 : defaultParams().entrySet()) {
            formBuilder.add(entry2.getKey(), entry2.getValue());
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(api.path());
        requestBuilder.addHeader("request-from", "vendor-app");
        requestBuilder.addHeader("api-key", apiKey);
        requestBuilder.addHeader("is-debug", String.valueOf(false));
        requestBuilder.post(formBuilder.build());
        try {
            okhttp3.Response httpResponse = this.httpClient.newCall(requestBuilder.build()).execute();
            if (httpResponse.code() == 200) {
                Status status = Status.SUCC;
                ResponseBody body = httpResponse.body();
                Intrinsics.checkNotNull(body);
                response = new Response(status, body.string());
            } else if (httpResponse.code() == 403) {
                httpResponse.close();
                // A 403 answer gets the default content through the mask constructor.
                response = new Response(Status.DENIED, null, 2, null);
            } else {
                httpResponse.close();
                throw new Exception("HTTP Error " + httpResponse.code());
            }
        } catch (Exception error) {
            // No Exception escapes this method; callers inspect the status instead.
            response = new Response(Status.FAIL, error.toString());
        }
        return response;
    }

    /**
     * Keeps one static AesCipher for every decryptText call; AesCipher.decrypt is synchronized, so
     * calls through this instance are serialized.
     */
    public static final class TextDecryptor {
        public static final TextDecryptor INSTANCE = new TextDecryptor();
        public static final AesCipher cipher = new AesCipher();

        // Returns the input unchanged when decryption fails.
        public final String decryptText(String encrypted) {
            Intrinsics.checkNotNullParameter(encrypted, "encrypted");
            try {
                String decrypted = cipher.decrypt(encrypted, "");
                Intrinsics.checkNotNullExpressionValue(decrypted, "cipher.decryptCipherText…hRandomIV(encrypted, key)");
                encrypted = decrypted;
            } catch (Exception unused) {
            }
            return encrypted;
        }
    }
}
