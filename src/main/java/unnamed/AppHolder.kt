package unnamed

import android.content.Context
import android.os.Build
import androidx.work.WorkManager
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient

/**
 * The app's container: one per application context (HealthPermissionHelper.getInstance). It holds
 * the stores, clients and schedulers that the screens, the workers and the links share. Services are
 * built on first use, most of them by [ServiceFactory].
 */
class AppHolder(@JvmField val context: Context) {

    /** Work that outlives a screen: app-open checks, pairing resume, status actions. */
    @JvmField
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmField
    val clock: Clock = Clock.systemUTC()

    /** Schedules and cancels the sync work. */
    @JvmField
    val startup: AppStartupInitializer = AppStartupInitializer(context, 0.toByte())

    @JvmField
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    @JvmField
    val syncDbHelper: Lazy<OutboxDatabaseHelper> = factory(11)

    @JvmField
    val syncStore: Lazy<OutboxDatabase> = factory(12)

    /** The credential store (prefs "dl-health-connection"). */
    @JvmField
    val repository: SyncRepository = SyncRepository(context, syncStore)

    /** The credential store under the name the links read it by. */
    @JvmField
    val store: SyncRepository = repository

    @JvmField
    val environment: SyncEnvironment = SyncEnvironment(repository, startup)

    /** The runs table (sync history). */
    @JvmField
    val runStore: Lazy<RunStore> = factory(0)

    @JvmField
    val syncHistory: Lazy<RunStore> = runStore

    @JvmField
    val syncLimiter: Lazy<SyncRateLimiter> = factory(1)

    @JvmField
    val outboxManager: Lazy<OutboxManager> = factory(2)

    @JvmField
    val collectorClient: Lazy<CollectorApiClient> = factory(7)

    @JvmField
    val manifestFetcher: Lazy<ReleaseManifestFetcher> = factory(8)

    @JvmField
    val updateInfoStore: Lazy<UpdateInfoStore> = factory(9)

    @JvmField
    val revocationStore: Lazy<RevocationStore> = factory(10)

    /** The notices shown after the collector ended the connection; cleared when a pairing completes. */
    @JvmField
    val healthNoticeStore: Lazy<HealthNoticeStore> =
        lazy { HealthNoticeStore(context, ServiceFactory(this, 3.toByte())) }

    @JvmField
    val healthClient: Lazy<HealthConnectGateway> = lazy { HealthConnectClientImpl(context) }

    /** Serialises sync runs across workers. */
    @JvmField
    val syncMutex: Mutex = Mutex()

    /** The app-open credential check (ServiceFactory 5). */
    @JvmField
    val startupSync: Lazy<SyncCoordinator> = factory(5)

    /** Schedules or cancels the periodic background sync from Health Connect's state. */
    @JvmField
    val melviTixScheduler: Lazy<MelviTixScheduler> = lazy {
        MelviTixScheduler(repository, syncStore.value, healthClient.value, startup)
    }

    /** The update check that UpdateCheckWorker runs. */
    val updateChecker: UpdateCheckRunner by lazy {
        UpdateCheckRunner(
            BootstrapContinuation(this, BootstrapContinuation.FETCH),
            updateInfoStore.value,
            Build.VERSION.SDK_INT,
            this,
        )
    }

    val workManager: WorkManager
        get() = WorkManager.getInstance(context)

    private val startupLock = Mutex()
    private var started = false

    /**
     * Does the startup work once per process (notification channels, the update-check schedule,
     * the background-sync schedule) and waits for it; after a failure the next call tries again.
     */
    suspend fun prepare() {
        startupLock.withLock {
            if (started) return
            LazyUtils.createChannels(context)
            startup.scheduleUpdateCheck()
            melviTixScheduler.value.scheduleSync()
            started = true
        }
    }

    /** Checks the stored credential (pairing resume). */
    suspend fun verify() {
        startupSync.value.verifyCredential()
    }

    /** Whether an update is required or available, from the last release manifest read. */
    fun updateStatus(): UpdateStatus? = ServiceFactory(this, 13.toByte()).invoke() as UpdateStatus?

    /** The stored revocation of the connection, if the collector ended it. */
    fun revocation(): Revocation? = ServiceFactory(this, (-1).toByte()).invoke() as Revocation?

    @Suppress("UNCHECKED_CAST")
    private fun <T> factory(id: Int): Lazy<T> = lazy { ServiceFactory(this, id.toByte()).invoke() as T }
}
