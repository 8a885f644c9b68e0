// Stand-in for Health Connect, the system provider of health records (on Android 14+ the platform
// service behind android.health.connect.HealthConnectManager; com.google.android.apps.healthdata
// before): an in-memory store of platform records (sleep and exercise sessions, steps, distance,
// active calories, heart rate) with change tokens and change pages, aggregates, read permissions
// (the app's granted "android.permission.health.*" flags in its package info, which the client
// reads) and the background-read feature (an SDK extension level). install(app) registers a
// HealthConnectManager as the app's "healthconnect" system service, where the platform hands the
// real one, so androidx's HealthConnectClient and the app's code above it run unchanged. Tests
// register ShadowHealthConnectManager and ShadowSdkExtensions with @Config(shadows = ...).
package app.melvitix.stubs;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.health.connect.AggregateRecordsRequest;
import android.health.connect.AggregateRecordsResponse;
import android.health.connect.AggregateResult;
import android.health.connect.HealthConnectException;
import android.health.connect.HealthConnectManager;
import android.health.connect.HealthPermissions;
import android.health.connect.ReadRecordsRequest;
import android.health.connect.ReadRecordsRequestUsingFilters;
import android.health.connect.ReadRecordsResponse;
import android.health.connect.TimeInstantRangeFilter;
import android.health.connect.aidl.IHealthConnectService;
import android.health.connect.aidl.RecordsParcel;
import android.health.connect.changelog.ChangeLogTokenRequest;
import android.health.connect.changelog.ChangeLogTokenResponse;
import android.health.connect.changelog.ChangeLogsRequest;
import android.health.connect.changelog.ChangeLogsResponse;
import android.health.connect.datatypes.ActiveCaloriesBurnedRecord;
import android.health.connect.datatypes.AggregationType;
import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.DistanceRecord;
import android.health.connect.datatypes.ExerciseSessionRecord;
import android.health.connect.datatypes.HeartRateRecord;
import android.health.connect.datatypes.InstantRecord;
import android.health.connect.datatypes.IntervalRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.Record;
import android.health.connect.datatypes.SleepSessionRecord;
import android.health.connect.datatypes.StepsRecord;
import android.health.connect.datatypes.units.Energy;
import android.health.connect.datatypes.units.Length;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class HealthConnectStandIn {
    /** The system service name the client looks Health Connect up by. */
    public static final String SERVICE = "healthconnect";

    private static final Map<Class<?>, String> READ_PERMISSIONS = new HashMap<>();

    static {
        READ_PERMISSIONS.put(SleepSessionRecord.class, HealthPermissions.READ_SLEEP);
        READ_PERMISSIONS.put(ExerciseSessionRecord.class, HealthPermissions.READ_EXERCISE);
        READ_PERMISSIONS.put(StepsRecord.class, HealthPermissions.READ_STEPS);
        READ_PERMISSIONS.put(DistanceRecord.class, HealthPermissions.READ_DISTANCE);
        READ_PERMISSIONS.put(ActiveCaloriesBurnedRecord.class, HealthPermissions.READ_ACTIVE_CALORIES_BURNED);
        READ_PERMISSIONS.put(HeartRateRecord.class, HealthPermissions.READ_HEART_RATE);
    }

    private final Application app;
    private final Map<String, Record> records = new LinkedHashMap<>();
    /** Every upsert and deletion in order; a token is a position in it. */
    private final List<Change> log = new ArrayList<>();
    private final Map<String, Token> tokens = new HashMap<>();

    private HealthConnectStandIn(Application app) {
        this.app = app;
    }

    /**
     * Makes Health Connect present for the app: an empty store, no permission granted, reading in
     * the background offered.
     */
    public static HealthConnectStandIn install(Application app) {
        HealthConnectManager manager = ReflectionHelpers.callConstructor(HealthConnectManager.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(IHealthConnectService.class, null));
        HealthConnectStandIn standIn = new HealthConnectStandIn(app);
        ((ShadowHealthConnectManager) Shadow.extract(manager)).standIn = standIn;
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(SERVICE, manager);
        standIn.setBackgroundReadOffered(true);
        return standIn;
    }

    /** Makes Health Connect absent (the client then reports it unavailable). */
    public static void uninstall(Application app) {
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(SERVICE);
    }

    // ---- What a test (the user, other apps) does to Health Connect ----

    /** Whether the device offers reading in the background (FEATURE_READ_HEALTH_DATA_IN_BACKGROUND). */
    public void setBackgroundReadOffered(boolean offered) {
        ShadowSdkExtensions.setExtensionLevel(offered ? 13 : 0);
    }

    /** Grants the app these permissions (each must be requested in its manifest). */
    public void grant(String... permissions) {
        setGranted(true, permissions);
    }

    public void revoke(String... permissions) {
        setGranted(false, permissions);
    }

    /** Grants every Health Connect permission the app requests. */
    public void grantAll() {
        List<String> health = new ArrayList<>();
        for (String permission : packageInfo().requestedPermissions) {
            if (permission.startsWith("android.permission.health.")) health.add(permission);
        }
        grant(health.toArray(new String[0]));
    }

    /** Every changes token handed out so far expires (as after 30 days without use). */
    public void expireChangesTokens() {
        for (Token token : tokens.values()) token.expired = true;
    }

    public String sleep(String id, String origin, Instant start, Instant end, String title) {
        return put(new SleepSessionRecord.Builder(metadata(id, origin), start, end).setTitle(title).build());
    }

    public String exercise(String id, String origin, Instant start, Instant end, int exerciseType, String title) {
        return put(new ExerciseSessionRecord.Builder(metadata(id, origin), start, end, exerciseType)
                .setTitle(title).build());
    }

    public String steps(String id, String origin, Instant start, Instant end, long count) {
        return put(new StepsRecord.Builder(metadata(id, origin), start, end, count).build());
    }

    public String distance(String id, String origin, Instant start, Instant end, double meters) {
        return put(new DistanceRecord.Builder(metadata(id, origin), start, end, Length.fromMeters(meters)).build());
    }

    public String activeCalories(String id, String origin, Instant start, Instant end, double kilocalories) {
        return put(new ActiveCaloriesBurnedRecord.Builder(metadata(id, origin), start, end,
                Energy.fromCalories(kilocalories * 1000)).build());
    }

    /** A heart-rate series with the given samples spread evenly over [start, end). */
    public String heartRate(String id, String origin, Instant start, Instant end, long... beatsPerMinute) {
        List<HeartRateRecord.HeartRateSample> samples = new ArrayList<>();
        long step = Duration.between(start, end).toMillis() / beatsPerMinute.length;
        for (int i = 0; i < beatsPerMinute.length; i++) {
            samples.add(new HeartRateRecord.HeartRateSample(beatsPerMinute[i], start.plusMillis(step * i)));
        }
        return put(new HeartRateRecord.Builder(metadata(id, origin), start, end, samples).build());
    }

    /** Inserts or replaces (same metadata id) a record; the change is logged. */
    public synchronized String put(Record record) {
        String id = record.getMetadata().getId();
        records.put(id, record);
        log.add(new Change(record.getClass(), id, false));
        return id;
    }

    /** Deletes a record by the name or id it was put with. */
    public synchronized void delete(String id) {
        id = recordId(id);
        Record removed = records.remove(id);
        if (removed == null) throw new IllegalArgumentException("No record " + id);
        log.add(new Change(removed.getClass(), id, true));
    }

    /**
     * Metadata as Health Connect stores it: the record id, the writing app, modified now. Health
     * Connect ids are UUIDs: a test's readable name becomes the same UUID each time (recordId).
     */
    public static Metadata metadata(String id, String origin) {
        return new Metadata.Builder()
                .setId(recordId(id))
                .setDataOrigin(new DataOrigin.Builder().setPackageName(origin).build())
                .setLastModifiedTime(Instant.now())
                .build();
    }

    /** The Health Connect id of a record put under this name (a UUID stays as it is). */
    public static String recordId(String name) {
        try {
            return UUID.fromString(name).toString();
        } catch (IllegalArgumentException notUuid) {
            return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        }
    }

    // ---- What the service answers (called by ShadowHealthConnectManager) ----

    synchronized <T extends Record> ReadRecordsResponse<T> readRecords(ReadRecordsRequest<T> request) {
        // Reading by record ids always fails here with ERROR_UNSUPPORTED_OPERATION, while Health
        // Connect answers a ReadRecordsRequestUsingIds with the records it names.
        if (!(request instanceof ReadRecordsRequestUsingFilters)) {
            throw new HealthConnectException(HealthConnectException.ERROR_UNSUPPORTED_OPERATION, "Read by id");
        }
        ReadRecordsRequestUsingFilters<T> filters = (ReadRecordsRequestUsingFilters<T>) request;
        Class<T> type = filters.getRecordType();
        requireRead(type);
        TimeInstantRangeFilter range = (TimeInstantRangeFilter) filters.getTimeRangeFilter();
        Set<String> origins = originNames(filters.getDataOrigins());
        List<T> matching = new ArrayList<>();
        for (Record record : records.values()) {
            if (type.isInstance(record) && within(startOf(record), range) && fromOrigin(record, origins)) {
                matching.add(type.cast(record));
            }
        }
        Comparator<Record> byStart = Comparator.comparing(HealthConnectStandIn::startOf);
        matching.sort(filters.isAscending() ? byStart : byStart.reversed());
        // The page token is the offset of the page's first record.
        int from = (int) Math.max(0, filters.getPageToken());
        int to = Math.min(matching.size(), from + filters.getPageSize());
        return new ReadRecordsResponse<>(new ArrayList<>(matching.subList(from, to)),
                to < matching.size() ? to : -1L);
    }

    synchronized <T> AggregateRecordsResponse<T> aggregate(AggregateRecordsRequest<T> request) {
        TimeInstantRangeFilter range = (TimeInstantRangeFilter) request.getTimeRangeFilter();
        Set<String> origins = originNames(request.getDataOriginsFilters());
        Map<Integer, AggregateResult<?>> results = new HashMap<>();
        for (AggregationType<T> type : request.getAggregationTypes()) {
            AggregateResult<?> result = aggregate(type, range, origins);
            if (result != null) results.put(type.getAggregationTypeIdentifier(), result);
        }
        return new AggregateRecordsResponse<>(results);
    }

    synchronized ChangeLogTokenResponse changesToken(ChangeLogTokenRequest request) {
        for (Class<? extends Record> type : request.getRecordTypes()) requireRead(type);
        return new ChangeLogTokenResponse(newToken(request.getRecordTypes(), log.size()));
    }

    synchronized ChangeLogsResponse changes(ChangeLogsRequest request) {
        Token token = tokens.get(request.getToken());
        if (token == null || token.expired) {
            throw new HealthConnectException(HealthConnectException.ERROR_INVALID_ARGUMENT, "Changes token expired");
        }
        for (Class<? extends Record> type : token.types) requireRead(type);
        // The last change of each record within the page wins.
        Map<String, Change> page = new LinkedHashMap<>();
        int position = token.position;
        while (position < log.size() && page.size() < request.getPageSize()) {
            Change change = log.get(position++);
            if (!token.types.contains(change.type)) continue;
            page.remove(change.id);
            page.put(change.id, change);
        }
        boolean more = false;
        for (int i = position; i < log.size(); i++) more |= token.types.contains(log.get(i).type);
        List<Record> upserted = new ArrayList<>();
        List<ChangeLogsResponse.DeletedLog> deleted = new ArrayList<>();
        for (Change change : page.values()) {
            Record current = records.get(change.id);
            if (!change.deleted && current != null) {
                upserted.add(current);
            } else if (change.deleted) {
                deleted.add(new ChangeLogsResponse.DeletedLog(change.id, change.at.toEpochMilli()));
            }
        }
        List<android.health.connect.internal.datatypes.RecordInternal<?>> internal = new ArrayList<>();
        for (Record record : upserted) internal.add(record.toRecordInternal());
        return new ChangeLogsResponse(new RecordsParcel(internal), deleted, newToken(token.types, position), more);
    }

    // ---- Internals ----

    private AggregateResult<?> aggregate(AggregationType<?> type, TimeInstantRangeFilter range, Set<String> origins) {
        // Only the step, distance and active-calorie totals and the four heart-rate aggregations
        // are answered here. Any other type reaches the throw at the end, though Health Connect
        // also computes aggregations such as SleepSessionRecord.SLEEP_DURATION_TOTAL.
        if (type == StepsRecord.STEPS_COUNT_TOTAL) {
            double steps = sum(StepsRecord.class, range, origins, r -> ((StepsRecord) r).getCount());
            return steps < 0 ? null : result(Math.round(steps), StepsRecord.class, origins);
        }
        if (type == DistanceRecord.DISTANCE_TOTAL) {
            double meters = sum(DistanceRecord.class, range, origins, r -> ((DistanceRecord) r).getDistance().getInMeters());
            return meters < 0 ? null : result(Length.fromMeters(meters), DistanceRecord.class, origins);
        }
        if (type == ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL) {
            double calories = sum(ActiveCaloriesBurnedRecord.class, range, origins,
                    r -> ((ActiveCaloriesBurnedRecord) r).getEnergy().getInCalories());
            return calories < 0 ? null : result(Energy.fromCalories(calories), ActiveCaloriesBurnedRecord.class, origins);
        }
        if (type == HeartRateRecord.BPM_AVG || type == HeartRateRecord.BPM_MAX
                || type == HeartRateRecord.BPM_MIN || type == HeartRateRecord.HEART_MEASUREMENTS_COUNT) {
            requireRead(HeartRateRecord.class);
            long count = 0, total = 0, max = Long.MIN_VALUE, min = Long.MAX_VALUE;
            for (Record record : records.values()) {
                if (!(record instanceof HeartRateRecord) || !fromOrigin(record, origins)) continue;
                for (HeartRateRecord.HeartRateSample sample : ((HeartRateRecord) record).getSamples()) {
                    if (!within(sample.getTime(), range)) continue;
                    count++;
                    total += sample.getBeatsPerMinute();
                    max = Math.max(max, sample.getBeatsPerMinute());
                    min = Math.min(min, sample.getBeatsPerMinute());
                }
            }
            if (count == 0) return null;
            long value = type == HeartRateRecord.BPM_AVG ? total / count
                    : type == HeartRateRecord.BPM_MAX ? max : type == HeartRateRecord.BPM_MIN ? min : count;
            return result(value, HeartRateRecord.class, origins);
        }
        throw new HealthConnectException(HealthConnectException.ERROR_UNSUPPORTED_OPERATION,
                "Aggregation " + type.getAggregationTypeIdentifier() + " is not offered by this stand-in");
    }

    private interface Amount {
        double of(Record record);
    }

    /** Sum over the interval records overlapping the range, each pro-rated by its overlap; -1 when none. */
    private double sum(Class<? extends Record> type, TimeInstantRangeFilter range, Set<String> origins, Amount amount) {
        requireRead(type);
        double total = -1;
        for (Record record : records.values()) {
            if (!type.isInstance(record) || !fromOrigin(record, origins)) continue;
            IntervalRecord interval = (IntervalRecord) record;
            Instant from = latest(interval.getStartTime(), range.getStartTime());
            Instant to = earliest(interval.getEndTime(), range.getEndTime());
            long length = Duration.between(interval.getStartTime(), interval.getEndTime()).toMillis();
            if (!to.isAfter(from) && length > 0) continue;
            double share = length <= 0 ? 1 : (double) Duration.between(from, to).toMillis() / length;
            // Every matching record adds its pro-rated share, so records from several apps that
            // overlap in time are all summed in this stub. Health Connect instead removes such
            // overlaps, using the apps' priority, before totalling.
            total = Math.max(total, 0) + amount.of(record) * share;
        }
        return total;
    }

    private <R> AggregateResult<R> result(R value, Class<? extends Record> type, Set<String> origins) {
        // Origins are gathered from every record of the type from the allowed apps, whatever its
        // time, so an app whose records all lie outside the range is still listed. Health Connect
        // lists only the origins whose data went into the result.
        Set<String> contributing = new TreeSet<>();
        for (Record record : records.values()) {
            if (type.isInstance(record) && fromOrigin(record, origins)) {
                contributing.add(record.getMetadata().getDataOrigin().getPackageName());
            }
        }
        return new AggregateResult<>(value).setDataOrigins(new ArrayList<>(contributing));
    }

    private String newToken(Set<Class<? extends Record>> types, int position) {
        String name = "changes-" + (tokens.size() + 1);
        tokens.put(name, new Token(new LinkedHashSet<>(types), position));
        return name;
    }

    private void requireRead(Class<?> type) {
        String permission = READ_PERMISSIONS.get(type);
        if (permission == null || !granted().contains(permission)) {
            throw new HealthConnectException(HealthConnectException.ERROR_SECURITY,
                    "Caller doesn't have " + permission + " to read " + type.getSimpleName());
        }
    }

    /** The app's granted permissions, read from its package info as the client reads them. */
    private Set<String> granted() {
        PackageInfo info = packageInfo();
        Set<String> granted = new LinkedHashSet<>();
        for (int i = 0; info.requestedPermissions != null && i < info.requestedPermissions.length; i++) {
            if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                granted.add(info.requestedPermissions[i]);
            }
        }
        return granted;
    }

    private PackageInfo packageInfo() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setGranted(boolean grant, String... permissions) {
        PackageInfo info = org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        if (info.requestedPermissionsFlags == null) {
            info.requestedPermissionsFlags = new int[info.requestedPermissions.length];
        }
        for (String permission : permissions) {
            int index = java.util.Arrays.asList(info.requestedPermissions).indexOf(permission);
            if (index < 0) throw new IllegalArgumentException(permission + " is not requested by the app");
            if (grant) {
                info.requestedPermissionsFlags[index] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            } else {
                info.requestedPermissionsFlags[index] &= ~PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
    }

    private static Set<String> originNames(Set<DataOrigin> origins) {
        Set<String> names = new LinkedHashSet<>();
        if (origins != null) for (DataOrigin origin : origins) names.add(origin.getPackageName());
        return names;
    }

    private static boolean fromOrigin(Record record, Set<String> origins) {
        return origins.isEmpty() || origins.contains(record.getMetadata().getDataOrigin().getPackageName());
    }

    private static Instant startOf(Record record) {
        return record instanceof IntervalRecord ? ((IntervalRecord) record).getStartTime() : ((InstantRecord) record).getTime();
    }

    /** [start, end) of the filter; an open side admits everything. */
    private static boolean within(Instant time, TimeInstantRangeFilter range) {
        return (range.getStartTime() == null || !time.isBefore(range.getStartTime()))
                && (range.getEndTime() == null || time.isBefore(range.getEndTime()));
    }

    private static Instant latest(Instant a, Instant b) {
        return b == null || a.isAfter(b) ? a : b;
    }

    private static Instant earliest(Instant a, Instant b) {
        return b == null || a.isBefore(b) ? a : b;
    }

    private static final class Change {
        final Class<?> type;
        final String id;
        final boolean deleted;
        final Instant at = Instant.now();

        Change(Class<?> type, String id, boolean deleted) {
            this.type = type;
            this.id = id;
            this.deleted = deleted;
        }
    }

    private static final class Token {
        final Set<Class<? extends Record>> types;
        final int position;
        boolean expired;

        Token(Set<Class<? extends Record>> types, int position) {
            this.types = types;
            this.position = position;
        }
    }
}
