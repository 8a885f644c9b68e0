package unnamed;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Builds requests against one fixed base URL and maps each HTTP response to a ConnectResult
 * variant.
 */
public final class CollectorApiClient {
    public static final cg0 JSON_MEDIA_TYPE = ha1.o("application/json; charset=utf-8");

    public static final ws0 ERROR_DESCRIPTION_PATTERN =
            new ws0("error_description=\"([A-Za-z]{1,64})\"");

    public static final t90 jsonConfig = xq0.e(new ah((byte) 6));
    public final sj0 httpClient;
    public final b90 serializer;
    public final w40 baseUrl;
    public final String userAgent;

    public CollectorApiClient(sj0 httpClient, b90 serializer) {
        String versionName = o31.b0(o31.b0("1.0.5", '-'), '+');
        this.httpClient = httpClient;
        this.serializer = serializer;

        v40 urlBuilder = new v40();
        urlBuilder.d(null, "https://collector.example/b2c");

        this.baseUrl = urlBuilder.b();
        this.userAgent = "android_health_connect/".concat(versionName);
    }

    /**
     * Mapping: 2xx gives success, or transient if decoding fails; 401 gives unauthorized; 408, 429
     * and 5xx give transient; other 4xx give rejected; anything else (1xx, 3xx) gives transient.
     */
    public final ConnectResult parseResponse(tu0 response, String traceId, b00 outputCodec) {
        try {
            b90 codec = this.serializer;
            int statusCode = response.g;
            vu0 body = response.j;
            nb source = body.k();
            String errorCode = null;
            String bodyText;

            // Reads the body and always closes the source, keeping a close failure as suppressed.
            try {
                cg0 contentType = body.e();
                Charset charset;
                // With no content type, or a content type that names no charset, the body is
                // decoded with fe.a.
                if (contentType == null || (charset = cg0.a(contentType)) == null) {
                    charset = fe.a;
                }
                bodyText = source.D(ej1.f(source, charset));
            } catch (Throwable readError) {
                try {
                    source.close();
                } catch (Throwable closeError) {
                    bn.B(readError, closeError);
                }
                throw readError;
            }
            // The body is read in full and closed before any status branch, so every return path
            // has already released the source.
            source.close();

            ConnectResult result;
            if (200 <= statusCode && statusCode < 300) {
                try {
                    Object decoded = outputCodec.j(bodyText);
                    result = new ConnectSuccess(decoded);
                } catch (qy0 e) {
                    result = new ConnectTransient(Integer.valueOf(statusCode), new ResponseDecodeError(traceId, e));
                } catch (IllegalArgumentException e2) {
                    result = new ConnectTransient(Integer.valueOf(statusCode), new ResponseDecodeError(traceId, e2));
                }
            } else {
                // The first WWW-Authenticate header with an error_description of 1 to 64 letters
                // wins; "Unspecified" is used if none matches.
                if (statusCode == 401) {
                    for (String header : (List<String>) response.i.c("WWW-Authenticate")) {
                        ws0 pattern = ERROR_DESCRIPTION_PATTERN;
                        Matcher matcher = pattern.d.matcher(header);

                        y7 match;
                        if (!matcher.find(0)) {
                            match = null;
                        } else {
                            match = new y7(matcher, header);
                        }

                        String codeGroupValue;
                        if (match != null) {
                            hf0 matchGroups = (hf0) match.g;
                            if (matchGroups == null) {
                                matchGroups = new hf0(match);
                                match.g = matchGroups;
                            }
                            codeGroupValue = (String) matchGroups.get(1);
                        } else {
                            codeGroupValue = null;
                        }

                        if (codeGroupValue != null) {
                            errorCode = codeGroupValue;
                            break;
                        }
                    }

                    String description = errorCode == null ? "Unspecified" : errorCode;
                    return new ConnectUnauthorized(description);
                }

                // 408, 429 and every status of 500 or more are treated as retryable.
                if (statusCode != 408 && statusCode != 429 && statusCode < 500) {
                    if (400 <= statusCode && statusCode < 500) {
                        ma0 problemSerializer = ImportProblem.Companion.serializer();
                        Object decodedProblem = null;
                        try {
                            // A body that does not parse as ImportProblem leaves the value null,
                            // and the code then tries ApiError.
                            decodedProblem = codec.a(problemSerializer, bodyText);
                        } catch (IllegalArgumentException ignored) {
                        }
                        ImportProblem problem = (ImportProblem) decodedProblem;

                        if (problem != null) {
                            ImportRejection sampleRejection = null;
                            Iterator iterator = problem.rejections.iterator();
                            while (iterator.hasNext()) {
                                ImportRejection candidate = (ImportRejection) iterator.next();
                                // Only a rejection with index -1 supplies the code. Otherwise
                                // errorCode is used, which is always null here because only the
                                // 401 branch sets it.
                                if (candidate.index == -1) {
                                    sampleRejection = candidate;
                                    break;
                                }
                            }

                            String code = sampleRejection != null ? sampleRejection.code : errorCode;
                            return new ConnectRejected(statusCode, code, problem);
                        }

                        ma0 errorShape = ApiError.Companion.serializer();
                        Object decodedError = null;
                        try {
                            decodedError = codec.a(errorShape, bodyText);
                        } catch (IllegalArgumentException ignored) {
                        }
                        ApiError typed = (ApiError) decodedError;

                        String message = typed != null ? typed.code : null;
                        result = new ConnectRejected(statusCode, message, null);
                    } else {
                        result = new ConnectTransient(Integer.valueOf(statusCode), null);
                    }
                } else {
                    result = new ConnectTransient(Integer.valueOf(statusCode), null);
                }
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unchanged without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    public final j6 buildPostRequest(String path, rt0 body, AccessToken jwt) {
        g40 builder = buildRequest(jwt, path);
        builder.b("POST", body);
        return new j6(builder);
    }

    /**
     * Suspends until the callback passed to the call resumes the continuation. The handler is
     * attached before the call starts.
     */
    public final Object awaitResponse(j6 req, String traceId, b00 outputCodec, fk sideEffect) {
        sc continuation = new sc(1, ha1.y(sideEffect));
        continuation.v();

        sj0 client = this.httpClient;
        lr0 call = new lr0(client, req);
        xl cancelHandler = new xl(call, (byte) 0);
        continuation.x(cancelHandler);
        call.d(new s1(continuation, this, traceId, outputCodec, (byte) 5));
        return continuation.u();
    }

    /**
     * The path is appended to the base URL. Authorization is sent only when jwt is non-null.
     */
    public final g40 buildRequest(AccessToken jwt, String path) {
        g40 builder = new g40();

        v40 f = this.baseUrl.f();

        f.a(path);
        builder.e = f.b();
        builder.a("Accept", "application/json");
        builder.a("X-MelviTix-Collector", this.userAgent);
        if (jwt != null) {
            String b7 = "Bearer " + jwt.key;
            builder.a("Authorization", b7);
        }
        return builder;
    }

    /**
     * JSON_MEDIA_TYPE already names a charset, so its own charset is used and the fallback branch
     * does not run for it.
     */
    public final rt0 encodeBody(ma0 inputCodec, Object data) {
        String text = serializer.b(inputCodec, data);

        Charset defaultCharset = fe.a;
        cg0 type = JSON_MEDIA_TYPE;
        if (type != null) {
            Charset charset = cg0.a(type);
            if (charset == null) {
                // No charset on the media type: fall back to UTF-8 and declare it.
                String withCharset = type + "; charset=utf-8";
                // If the augmented type fails to parse, the body is sent with a null media type.
                type = null;
                try {
                    type = ha1.o(withCharset);
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                defaultCharset = charset;
            }
        }

        byte[] bytes = text.getBytes(defaultCharset);
        int length = bytes.length;
        cj1.a(bytes.length, 0L, length);
        return new rt0(type, length, bytes);
    }

    /**
     * Always throws; the return type only lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
