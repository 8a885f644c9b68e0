/*
 * Each invoke builds the object chosen by factoryId, taking its dependencies from the AppHolder,
 * many of them through getValue on the holder's fields. Ids 0 to 13 each have a case, and any
 * other id falls to the default, which reads a stored revocation. Some cases build no service: 3
 * cancels a notification and returns Unit, and 13 returns an update status or null. Case 10 gives
 * the revocation store a factory with id 3 as its callback.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.Duration;
import java.time.Instant;
import java.time.Clock;
import java.util.Iterator;

import androidx.core.app.NotificationManagerCompat;

import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.Json;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class ServiceFactory implements Function0 {
    public final byte factoryId;
    public final AppHolder app;

    public ServiceFactory(AppHolder app, byte factoryId) {
        this.factoryId = factoryId;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        byte factoryId = this.factoryId;
        Object result = null;
        AppHolder app = this.app;
        switch (factoryId) {
            case 0:
                {
                    // Cases 0 and 12 both wrap the helper taken from syncDbHelper.
                    OutboxDatabaseHelper dbHelper = (OutboxDatabaseHelper) app.syncDbHelper.getValue();
                    return new RunStore(dbHelper);
                }
            case 1:
                {
                    Duration interval = SyncRateLimiter.WINDOW;
                    // Mode 0 opens the preferences privately, and the reader and writer variants
                    // wrap this same SharedPreferences instance.
                    SharedPreferences sharedPreferences = app.context.getApplicationContext()
                            .getSharedPreferences("dl-health-sync-limit", 0);
                    SwitchTask reader = new SwitchTask(sharedPreferences, (byte) 9);
                    PrefsAction writer = new PrefsAction(sharedPreferences, (byte) 2);
                    return new SyncRateLimiter(reader, writer);
                }
            case 2:
                {
                    SyncEnvironment environment = app.environment;
                    OutboxDatabase syncStore = (OutboxDatabase) app.syncStore.getValue();
                    return new OutboxManager(environment, syncStore);
                }
            case 3:
                {
                    Context context = app.context;
                    // Cancels the notification with id 3501 and no tag, which does nothing when no
                    // such notification is showing.
                    NotificationManagerCompat.from(context).cancel(null, 3501);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Context context = app.context;
                    PackageInspector inspector = new PackageInspector(context);
                    // The provider receives this context's package name along with an inspector
                    // built on the same context.
                    String packageName = context.getPackageName();
                    return new AppInfoProvider(inspector, packageName);
                }
            case 5:
                {
                    SyncEnvironment environment = app.environment;
                    OutboxDatabase syncStore = (OutboxDatabase) app.syncStore.getValue();
                    Clock clock = app.clock;
                    RevocationStore revocationStore = (RevocationStore) app.revocationStore.getValue();
                    return new SyncCoordinator(environment, syncStore, clock, revocationStore);
                }
            case 6:
                {
                    SyncEnvironment environment = app.environment;
                    OutboxManager outboxManager = (OutboxManager) app.outboxManager.getValue();
                    RunStore syncHistory = (RunStore) app.syncHistory.getValue();
                    Clock clock = app.clock;
                    return new SyncScheduler(environment, outboxManager, syncHistory, clock);
                }
            case 7:
                {
                    Object contentTypeRef = CollectorApiClient.jsonConfig;
                    OkHttpClient client = (OkHttpClient) app.httpClient.getValue();
                    Json contentType = CollectorApiClient.jsonConfig;
                    return new CollectorApiClient(client, contentType);
                }
            case 8:
                {
                    Object defaults = ReleaseManifestFetcher.JSON;
                    OkHttpClient client = (OkHttpClient) app.httpClient.getValue();
                    HttpUrl.Builder baseBuilder = new HttpUrl.Builder();
                    // The fixed path is appended to the parsed base, so the request goes to a path
                    // below it.
                    // The system property "melvitix.updates.url" points the check at another host
                    // (the local stand-in); the literal is the default.
                    baseBuilder = HttpUrl.get(System.getProperty("melvitix.updates.url", "https://updates.example/b2c")).newBuilder();
                    // The property value, or the literal when the property is absent, must parse
                    // as an http or https URL, because HttpUrl.get throws IllegalArgumentException
                    // otherwise.
                    HttpUrl.Builder builder = baseBuilder.build().newBuilder();
                    // addPathSegments splits on the slashes and appends three segments, so a base
                    // path of /a becomes /a/downloads/android/latest.json.
                    builder.addPathSegments("downloads/android/latest.json");
                    HttpUrl url = builder.build();
                    String packageName = app.context.getPackageName();
                    return new ReleaseManifestFetcher(client, url, packageName);
                }
            case 9:
                {
                    Context context = app.context;
                    return new UpdateInfoStore(context);
                }
            case 10:
                {
                    Context context = app.context;
                    ServiceFactory notificationCanceller = new ServiceFactory(app, (byte) 3);
                    // Handing over a factory rather than calling it lets the store run the
                    // cancellation whenever it invokes the callback.
                    return new RevocationStore(context, notificationCanceller);
                }
            case 11:
                {
                    Context context = app.context;
                    return new OutboxDatabaseHelper(context);
                }
            case 12:
                {
                    OutboxDatabaseHelper dbHelper = (OutboxDatabaseHelper) app.syncDbHelper.getValue();
                    return new OutboxDatabase(dbHelper);
                }
            case 13:
                {
                    SharedPreferences prefs = ((UpdateInfoStore) app.updateInfoStore.getValue()).prefs;
                    // Missing keys read as 0, so with nothing stored neither test passes and the
                    // result stays null.
                    int latestVersionCode = prefs.getInt("latest_version_code", 0);
                    // The minimum code is checked first and therefore wins. Min 10006 with latest
                    // 10010 gives REQUIRED, min 10000 with latest 10010 gives AVAILABLE, and
                    // latest at or below 10005 with min not above it gives null.
                    if (prefs.getInt("min_supported_version_code", 0) > 10005) {
                        result = UpdateStatus.REQUIRED;
                    } else if (latestVersionCode > 10005) {
                        result = UpdateStatus.AVAILABLE;
                    }
                    return result;
                }
            default:
                {
                    SharedPreferences prefs = ((RevocationStore) app.revocationStore.getValue()).prefs;
                    EnumEntries entries = RevocationKind.getEntries();
                    Iterator iterator = entries.iterator();
                    Object candidate;
                    // Finds the kind whose name matches the stored one, if any.
                    do {
                        if (!iterator.hasNext()) {
                            candidate = null;
                            break;
                        }
                        candidate = iterator.next();
                    } while (!Intrinsics.areEqual(((RevocationKind) candidate).name(),
                            prefs.getString("revoked_kind", null)));
                    // With no stored name, getString returns null, which matches no enum name, so
                    // candidate ends up null and no Revocation is built.
                    RevocationKind kind = (RevocationKind) candidate;
                    if (kind != null) {
                        // A missing timestamp reads as 0, which gives the epoch instant.
                        Instant revokedAt = Instant.ofEpochMilli(prefs.getLong("revoked_at", 0L));
                        result = new Revocation(kind, revokedAt);
                    }
                    return result;
                }
        }
    }
}
