package unnamed

import android.content.Context
import java.time.Clock

// Products of ServiceFactory cases 2, 4 and 6, kept in the container next to the services the sync
// uses. The sync run itself (MelviTixSyncer, HealthConnectSyncRunner) reads the stores directly, so
// these only bundle their parts; no caller asks them for more.

/** Reads installed-package information for this app (ServiceFactory 4). */
class PackageInspector(@JvmField val context: Context)

/** This app as the sync identifies it: its package name and the inspector that reads it (ServiceFactory 4). */
class AppInfoProvider(@JvmField val inspector: PackageInspector, @JvmField val packageName: String)

/** The outbox of the stored connection (ServiceFactory 2). */
class OutboxManager(@JvmField val environment: SyncEnvironment, @JvmField val store: OutboxDatabase)

/** Sync scheduling over the outbox and the run history (ServiceFactory 6). */
class SyncScheduler(
    @JvmField val environment: SyncEnvironment,
    @JvmField val outboxManager: OutboxManager,
    @JvmField val history: RunStore,
    @JvmField val clock: Clock,
)
