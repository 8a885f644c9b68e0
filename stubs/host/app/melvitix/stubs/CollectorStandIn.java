// Stand-in for the MelviTix collector server (https://collector.example/b2c), which this machine
// lacks: a small real HTTP server (JDK HttpServer on 127.0.0.1) with in-memory state. It issues
// pairing codes for accounts, answers preview and claim of a code (a claim makes a connection and
// its credential token, once per code) and disconnect of a connection by its Bearer token, with the
// error answers that CollectorApiClient and PairingError.of map. Only JDK classes are used, so it
// runs inside tests and as a program:
//   mvn -q test-compile && java -cp target/test-classes app.melvitix.stubs.CollectorStandIn [port]
// The app reaches it through System.setProperty("melvitix.collector.url", standIn.baseUrl()).
//
// Adding an endpoint: register a Handler in registerEndpoints() (route(method, path, handler)),
// keep its state in fields of this class (guarded by `this`), answer with Reply.json/Reply.error.
// Tests script failure answers with failNext(path, reply...), served before the handler runs.
package app.melvitix.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class CollectorStandIn implements AutoCloseable {
    /** Path below the host, as in https://collector.example/b2c. */
    public static final String BASE_PATH = "/b2c/";
    /** The collector kind pairing codes are issued for (the app's X-MelviTix-Collector kind). */
    public static final String COLLECTOR_KIND = "android_health_connect";
    public static final Duration DEFAULT_CODE_TTL = Duration.ofMinutes(10);

    private static final Pattern CODE_PATTERN = Pattern.compile("[A-Z0-9]{12}");
    private static final String CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** One request as a handler sees it; path is relative to the base path, without a leading slash. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Headers headers;
        public final String body;

        Call(String method, String path, String query, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The Bearer token of the Authorization header, or null. */
        public String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        /** The body parsed as a JSON object (empty when the body is empty or not an object). */
        @SuppressWarnings("unchecked")
        public Map<String, Object> json() {
            if (body.isEmpty()) return new LinkedHashMap<>();
            Object parsed = JsonText.parse(body);
            return parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, value instanceof String ? (String) value : JsonText.write(value));
        }

        /** A 4xx/5xx with an ApiError body {"code": code}, as the client reads it. */
        public static Reply error(int status, String code) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", code);
            return json(status, body);
        }

        /** A 401 whose WWW-Authenticate names description (letters only), or none when null. */
        public static Reply unauthorized(String description) {
            Reply reply = error(401, "Unauthorized");
            reply.header("WWW-Authenticate", description == null
                    ? "Bearer error=\"invalid_token\""
                    : "Bearer error=\"invalid_token\", error_description=\"" + description + "\"");
            return reply;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** A pairing code issued for an account. */
    public static final class PairingCode {
        public final String code;
        public final String accountId;
        public final String label;
        public final String collectorKind;
        public final Instant createdAt;
        public final Instant expiresAt;
        /** The connection made by the claim, or null while unclaimed. */
        public volatile Connection claimedBy;

        PairingCode(String code, String accountId, String label, String collectorKind, Instant createdAt, Instant expiresAt) {
            this.code = code;
            this.accountId = accountId;
            this.label = label;
            this.collectorKind = collectorKind;
            this.createdAt = createdAt;
            this.expiresAt = expiresAt;
        }
    }

    /** A connection made by a claim, and its credential token. */
    public static final class Connection {
        public final String id;
        public final String token;
        public final String accountId;
        public final String label;
        public final String deviceId;
        public final String deviceName;
        public final Instant createdAt;
        /** When it was disconnected, or null while active. */
        public volatile Instant endedAt;

        Connection(String id, String token, String accountId, String label, String deviceId, String deviceName, Instant createdAt) {
            this.id = id;
            this.token = token;
            this.accountId = accountId;
            this.label = label;
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.createdAt = createdAt;
        }

        public boolean isActive() {
            return endedAt == null;
        }
    }

    private final HttpServer server;
    private boolean stopped;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Deque<Reply>> scripted = new HashMap<>();
    private final List<Call> received = new ArrayList<>();

    // Pairing state (guarded by this).
    private final Map<String, PairingCode> codes = new LinkedHashMap<>();
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private final Deque<Instant> pairingRequests = new ArrayDeque<>();
    private int pairingLimit = 30;
    private Duration pairingWindow = Duration.ofMinutes(1);
    private int connectionCount;

    /** The server's clock (code ages, expiry, rate-limit windows); tests may replace it. */
    public volatile Clock clock = Clock.systemUTC();

    private CollectorStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "collector-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        registerEndpoints();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static CollectorStandIn start() throws IOException {
        return start(0);
    }

    public static CollectorStandIn start(int port) throws IOException {
        CollectorStandIn standIn = new CollectorStandIn(port);
        standIn.server.start();
        return standIn;
    }

    /** The base URL to hand the app, e.g. http://127.0.0.1:41234/b2c. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH.substring(0, BASE_PATH.length() - 1);
    }

    /** Stops answering (connections to its port are refused from now on); safe to call twice. */
    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    /** The endpoints; add new ones here. */
    private void registerEndpoints() {
        route("POST", "api/health-import/pairing/preview", this::preview);
        route("POST", "api/health-import/pairing/claim", this::claim);
        route("POST", "api/health-import/connection/disconnect", this::disconnect);
        route("POST", "admin/pairing-codes", this::adminIssueCode);
        route("GET", "downloads/android/latest.json", this::latestManifest);
        route("PUT", "admin/release-manifest", this::adminSetManifest);
        route("POST", "api/health-import/batches", this::batches);
    }

    /** Registers (or replaces) the handler of method + path (relative to the base path). */
    public synchronized void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The next requests to path get these answers, in order, instead of the handler's. */
    public synchronized void failNext(String path, Reply... replies) {
        Deque<Reply> queue = scripted.computeIfAbsent(path, p -> new ArrayDeque<>());
        Collections.addAll(queue, replies);
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Call> received() {
        return new ArrayList<>(received);
    }

    /** Requests received for path. */
    public synchronized List<Call> received(String path) {
        List<Call> matching = new ArrayList<>();
        for (Call call : received) if (call.path.equals(path)) matching.add(call);
        return matching;
    }

    // ---- pairing state ----------------------------------------------------------------------

    /** Issues a code for accountId (label: its user-visible name, e.g. an email), valid for 10 minutes. */
    public PairingCode issueCode(String accountId, String label) {
        Instant now = clock.instant();
        return issueCode(accountId, label, now, now.plus(DEFAULT_CODE_TTL));
    }

    /** Issues a code with the given times (e.g. an old or already expired one). */
    public synchronized PairingCode issueCode(String accountId, String label, Instant createdAt, Instant expiresAt) {
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i++) sb.append(CODE_ALPHABET.charAt(random.nextInt(CODE_ALPHABET.length())));
            code = sb.toString();
        } while (codes.containsKey(code));
        PairingCode issued = new PairingCode(code, accountId, label, COLLECTOR_KIND,
                createdAt.truncatedTo(ChronoUnit.SECONDS), expiresAt.truncatedTo(ChronoUnit.SECONDS));
        codes.put(code, issued);
        return issued;
    }

    public synchronized PairingCode code(String code) {
        return codes.get(code);
    }

    public synchronized Connection connection(String id) {
        return connections.get(id);
    }

    public synchronized List<Connection> connections() {
        return new ArrayList<>(connections.values());
    }

    /** A connection as an earlier pairing of another phone left it (a code issued and claimed). */
    public synchronized Connection pairedConnection(String accountId, String label, String deviceName) {
        return claim(issueCode(accountId, label), "device-" + (connectionCount + 1), deviceName);
    }

    /** Claims code as the claim endpoint does (no checks): makes its connection and token. */
    public synchronized Connection claim(PairingCode code, String deviceId, String deviceName) {
        byte[] secret = new byte[24];
        random.nextBytes(secret);
        StringBuilder token = new StringBuilder("ct_");
        for (byte b : secret) token.append(String.format("%02x", b));
        Connection connection = new Connection("con_" + (++connectionCount), token.toString(), code.accountId, code.label,
                deviceId, deviceName, clock.instant());
        connections.put(connection.id, connection);
        code.claimedBy = connection;
        return connection;
    }

    /** The active connection whose token the request carries as Bearer, or null. */
    public synchronized Connection authorize(Call call) {
        String token = call.bearer();
        if (token == null) return null;
        for (Connection connection : connections.values()) {
            if (connection.token.equals(token)) return connection.isActive() ? connection : null;
        }
        return null;
    }

    /** The 401 for a request that authorize refused: revoked connection, or unknown token. */
    public synchronized Reply refusal(Call call) {
        String token = call.bearer();
        for (Connection connection : connections.values()) {
            if (connection.token.equals(token)) return Reply.unauthorized("ConnectionRevoked");
        }
        return Reply.unauthorized("InvalidToken");
    }

    /** At most limit pairing requests (preview and claim) per window; more get 429 with Retry-After. */
    public synchronized void limitPairing(int limit, Duration window) {
        pairingLimit = limit;
        pairingWindow = window;
        pairingRequests.clear();
    }

    // ---- endpoints --------------------------------------------------------------------------

    private synchronized Reply preview(Call call) {
        Map<String, Object> body = call.json();
        Reply refused = rateLimited();
        if (refused == null) refused = checkCode(body.get("code"));
        if (refused != null) return refused;
        PairingCode code = codes.get((String) body.get("code"));
        if (!code.collectorKind.equals(body.get("collectorKind"))) return Reply.error(400, "KindMismatch");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("createdAt", isoTime(code.createdAt));
        reply.put("expiresAt", isoTime(code.expiresAt));
        reply.put("title", code.label);
        reply.put("subtitle", code.accountId);
        return Reply.json(200, reply);
    }

    private synchronized Reply claim(Call call) {
        Map<String, Object> body = call.json();
        Reply refused = rateLimited();
        if (refused == null) refused = checkCode(body.get("code"));
        if (refused != null) return refused;
        if (!(body.get("deviceId") instanceof String) || !(body.get("deviceName") instanceof String)) {
            return Reply.error(400, "InvalidRequest");
        }
        Connection connection = claim(codes.get((String) body.get("code")), (String) body.get("deviceId"),
                (String) body.get("deviceName"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("version", 1);
        reply.put("connectionId", connection.id);
        reply.put("token", connection.token);
        reply.put("accountId", connection.accountId);
        reply.put("label", connection.label);
        return Reply.json(200, reply);
    }

    private synchronized Reply disconnect(Call call) {
        Connection connection = authorize(call);
        if (connection == null) return refusal(call);
        connection.endedAt = clock.instant();
        return Reply.json(200, "{}");
    }

    /** Admin: {accountId, label?, ttlSeconds?} issues a code; answers {code, createdAt, expiresAt}. */
    private Reply adminIssueCode(Call call) {
        Map<String, Object> body = call.json();
        Object accountId = body.get("accountId");
        if (!(accountId instanceof String)) return Reply.error(400, "InvalidRequest");
        Instant now = clock.instant();
        long ttl = body.get("ttlSeconds") instanceof Number ? ((Number) body.get("ttlSeconds")).longValue()
                : DEFAULT_CODE_TTL.getSeconds();
        PairingCode issued = issueCode((String) accountId, (String) body.get("label"), now, now.plusSeconds(ttl));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", issued.code);
        reply.put("createdAt", isoTime(issued.createdAt));
        reply.put("expiresAt", isoTime(issued.expiresAt));
        return Reply.json(200, reply);
    }

    /** Null when raw names a usable code; else the error answer (malformed, unknown, expired, claimed). */
    private Reply checkCode(Object raw) {
        if (!(raw instanceof String) || !CODE_PATTERN.matcher((String) raw).matches()) {
            return Reply.error(400, "InvalidCode");
        }
        PairingCode code = codes.get(raw);
        if (code == null) return Reply.error(404, "NotFound");
        if (code.claimedBy != null) return Reply.error(409, "AlreadyClaimed");
        if (!clock.instant().isBefore(code.expiresAt)) return Reply.error(410, "Expired");
        return null;
    }

    private Reply rateLimited() {
        Instant now = clock.instant();
        while (!pairingRequests.isEmpty() && !pairingRequests.peekFirst().plus(pairingWindow).isAfter(now)) {
            pairingRequests.pollFirst();
        }
        if (pairingRequests.size() >= pairingLimit) {
            Instant freeAt = pairingRequests.isEmpty() ? now.plus(pairingWindow) : pairingRequests.peekFirst().plus(pairingWindow);
            long seconds = Math.max(1, Duration.between(now, freeAt).toSeconds());
            return Reply.error(429, "RateLimited").header("Retry-After", Long.toString(seconds));
        }
        pairingRequests.addLast(now);
        return null;
    }

    private static String isoTime(Instant instant) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(OffsetDateTime.ofInstant(instant, ZoneOffset.UTC));
    }

    // ---- release host (https://updates.example/b2c) --------------------------------------------

    // The release manifest served at downloads/android/latest.json (guarded by this); null: 404.
    private String releaseManifest;

    /** Serves manifestJson (as given, not checked) at downloads/android/latest.json; null stops serving it. */
    public synchronized void releaseManifest(String manifestJson) {
        releaseManifest = manifestJson;
    }

    private synchronized Reply latestManifest(Call call) {
        return releaseManifest == null ? Reply.error(404, "NotFound") : new Reply(200, releaseManifest);
    }

    /** Admin: the request body becomes the served release manifest. */
    private Reply adminSetManifest(Call call) {
        releaseManifest(call.body);
        return Reply.json(200, "{}");
    }

    // ---- health import batches ----------------------------------------------------------------

    // Per connection id: the items received, by their key (id, else type + start), and the ids deleted.
    private final Map<String, Map<String, Map<String, Object>>> importedItems = new HashMap<>();
    private final Map<String, List<String>> importedDeletions = new HashMap<>();
    // Item types the collector refuses item by item (rejected[] entries with code "UnsupportedType").
    private final java.util.Set<String> refusedTypes = new java.util.HashSet<>();

    /** The items the collector holds for a connection (as received, newest version of each). */
    public synchronized List<Map<String, Object>> items(String connectionId) {
        Map<String, Map<String, Object>> items = importedItems.get(connectionId);
        return items == null ? new ArrayList<>() : new ArrayList<>(items.values());
    }

    /** The deletion ids a connection sent, in order. */
    public synchronized List<String> deletions(String connectionId) {
        List<String> ids = importedDeletions.get(connectionId);
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    /** Items of this type are rejected one by one (the rest of the batch is taken). */
    public synchronized void refuseItemType(String type) {
        refusedTypes.add(type);
    }

    /** POST api/health-import/batches {batchId, items[], deletions[]}: stores them, answers the ack. */
    @SuppressWarnings("unchecked")
    private synchronized Reply batches(Call call) {
        Connection connection = authorize(call);
        if (connection == null) return refusal(call);
        Map<String, Object> body = call.json();
        if (!(body.get("batchId") instanceof String) || !(body.get("items") instanceof List)) {
            return Reply.error(400, "InvalidRequest");
        }
        Map<String, Map<String, Object>> held = importedItems.computeIfAbsent(connection.id, k -> new LinkedHashMap<>());
        List<String> deletedIds = importedDeletions.computeIfAbsent(connection.id, k -> new ArrayList<>());
        int accepted = 0, updated = 0, deleted = 0;
        List<Object> rejected = new ArrayList<>();
        List<Object> items = (List<Object>) body.get("items");
        for (int index = 0; index < items.size(); index++) {
            Map<String, Object> item = (Map<String, Object>) items.get(index);
            if (refusedTypes.contains(item.get("type"))) {
                Map<String, Object> rejection = new LinkedHashMap<>();
                rejection.put("index", index);
                rejection.put("code", "UnsupportedType");
                rejection.put("target", "items[" + index + "].type");
                rejected.add(rejection);
                continue;
            }
            String key = item.get("id") != null ? (String) item.get("id") : item.get("type") + "@" + item.get("startTime");
            if (held.put(key, item) == null) accepted++; else updated++;
        }
        Object deletions = body.get("deletions");
        if (deletions instanceof List) {
            for (Object entry : (List<Object>) deletions) {
                String id = (String) ((Map<String, Object>) entry).get("id");
                deletedIds.add(id);
                if (held.remove(id) != null) deleted++;
            }
        }
        Map<String, Object> ack = new LinkedHashMap<>();
        ack.put("accepted", accepted);
        ack.put("updated", updated);
        ack.put("deleted", deleted);
        ack.put("rejected", rejected);
        return Reply.json(200, ack);
    }

    // ---- HTTP plumbing ----------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String rawPath = uri.getPath();
            String body = readBody(exchange.getRequestBody());
            if (!rawPath.startsWith(BASE_PATH)) {
                reply = Reply.error(404, "NotFound");
            } else {
                Call call = new Call(exchange.getRequestMethod(), rawPath.substring(BASE_PATH.length()), uri.getRawQuery(),
                        exchange.getRequestHeaders(), body);
                Handler handler;
                Reply next = null;
                synchronized (this) {
                    received.add(call);
                    handler = routes.get(call.method + " " + call.path);
                    Deque<Reply> queue = scripted.get(call.path);
                    if (queue != null) next = queue.pollFirst();
                }
                if (next != null) {
                    reply = next;
                } else if (handler == null) {
                    reply = Reply.error(404, "NotFound");
                } else {
                    reply = handler.handle(call);
                }
            }
        } catch (Exception e) {
            reply = Reply.error(500, "Internal");
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Minimal JSON: objects (LinkedHashMap), arrays (ArrayList), strings, numbers (Long/Double), booleans, null. */
    public static final class JsonText {
        private final String text;
        private int pos;

        private JsonText(String text) {
            this.text = text;
        }

        public static Object parse(String text) {
            JsonText parser = new JsonText(text);
            Object value = parser.value();
            parser.skipSpace();
            if (parser.pos != text.length()) throw new IllegalArgumentException("Trailing JSON at " + parser.pos);
            return value;
        }

        public static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof String) {
                sb.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, String.valueOf(entry.getKey()));
                    sb.append(':');
                    write(sb, entry.getValue());
                }
                sb.append('}');
            } else if (value instanceof Iterable) {
                sb.append('[');
                boolean first = true;
                for (Object item : (Iterable<?>) value) {
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, item);
                }
                sb.append(']');
            } else {
                sb.append(value);
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) throw new IllegalArgumentException("Unexpected end of JSON");
            char c = text.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> map = new LinkedHashMap<>();
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                while (true) {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                    if (text.charAt(pos) == ',') {
                        pos++;
                    } else {
                        expect('}');
                        return map;
                    }
                }
            }
            if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skipSpace();
                    if (text.charAt(pos) == ',') {
                        pos++;
                    } else {
                        expect(']');
                        return list;
                    }
                }
            }
            if (c == '"') return string();
            if (text.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (text.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
            String number = text.substring(start, pos);
            if (number.isEmpty()) throw new IllegalArgumentException("Bad JSON at " + start);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = text.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        private void expect(char c) {
            if (pos >= text.length() || text.charAt(pos) != c) throw new IllegalArgumentException("Expected " + c + " at " + pos);
            pos++;
        }
    }

    /** Runs the stand-in: prints its URL and a pairing code it issued; runs until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String accountId = args.length > 1 ? args[1] : "acct_demo";
        String label = args.length > 2 ? args[2] : "demo@example.com";
        CollectorStandIn standIn = start(port);
        PairingCode code = standIn.issueCode(accountId, label);
        System.out.println("Collector stand-in at " + standIn.baseUrl());
        System.out.println("Pairing code for " + label + " (" + accountId + "): " + code.code + " (expires " + isoTime(code.expiresAt) + ")");
        System.out.println("More codes: curl -X POST -d '{\"accountId\":\"" + accountId + "\",\"label\":\"" + label + "\"}' "
                + standIn.baseUrl() + "/admin/pairing-codes");
        System.out.println("Release manifest: curl -X PUT --data @latest.json " + standIn.baseUrl() + "/admin/release-manifest");
        System.out.println("Point the app at it with -Dmelvitix.collector.url=" + standIn.baseUrl()
                + " -Dmelvitix.updates.url=" + standIn.baseUrl() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
