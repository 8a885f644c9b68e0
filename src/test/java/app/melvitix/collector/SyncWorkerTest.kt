/*
 * Drives background sync end to end under Robolectric: records are put into HealthConnectStandIn,
 * a sync is queued through the app's startup path or a SyncWorker is built directly, and each test
 * then reads what CollectorStandIn received, the newest row of the runs table and the count of
 * unsent outbox rows. setUp starts the collector, grants every Health Connect permission, installs
 * a synchronous test WorkManager and stores a paired credential, so each test begins connected.
 * runSync waits on the queued one-time work, while runWorker skips the queue so a test can choose
 * the attempt number. The tests cover first upload, incremental changes and token expiry,
 * collector errors, retry limits, scheduling, and the account notice.
 */
package app.melvitix.collector

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.melvitix.R
import app.melvitix.status.StatusActivity
import app.melvitix.stubs.CollectorStandIn
import app.melvitix.stubs.HealthConnectStandIn
import app.melvitix.stubs.ShadowHealthConnectManager
import app.melvitix.stubs.ShadowSdkExtensions
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.CollectorCredential
import unnamed.HealthPermissionHelper
import unnamed.SyncTrigger

/** Background sync: Health Connect records reach the collector through the outbox. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHealthConnectManager::class, ShadowSdkExtensions::class])
class SyncWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var collector: CollectorStandIn
    private lateinit var hc: HealthConnectStandIn
    private lateinit var connection: CollectorStandIn.Connection
    /**
     * Fixed once per test instance, so every hoursAgo time in one test shares one reference
     * instant; for example hoursAgo(30) to hoursAgo(22) is an eight-hour sleep that ended 22 hours
     * before now.
     */
    private val now = Instant.now()
    /**
     * A getter, not a stored value, so each use calls HealthPermissionHelper.getInstance(app)
     * again rather than keeping one result in this test instance.
     */
    private val holder get() = HealthPermissionHelper.getInstance(app)

    @Before
    fun setUp() {
        collector = CollectorStandIn.start()
        // Set before the holder is first used in this test, so the sync requests that the
        // assertions later read from the collector are aimed at this base URL.
        System.setProperty("melvitix.collector.url", collector.baseUrl())
        hc = HealthConnectStandIn.install(app)
        hc.grantAll()
        // One SynchronousExecutor serves as both the work executor and the task executor, so work
        // runs on the calling thread once its constraints are met, with no pool threads to wait
        // for.
        val sync = SynchronousExecutor()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build())
        // A connection is paired on the collector and its id, token, account id and label are
        // stored as credential 1, so every test starts connected and the bearer token checked
        // later is connection.token.
        connection = collector.pairedConnection("acct-1", "Jo", "Pixel")
        holder.repository.storeCredential(
            CollectorCredential(1, connection.id, connection.token, connection.accountId, connection.label), null)
    }

    @After
    fun tearDown() {
        collector.stop()
    }

    private fun hoursAgo(h: Long) = now.minus(Duration.ofHours(h))

    /** Runs one sync the way the app queues it ("health-sync-now") once WorkManager's constraints are met. */
    private fun runSync(trigger: SyncTrigger = SyncTrigger.APP_OPEN): WorkInfo {
        holder.startup.runSync(trigger)
        val wm = WorkManager.getInstance(app)
        // The not-finished filter with single() requires exactly one pending run of the unique
        // work; finished runs left by an earlier runSync in the same test are ignored, so a test
        // can sync several times.
        val id = wm.getWorkInfosForUniqueWork("health-sync-now").get().single { !it.state.isFinished }.id
        // Marking the constraints met is what lets the queued work start; without it the work
        // stays ENQUEUED, as the scheduling test shows.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(id)
        // Polls up to 400 rounds with 25 ms sleeps, about 10 seconds, idling the main looper each
        // round so callbacks posted to it run; the first finished state is returned and running
        // out of rounds fails with "sync did not finish".
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            val info = wm.getWorkInfoById(id).get()!!
            if (info.state.isFinished) return info
            Thread.sleep(25)
        }
        error("sync did not finish")
    }

    /**
     * Reads the newest runs row (highest id) and maps each column name to a Long when the cursor
     * type is 1 (integer) and to a String otherwise, so counts compare with Long literals such as
     * 0L and a null error column comes back as null.
     */
    private fun lastRun(): Map<String, Any?> =
        holder.runStore.value.writableDatabase().rawQuery(
            "SELECT outcome, sent, accepted, updated, deleted, rejected, batches, error FROM runs ORDER BY id DESC LIMIT 1", null,
        ).use { c ->
            c.moveToFirst()
            (0 until c.columnCount).associate { c.getColumnName(it) to if (c.getType(it) == 1) c.getLong(it) else c.getString(it) }
        }

    /**
     * Counts outbox rows with no sent_at; zero after a run means no row is still waiting to be
     * sent, whether the collector accepted or rejected it.
     */
    private fun unsentRows(): Long =
        holder.syncStore.value.writableDatabase().rawQuery("SELECT COUNT(*) FROM outbox_items WHERE sent_at IS NULL", null)
            .use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun firstSyncUploadsSleepWorkoutsAndDailySteps() {
        hc.sleep("night", "com.sleepapp", hoursAgo(30), hoursAgo(22), "Night")
        hc.exercise("run", "com.runapp", hoursAgo(6), hoursAgo(5), 56, "Run")
        // Distance and calories share the run's origin and hour; the test expects them folded into
        // the workout's attributes rather than sent as items of their own.
        hc.distance("run-distance", "com.runapp", hoursAgo(6), hoursAgo(5), 5000.0)
        hc.activeCalories("run-energy", "com.runapp", hoursAgo(6), hoursAgo(5), 300.0)
        // Samples of 120, 150 and 180 over the run's hour must come back on the workout as average
        // 150 and maximum 180.
        hc.heartRate("run-heart", "com.runapp", hoursAgo(6), hoursAgo(5), 120, 150, 180)
        hc.steps("walk", "com.stepapp", hoursAgo(4), hoursAgo(3), 1000)

        // BOOTSTRAP is the trigger used here for a first sync; the work must end SUCCEEDED before
        // anything on the collector is checked.
        assertEquals(WorkInfo.State.SUCCEEDED, runSync(SyncTrigger.BOOTSTRAP).state)

        val items = collector.items(connection.id)
        val byType = items.groupBy { it["type"] }
        // Exactly these three types reach the collector, so the distance, calorie and heart rate
        // records never show up as item types of their own.
        assertEquals(setOf("sleep_session", "workout", "daily_steps"), byType.keys)
        assertEquals("Night", (byType.getValue("sleep_session").single()["attributes"] as Map<*, *>)["title"])
        val workout = byType.getValue("workout").single()["attributes"] as Map<*, *>
        assertEquals(5000.0, (workout["distanceMeters"] as Number).toDouble(), 0.5)
        assertEquals(300.0, (workout["activeKilocalories"] as Number).toDouble(), 0.5)
        assertEquals(150L, (workout["averageHeartRate"] as Number).toLong())
        assertEquals(180L, (workout["maxHeartRate"] as Number).toLong())
        // Steps are summed over all daily_steps items because one span can be split across days;
        // the total must still be the 1000 recorded.
        assertEquals(1000L, byType.getValue("daily_steps").sumOf { ((it["attributes"] as Map<*, *>)["steps"] as Number).toLong() })
        val run = lastRun()
        assertEquals("succeeded", run["outcome"])
        // sent and accepted both equal the number of items the collector stored, so in this run
        // nothing was rejected and nothing counted twice.
        assertEquals(items.size.toLong(), run["sent"])
        assertEquals(items.size.toLong(), run["accepted"])
        assertEquals(0L, unsentRows())
        // Every batch request, however many there were, carried the stored token as its bearer.
        assertTrue(collector.received("api/health-import/batches").all { it.bearer() == connection.token })
    }

    /**
     * key is "items" for uploaded records or "deletions" for removed ones; each list entry is cast
     * to a map so its fields can be read.
     */
    private fun itemsOfBatch(call: CollectorStandIn.Call, key: String): List<Map<*, *>> =
        (call.json()[key] as List<*>).map { it as Map<*, *> }

    @Test
    fun nextSyncSendsOnlyChangesAndAnExpiredTokenRereadsTheWindow() {
        val night = hc.sleep("night", "com.sleepapp", hoursAgo(30), hoursAgo(22), "Night")
        hc.exercise("run", "com.runapp", hoursAgo(6), hoursAgo(5), 56, "Run")
        hc.sleep("nap", "com.sleepapp", hoursAgo(50), hoursAgo(49), "Nap")
        runSync()
        // The first sync's batch count is kept so the later checks look only at requests made
        // after it.
        val firstBatches = collector.received("api/health-import/batches").size

        hc.sleep("night2", "com.sleepapp", hoursAgo(8), hoursAgo(7), "Second night")
        // Reusing the id "run" with a new title models an edited record, which the next sync must
        // send as "Evening run".
        hc.exercise("run", "com.runapp", hoursAgo(6), hoursAgo(5), 56, "Evening run")
        hc.delete("nap")
        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)

        val next = collector.received("api/health-import/batches").drop(firstBatches)
        // daily_steps items are left out so the comparison covers only the sleep and workout
        // changes: the new night and the edited run, not the unchanged Night.
        val sent = next.flatMap { itemsOfBatch(it, "items") }.filter { it["type"] != "daily_steps" }
        assertEquals(setOf("Second night", "Evening run"), sent.map { (it["attributes"] as Map<*, *>)["title"] }.toSet())
        // The deleted nap goes out as one deletion whose id is the one
        // HealthConnectStandIn.recordId maps from the name "nap".
        assertEquals(listOf(HealthConnectStandIn.recordId("nap")), next.flatMap { itemsOfBatch(it, "deletions") }.map { it["id"] })
        // The collector's stored set shows the result: Night kept, Nap removed, and Run replaced
        // by Evening run.
        assertEquals(setOf("Night", "Second night", "Evening run"),
            collector.items(connection.id).filter { it["type"] != "daily_steps" }.map { (it["attributes"] as Map<*, *>)["title"] }.toSet())

        // An expired token falls back to reading the whole window again.
        hc.expireChangesTokens()
        val before = collector.received("api/health-import/batches").size
        runSync()
        val reread = collector.received("api/health-import/batches").drop(before).flatMap { itemsOfBatch(it, "items") }
        // The untouched Night record, whose id hc.sleep returned, is sent again, which only a full
        // reread of the window would do; the three non-step items are Night, Second night and
        // Evening run.
        assertTrue(reread.any { it["id"] == night })
        assertEquals(3, reread.count { it["type"] != "daily_steps" })
    }

    @Test
    fun collectorAnswersRejectionsSplitsAndUnauthorized() {
        hc.sleep("night", "com.sleepapp", hoursAgo(30), hoursAgo(22), "Night")
        hc.exercise("run", "com.runapp", hoursAgo(6), hoursAgo(5), 56, "Run")
        hc.steps("walk", "com.stepapp", hoursAgo(4), hoursAgo(3), 1000)
        // Items refused one by one are counted; a too-large batch is split and sent again.
        collector.refuseItemType("sleep_session")
        // failNext answers only the next batch request with 413, so the worker has to split the
        // batch and send the parts again, which is why batches ends above one.
        collector.failNext("api/health-import/batches", CollectorStandIn.Reply.error(413, "BatchTooLarge"))
        runSync()
        var run = lastRun()
        assertEquals("partial", run["outcome"])
        // The one rejected item is the sleep session the collector was told to refuse.
        assertEquals(1L, run["rejected"])
        // Sent: the refused sleep plus what the collector kept (steps that span midnight are two days).
        assertEquals(1L + collector.items(connection.id).size, run["sent"])
        assertTrue((run["batches"] as Long) > 1)
        assertEquals(setOf("workout", "daily_steps"), collector.items(connection.id).map { it["type"] }.toSet())
        // Rejected and accepted items alike leave no unsent rows behind.
        assertEquals(0L, unsentRows())

        // A 401 naming a failure code stops the run as unauthorized and forgets the credential.
        hc.sleep("night2", "com.sleepapp", hoursAgo(8), hoursAgo(7), "Second night")
        // This 401 answer names InvalidToken, which the run records as its error.
        collector.failNext("api/health-import/batches", CollectorStandIn.Reply.unauthorized("InvalidToken"))
        runSync()
        run = lastRun()
        assertEquals("paused", run["outcome"])
        assertEquals("InvalidToken", run["error"])
        // The stored connection is gone after the 401, so readConnection returns NoConnection.
        assertEquals(unnamed.NoConnection, holder.repository.readConnection())
        // Some outbox rows remain unsent, so the paused run does not throw away the new sleep data
        // it could not deliver.
        assertTrue(unsentRows() > 0)
    }

    @Test
    fun transientAnswersAskWorkManagerToRetryUntilTheFifthAttempt() {
        hc.sleep("night", "com.sleepapp", hoursAgo(30), hoursAgo(22), "Night")
        val path = "api/health-import/batches"
        // OkHttp itself repeats a request once after a first 408, so the 408 is answered twice.
        val timeout = CollectorStandIn.Reply(408, "{}")
        // Four queued replies feed three attempts: two 408s for the first attempt, because of
        // OkHttp's own repeat, then 429 for the second and 503 for the third.
        collector.failNext(path, timeout, timeout, CollectorStandIn.Reply(429, "{}"), CollectorStandIn.Reply(503, "{}"))
        // withIndex pairs attempts 0, 1, 2 with statuses 408, 429, 503; each run must return retry
        // and record its status, for example batch_status_429 on attempt 1.
        for ((attempt, status) in listOf(408, 429, 503).withIndex()) {
            assertEquals(androidx.work.ListenableWorker.Result.retry(), runWorker(attempt))
            assertEquals("retry", lastRun()["outcome"])
            assertEquals("batch_status_$status", lastRun()["error"])
        }
        // No network at all: still a retry, and on the fifth attempt the worker stops retrying.
        collector.stop()
        // With the collector stopped there is no answer at all; attempt 3 still asks for a retry
        // and records batch_network_unreachable.
        assertEquals(androidx.work.ListenableWorker.Result.retry(), runWorker(3))
        assertEquals("batch_network_unreachable", lastRun()["error"])
        // Attempt index 4, the fifth attempt, ends the work with success while the run row still
        // says retry, and the single unsent row shows the item stays in the outbox for a later
        // sync.
        assertEquals(androidx.work.ListenableWorker.Result.success(), runWorker(4))
        assertEquals("retry", lastRun()["outcome"])
        assertEquals(1L, unsentRows())
    }

    /** One SyncWorker run as WorkManager creates and starts it, on its given attempt (0 = first). */
    private fun runWorker(runAttemptCount: Int): androidx.work.ListenableWorker.Result =
        androidx.work.testing.TestListenableWorkerBuilder.from(app, SyncWorker::class.java)
            .setInputData(androidx.work.workDataOf("trigger" to "periodic"))
            .setRunAttemptCount(runAttemptCount)
            .build()
            .startWork().get()

    @Test
    fun schedulingFollowsHealthConnectAndRunsOneTimeSyncs() {
        val wm = WorkManager.getInstance(app)
        // Lists only unfinished work under the unique name "health-sync", so cancelled work counts
        // as none.
        fun periodic() = wm.getWorkInfosForUniqueWork("health-sync").get().filter { !it.state.isFinished }
        // scheduleSync is called inside runBlocking so scheduling has finished before the work
        // list is read.
        kotlinx.coroutines.runBlocking { holder.melviTixScheduler.value.scheduleSync() }
        val work = periodic().single()
        assertTrue("dl-health-sync" in work.tags)
        // The WorkSpec is read from WorkManagerImpl's database to check the interval, the network
        // constraint and that the work is periodic.
        val spec = androidx.work.impl.WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!
        // The periodic sync repeats every 30 minutes and needs a connected network.
        assertEquals(Duration.ofMinutes(30).toMillis(), spec.intervalDuration)
        assertEquals(androidx.work.NetworkType.CONNECTED, spec.constraints.requiredNetworkType)
        assertTrue(spec.isPeriodic)

        // Without the background permission (or Health Connect) the periodic work is cancelled.
        hc.revoke("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")
        kotlinx.coroutines.runBlocking { holder.melviTixScheduler.value.scheduleSync() }
        assertTrue(periodic().isEmpty())
        hc.grantAll()
        // Even with every permission granted again, Health Connect not offering background reads
        // also cancels the periodic work.
        hc.setBackgroundReadOffered(false)
        kotlinx.coroutines.runBlocking { holder.melviTixScheduler.value.scheduleSync() }
        assertTrue(periodic().isEmpty())

        // Manual and app-open syncs run as one-time "health-sync-now".
        holder.startup.runSync(SyncTrigger.APP_OPEN)
        // Exactly one work item of this name is expected; no constraints are marked met in this
        // test, so it stays ENQUEUED.
        val now = wm.getWorkInfosForUniqueWork("health-sync-now").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, now.state)
        // SyncTrigger.APP_OPEN reaches the worker as the input string "app_open" under the key
        // "trigger".
        assertEquals("app_open", androidx.work.impl.WorkManagerImpl.getInstance(app).workDatabase.workSpecDao()
            .getWorkSpec(now.id.toString())!!.input.getString("trigger"))
    }

    @Test
    fun accountNoticeIsStoredPostedAndClearedByANewPairing() {
        // The notification permission is granted first so the account notice can be posted and
        // found.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        hc.sleep("night", "com.sleepapp", hoursAgo(30), hoursAgo(22), "Night")
        // An unauthorized answer naming AccountDeletionPending is the case that leads to the
        // stored and posted account notice.
        collector.failNext("api/health-import/batches", CollectorStandIn.Reply.unauthorized("AccountDeletionPending"))
        runSync()

        // The notice is kept in the "dl-health-notices" preferences, opened here in private mode
        // (0).
        val prefs = app.getSharedPreferences("dl-health-notices", 0)
        assertEquals("ACCOUNT_DELETION", prefs.getString("revoked_kind", null))
        // A revoked_at above zero shows a time was stored along with the kind.
        assertTrue(prefs.getLong("revoked_at", 0) > 0)
        assertEquals(unnamed.RevocationKind.ACCOUNT_DELETION, holder.revocation()!!.kind)
        val manager = app.getSystemService(android.app.NotificationManager::class.java)
        // The notice is looked up by a null tag and id 3501, the same pair that must be gone after
        // the new pairing.
        val notification = shadowOf(manager).getNotification(null, 3501)!!
        assertEquals("dl-health-sync", notification.channelId)
        assertEquals(app.getString(R.string.notification_account_deletion_title),
            notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        assertEquals(app.getString(R.string.notification_account_deletion_text),
            notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())

        // The status screen shows it.
        fun statusShows(message: Int) {
            // Each call builds a new StatusActivity with the STATUS action, then polls for up to
            // 10 seconds while idling the main looper, because the status text can be filled in
            // after setup returns.
            val status = org.robolectric.Robolectric.buildActivity(StatusActivity::class.java,
                android.content.Intent("app.melvitix.action.STATUS").setClassName(app, StatusActivity::class.java.name)).setup().get()
            val expected = app.getString(message)
            fun shown() = status.findViewById<android.widget.TextView>(R.id.status_connection_text)!!.text.toString()
            val deadline = System.currentTimeMillis() + 10_000
            while (shown() != expected && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
            assertEquals(expected, shown())
        }
        statusShows(R.string.status_account_deletion_message)

        // A new pairing stores its credential and runs the bootstrap reset, which clears the notice.
        val next = collector.pairedConnection("acct-1", "Jo", "Pixel")
        // The new pairing is stored as credential 1 again, replacing the one dropped by the 401.
        holder.repository.storeCredential(CollectorCredential(1, next.id, next.token, next.accountId, next.label), null)
        // The reset runs inside runBlocking so it has finished before the revocation and the
        // notification are checked.
        kotlinx.coroutines.runBlocking { unnamed.BootstrapContinuation(holder, unnamed.BootstrapContinuation.RESET).invoke() }
        assertEquals(null, holder.revocation())
        assertEquals(null, shadowOf(manager).getNotification(null, 3501))
        // The rebuilt status screen now shows the connected message instead of the
        // account-deletion one.
        statusShows(R.string.status_connected_message)
    }
}
