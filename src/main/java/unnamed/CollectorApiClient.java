/*
 * Talks to the health-import collector over HTTP. encodeBody turns a value into a JSON body, and
 * buildPostRequest and buildRequest aim it at a path under the base URL with the collector and
 * bearer headers. execute sends it through OkHttp while the calling coroutine is suspended. When
 * the reply arrives, parseResponse reads the whole body and maps the status to ConnectOk,
 * ConnectUnauthorized, ConnectRejected or ConnectTransient. disconnect shows the full path for an
 * empty POST.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;

public final class CollectorApiClient {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Captures one to 64 ASCII letters inside the quotes; a description with spaces, digits or
     * more letters does not match, and the header then yields no code.
     */
    public static final Pattern ERROR_DESCRIPTION_PATTERN =
            Pattern.compile("error_description=\"([A-Za-z]{1,64})\"");

    /** The collector kind and version, as the X-MelviTix-Collector header names them. */
    public static final String COLLECTOR_KIND = "android_health_connect";
    public static final String COLLECTOR_VERSION = "1.0.5";

    /**
     * A Json based on the default settings that skips unknown keys, so extra fields in a reply do
     * not fail decoding; instances decode with the serializer they are given.
     */
    public static final Json jsonConfig = JsonKt.Json(Json.Default, builder -> { builder.setIgnoreUnknownKeys(true); return Unit.INSTANCE; });
    public final OkHttpClient httpClient;
    public final Json serializer;
    public final HttpUrl baseUrl;
    public final String userAgent;

    public CollectorApiClient(OkHttpClient httpClient, Json serializer) {
        // Keeps the part before the first '-' or '+', e.g. 1.0.5-rc1 becomes 1.0.5; the current
        // 1.0.5 is kept whole.
        String versionName = COLLECTOR_VERSION.split("[-+]", 2)[0];
        this.httpClient = httpClient;
        this.serializer = serializer;

        // The base URL can be pointed elsewhere (e.g. at a local stand-in) with this system property.
        HttpUrl.Builder urlBuilder =
                HttpUrl.get(System.getProperty("melvitix.collector.url", "https://collector.example/b2c")).newBuilder();

        this.baseUrl = urlBuilder.build();
        // Gives android_health_connect/1.0.5, sent in the collector header of every request.
        this.userAgent = COLLECTOR_KIND.concat("/").concat(versionName);
    }

    /**
     * The body is read in full before the status is looked at. 2xx goes to outputCodec and 401
     * gives ConnectUnauthorized. 408, 429 and every status from 500 up are transient, and the
     * remaining 4xx are rejections. Any other status, such as a 3xx, is also transient. Transient
     * results carry the status when there is one.
     */
    public final ConnectResult parseResponse(Response response, String traceId, Function1<? super String, ?> outputCodec) {
        try {
            Json codec = this.serializer;
            int statusCode = response.code();
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            String errorCode = null;
            String bodyText;

            // Reads the body and always closes the source, keeping a close failure as suppressed.
            try {
                MediaType contentType = body.contentType();
                Charset charset;
                // With no content type, or a content type that names no charset, the body is
                // decoded as UTF-8.
                if (contentType == null || (charset = contentType.charset(null)) == null) {
                    charset = StandardCharsets.UTF_8;
                }
                // readBomAsCharset consumes a leading byte-order mark and lets it override the
                // charset.
                bodyText = source.readString(Util.readBomAsCharset(source, charset));
            } catch (Throwable readError) {
                try {
                    source.close();
                } catch (Throwable closeError) {
                    readError.addSuppressed(closeError);
                }
                throw readError;
            }
            // Also closed after a successful read, so the body is not left open during decoding.
            source.close();

            ConnectResult result;
            if (200 <= statusCode && statusCode < 300) {
                try {
                    Object decoded = outputCodec.invoke(bodyText);
                    result = new ConnectOk(decoded);
                } catch (SerializationException e) {
                    // A 2xx body that outputCodec cannot decode counts as transient, keeping the
                    // status and the traceId in the ResponseDecodeError.
                    result = new ConnectTransient(Integer.valueOf(statusCode), new ResponseDecodeError(traceId, e));
                } catch (IllegalArgumentException e2) {
                    result = new ConnectTransient(Integer.valueOf(statusCode), new ResponseDecodeError(traceId, e2));
                }
            } else {
                if (statusCode == 401) {
                    // Uses the first WWW-Authenticate header whose error_description matches. For
                    // example, Bearer error="invalid_token", error_description="Expired" gives
                    // Expired.
                    for (String header : (List<String>) response.headers("WWW-Authenticate")) {
                        Pattern pattern = ERROR_DESCRIPTION_PATTERN;
                        Matcher matcher = pattern.matcher(header);

                        MatchResult match;
                        // find(0) resets the matcher and searches from the start of the header.
                        if (!matcher.find(0)) {
                            match = null;
                        } else {
                            match = matcher.toMatchResult();
                        }

                        String codeGroupValue;
                        if (match != null) {
                            List<String> matchGroups = null;
                            if (matchGroups == null) {
                                matchGroups = new java.util.ArrayList<>();
                                for (int g = 0; g <= match.groupCount(); g++) matchGroups.add(match.group(g));
                            }
                            // Group 0 is the whole match; group 1 is the letters between the
                            // quotes.
                            codeGroupValue = matchGroups.get(1);
                        } else {
                            codeGroupValue = null;
                        }

                        if (codeGroupValue != null) {
                            errorCode = codeGroupValue;
                            break;
                        }
                    }

                    // With no header or no match the description is Unspecified.
                    String description = errorCode == null ? "Unspecified" : errorCode;
                    return new ConnectUnauthorized(description);
                }

                if (statusCode != 408 && statusCode != 429 && statusCode < 500) {
                    if (400 <= statusCode && statusCode < 500) {
                        KSerializer<ImportProblem> problemSerializer = ImportProblem.Companion.serializer();
                        Object decodedProblem = null;
                        try {
                            // SerializationException extends IllegalArgumentException, so a body
                            // that is not an ImportProblem leaves the value null and the ApiError
                            // shape is tried next.
                            decodedProblem = codec.decodeFromString(problemSerializer, bodyText);
                        } catch (IllegalArgumentException ignored) {
                        }
                        ImportProblem problem = (ImportProblem) decodedProblem;

                        if (problem != null) {
                            ImportRejection sampleRejection = null;
                            // Takes the first rejection whose index is -1 and uses its code.
                            // errorCode is still null here because only the 401 branch sets it, so
                            // without such a rejection the code is null.
                            Iterator iterator = problem.rejections.iterator();
                            while (iterator.hasNext()) {
                                ImportRejection candidate = (ImportRejection) iterator.next();
                                if (candidate.index == -1) {
                                    sampleRejection = candidate;
                                    break;
                                }
                            }

                            String code = sampleRejection != null ? sampleRejection.code : errorCode;
                            return new ConnectRejected(statusCode, code, problem);
                        }

                        KSerializer<ApiError> errorShape = ApiError.Companion.serializer();
                        Object decodedError = null;
                        try {
                            decodedError = codec.decodeFromString(errorShape, bodyText);
                        } catch (IllegalArgumentException ignored) {
                        }
                        ApiError typed = (ApiError) decodedError;

                        String message = typed != null ? typed.code : null;
                        // A body matching neither shape still gives a rejection, with a null code
                        // and no problem.
                        result = new ConnectRejected(statusCode, message, null);
                    } else {
                        // Statuses under 400 that are not 2xx land here.
                        result = new ConnectTransient(Integer.valueOf(statusCode), null);
                    }
                } else {
                    result = new ConnectTransient(Integer.valueOf(statusCode), null);
                }
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions, such as an IOException from reading the body, unchanged
            // without declaring them; the callback in execute sorts them.
            throw sneakyThrow(thrown);
        }
    }

    public final Request buildPostRequest(String path, RequestBody body, CollectorCredential jwt) {
        Request.Builder builder = buildRequest(jwt, path);
        builder.method("POST", body);
        return builder.build();
    }

    public final <T> Object execute(Request req, String traceId, Function1<? super String, ? extends T> outputCodec, Continuation<? super ConnectResult<T>> sideEffect) {
        // The intercepted continuation makes the resume run on the caller's dispatcher rather than
        // on OkHttp's callback thread.
        CancellableContinuationImpl<ConnectResult<T>> continuation = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(sideEffect), 1);
        continuation.initCancellability();

        OkHttpClient client = this.httpClient;
        Call call = client.newCall(req);
        Function1<Throwable, Unit> cancelHandler = cause -> { call.cancel(); return Unit.INSTANCE; };
        // Cancelling the coroutine cancels the HTTP call; a resume that arrives after cancellation
        // is ignored by the continuation.
        continuation.invokeOnCancellation(cancelHandler);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ConnectResult result;
                try {
                    result = parseResponse(response, traceId, outputCodec);
                } catch (Exception e) {
                    // Only an IOException becomes a transient result; anything else resumes the
                    // coroutine with that exception.
                    if (!(e instanceof IOException)) {
                        continuation.resumeWith(ResultKt.createFailure(e));
                        return;
                    }
                    // The body could not be read: as retryable as no reply at all.
                    result = new ConnectTransient(null, e);
                }
                continuation.resumeWith(result);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures have no status, so the transient result carries null and the
                // IOException.
                continuation.resumeWith(new ConnectTransient(null, e));
            }
        });
        // Returns COROUTINE_SUSPENDED while the call is in flight; the value arrives later through
        // resumeWith.
        return continuation.getResult();
    }

    /**
     * The URL is the base path plus path split on '/'. For example, base path /b2c and path
     * api/health-import/connection/disconnect give /b2c/api/health-import/connection/disconnect.
     * Authorization is added only when a credential is given, and the caller sets the method.
     */
    public final Request.Builder buildRequest(CollectorCredential jwt, String path) {
        Request.Builder builder = new Request.Builder();

        HttpUrl.Builder f = this.baseUrl.newBuilder();

        f.addPathSegments(path);
        builder.url(f.build());
        builder.addHeader("Accept", "application/json");
        builder.addHeader("X-MelviTix-Collector", this.userAgent);
        if (jwt != null) {
            String b7 = "Bearer " + jwt.key;
            builder.addHeader("Authorization", b7);
        }
        return builder;
    }

    /**
     * Encodes data with serializer and sends the text as bytes in the media type's charset.
     * JSON_MEDIA_TYPE names utf-8, so the else branch applies; the fallback matters only for a
     * media type without a charset.
     */
    public final <T> RequestBody encodeBody(SerializationStrategy<? super T> inputCodec, T data) {
        String text = serializer.encodeToString(inputCodec, data);

        Charset defaultCharset = StandardCharsets.UTF_8;
        MediaType type = JSON_MEDIA_TYPE;
        if (type != null) {
            Charset charset = type.charset(null);
            if (charset == null) {
                // No charset on the media type: fall back to UTF-8 and declare it.
                String withCharset = type + "; charset=utf-8";
                type = null;
                try {
                    type = MediaType.get(withCharset);
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                defaultCharset = charset;
            }
        }

        byte[] bytes = text.getBytes(defaultCharset);
        int length = bytes.length;
        // Offset 0 with a count equal to the array length always passes this check.
        Util.checkOffsetAndCount(bytes.length, 0L, length);
        return RequestBody.create(bytes, type, 0, length);
    }

    /** Decodes a 2xx body; the decoders handed to awaitResponse call this. */
    public final <T> T decodeBody(DeserializationStrategy<? extends T> outputCodec, String body) {
        return serializer.decodeFromString(outputCodec, body);
    }

    /**
     * Ends the connection of credential at the collector (empty POST, reply body ignored). Suspends
     * like execute.
     */
    public final Object disconnect(CollectorCredential credential, Continuation<? super ConnectResult<Unit>> continuation) {
        byte[] empty = new byte[0];
        // The POST has a zero-length body and no content type.
        Request request = buildPostRequest("api/health-import/connection/disconnect",
                RequestBody.create(empty, null, 0, 0), credential);
        // The traceId disconnect labels any decode error of the reply.
        return execute(request, "disconnect", new ResponseHandlers((byte) 7), continuation);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
