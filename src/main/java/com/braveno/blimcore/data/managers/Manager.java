/*
 * Base class for the request managers. It sends an OkHttp request asynchronously and hands the raw
 * body text, or a BlimError, to a small internal callback, which subclasses wrap to parse the
 * body. Both makeCall and makeCallForSessionId build a client from the NetworkModule instance with
 * timeouts and a HeadersInterceptor. They read the body once and, for a failed status, rebuild a
 * response around that text. Each failure is also sent to BlimAnalytics through logError.
 * makeCallForSessionId also reads a session id from the outgoing URL into the instance field
 * sessionId and returns it with the body.
 */
package com.braveno.blimcore.data.managers;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.blimcore.network.HeadersInterceptor;
import com.braveno.blimcore.network.NetworkModule;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Manager {
    /**
     * Used by the two-argument makeCall and by makeCallForSessionId; the three-argument makeCall
     * lets callers choose another value.
     */
    private final int DEFAULT_TIMEOUT_SECONDS = 30;

    /**
     * Cleared at the start of each makeCallForSessionId, set by its interceptor, and read when the
     * response arrives. Overlapping calls on one instance all use this one field.
     */
    private String sessionId = "";
    /**
     * Its length, 14 characters, is the offset from where the key is found to where the session id
     * starts.
     */
    private final String SESSION_ID_KEY = "aws.sessionId=";

    /**
     * Turns a failure into a CustomEvent with eventType Other and eventName set to code. Request
     * and response details are added only where the pieces are non-null, so with a null call or a
     * null response the event holds just the code and message.
     */
    private void logError(String code, String message, Call call, Response response)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventType", CustomEventType.Other);
        params.put("eventName", code);
        if (message != null)
        {
            params.put("exception", message);
        }

        if (call != null)
        {
            if (call.request() != null)
            {
                // toString values are logged here, not the bytes that were sent.
                params.put("request", call.request().toString());

                if(call.request().url() != null) {
                    params.put("requestUrl", call.request().url().toString());
                }

                if(call.request().headers() != null) {
                    params.put("requestHeaders", call.request().headers().toString());
                }

                if(call.request().body() != null) {
                    params.put("requestBody", call.request().body().toString());
                }
            }
        }

        if (response != null)
        {
            params.put("response", response.toString());

            if(response.headers() != null) {
                params.put("responseHeaders", response.headers().toString());
            }

            if(response.body() != null) {
                params.put("responseBody", response.body().toString());
            }

            if(response.message() != null) {
                params.put("responseMessage", response.message());
            }
        }

        // Sends the event to analytics, tagged with this class's source name.
        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, params, "core.data.Manager");
    }

    /**
     * Gets either the whole body text of a successful response or a BlimError. Subclasses wrap it
     * to parse the text.
     */
    public interface InternalCallback {
        void onSuccess(String response);
        void onFailure(BlimError error);
    }

    /**
     * Like InternalCallback, but onSuccess also receives the session id taken from the request
     * URL, or an empty string if none was found.
     */
    public interface InternalSessionIdCallback {
        void onSuccess(String response, String sessionId);
        void onFailure(BlimError error);
    }

    /**
     * Uses the 30-second default for connect, read and write timeouts.
     */
    public void makeCall(Request request, InternalCallback callback){
        makeCall(request, DEFAULT_TIMEOUT_SECONDS, callback);
    }

    public void makeCallForSessionId(Request request, InternalSessionIdCallback internalCallback){
        // Reset before sending so that a URL without the key yields an empty id instead of one
        // left over from an earlier call.
        sessionId = "";
        if(request == null){
            // A null request fails at once on the caller's own thread, without any analytics
            // event.
            internalCallback.onFailure(new BlimError(null, null, "null request"));
        } else {
            OkHttpClient client = NetworkModule.getInstance().newBuilder()
                    .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        // Added before HeadersInterceptor, so it sees the request as passed in.
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Captures the 36-character session id that follows SESSION_ID_KEY in the request URL.
                            try {
                                String url = chain.request().url().toString();
                                if (url.contains(SESSION_ID_KEY)) {
                                    // Example: if the key starts at index 40, then i = 54 and the
                                    // id is substring(54, 90). If fewer than 36 characters follow,
                                    // substring throws, the empty catch swallows it, and sessionId
                                    // stays empty.
                                    int i = url.indexOf(SESSION_ID_KEY) + SESSION_ID_KEY.length();
                                    sessionId = url.substring(i, i + 36);
                                }
                            } catch (Exception e) {}

                            Request request = chain.request();
                            // The request goes on unchanged; this interceptor only reads the URL.
                            return chain.proceed(request);
                        }
                    }).addInterceptor(new HeadersInterceptor()).build();

            Call c = client.newCall(request);

            c.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                    // Transport failures are logged with the call but with no response, since none
                    // exists.
                    logError("comOnFailure", e.getMessage(), call, null);
                    internalCallback.onFailure(new BlimError(e, null, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body can be read only once, so it is taken as text first and reused
                        // on both branches.
                        final String r = response.body().string();
                        if (response.isSuccessful()) {
                            // By now the interceptor has run for this call, so the id read here is
                            // the one it took from this request's URL, or the empty string set
                            // above.
                            internalCallback.onSuccess(r, sessionId);
                        } else {
                            logError("comOnResponseNoSuccess", null, call, response);

                            // The body has already been read, so the error response gets a fresh copy of it.
                            MediaType mediaType = response.body().contentType();
                            // If the body has no content type, mediaType.toString() throws and the
                            // outer catch reports a generic BlimError.
                            Response errorResponse = response.newBuilder()
                                    .body(ResponseBody.create(MediaType.parse(mediaType.toString()), r))
                                    .build();

                            // The error gets the rebuilt response, whose body can still be read,
                            // and uses the raw body text as its message.
                            internalCallback.onFailure(new BlimError(null, errorResponse, r));
                        }
                    } catch (IOException e) {
                        logError("comIOException", e.getMessage(), call, response);
                        internalCallback.onFailure(new BlimError(e, null, e.getMessage()));
                    } catch (Exception e) {
                        // This also catches runtime exceptions thrown inside
                        // internalCallback.onSuccess. In that case the caller gets onFailure after
                        // onSuccess has already started.
                        logError("comException", e.getMessage(), call, response);
                        internalCallback.onFailure(new BlimError());
                    }
                }
            });
        }
    }

    /**
     * Works like makeCallForSessionId but does not track a session id, and the timeout given
     * applies to connect, read and write.
     */
    public void makeCall(Request request, int timeoutSeconds, InternalCallback internalCallback){
        if(request == null){
            internalCallback.onFailure(new BlimError(null, null, "null request"));
        } else {
            OkHttpClient client = NetworkModule.getInstance().newBuilder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(new HeadersInterceptor()).build();

            Call c = client.newCall(request);

            c.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                    logError("comOnFailure", e.getMessage(), call, null);
                    internalCallback.onFailure(new BlimError(e, null, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        final String r = response.body().string();
                        if(response.isSuccessful()){
                            // onSuccess runs inside this try, so a runtime exception from a
                            // subclass's parsing or the caller's code is logged as comException
                            // and turned into an onFailure call.
                            internalCallback.onSuccess(r);
                        } else {
                            logError("comOnResponseNoSuccess", null, call, response);

                            // The body has already been read, so the error response gets a fresh copy of it.
                            MediaType mediaType = response.body().contentType();

                            // Rebuilt because the original body was consumed above; this keeps the
                            // headers and status and gives it a readable copy of the text.
                            Response errorResponse = response.newBuilder()
                                    .body(ResponseBody.create(MediaType.parse(mediaType.toString()), r))
                                    .build();

                            internalCallback.onFailure(new BlimError(null, errorResponse, r));
                        }
                    } catch (IOException e) {
                        logError("comIOException", e.getMessage(), call, response);
                        internalCallback.onFailure(new BlimError(e, null, e.getMessage()));
                    } catch (Exception e) {
                        logError("comException", e.getMessage(), call, response);
                        // A BlimError built with no arguments carries no exception, response or
                        // message.
                        internalCallback.onFailure(new BlimError());
                    }
                }
            });
        }
    }
}
