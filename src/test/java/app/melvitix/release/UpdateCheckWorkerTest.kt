/*
 * Runs UpdateCheckWorker once per check() against a local CollectorStandIn host, whose address
 * reaches the worker through the melvitix.updates.url system property. Each test first sets the
 * manifest the host serves, then runs the worker, then checks the stored update status, the
 * notification tagged "update" with id 3502, or the status screen. Notifications are read through
 * Robolectric's shadow of NotificationManager. POST_NOTIFICATIONS is granted in setUp, so posting
 * is allowed unless a test takes it away.
 */
package app.melvitix.release

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.melvitix.R
import app.melvitix.status.StatusActivity
import app.melvitix.stubs.CollectorStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import unnamed.HealthPermissionHelper
import unnamed.UpdateStatus
import unnamed.appOpenCredentialCheck

/** The update check: UpdateCheckWorker against the release host stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckWorkerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * These are getters, not stored values, so each access asks HealthPermissionHelper and the
     * system service again.
     */
    private val holder get() = HealthPermissionHelper.getInstance(app)
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    private val notifications get() = shadowOf(manager)
    private lateinit var host: CollectorStandIn

    @Before
    fun setUp() {
        host = CollectorStandIn.start()
        // The property is set after start(), when baseUrl() is known, and cleared in tearDown so
        // later tests do not inherit it.
        System.setProperty("melvitix.updates.url", host.baseUrl())
        // With the synchronous executor, WorkManager runs its work on the calling thread, so work
        // that appOpenCredentialCheck schedules can be queried at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // runCatching is used because a test may already have stopped the host, as the
        // unreachable-host test does.
        runCatching { host.stop() }
        System.clearProperty("melvitix.updates.url")
    }

    /** A release manifest as the release host serves it; this build is 10005. */
    private fun manifest(build: Int, minInstallable: Int = 10000, name: String = app.packageName, schema: Int = 1, minSdk: Int? = null) =
        """{"schema":$schema,"name":"$name","build_version_code":$build,"min_installable_version_code":$minInstallable""" +
            (minSdk?.let { ""","min_android_sdk":$it""" } ?: "") + "}"

    /** One run of the worker as WorkManager runs it. */
    private fun check() {
        // Every run must report success, even when the host is down or the body is ignored. Those
        // cases show only as an unchanged status and no notification.
        val worker = TestListenableWorkerBuilder.from(app, UpdateCheckWorker::class.java).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
    }

    private fun title(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun newerReleaseIsScheduledStoredAndAnnouncedOnce() {
        // Opening the app schedules the check every INTERVAL.
        runBlocking { appOpenCredentialCheck(holder).invoke() }
        val scheduled = WorkManager.getInstance(app).getWorkInfosForUniqueWork("update-check").get().single()
        assertEquals(UpdateCheckWorker.INTERVAL.toMillis(), scheduled.periodicityInfo!!.repeatIntervalMillis)

        // Build 10006 is newer than this build, 10005, and the default minimum of 10000 still
        // admits it. The body is
        // {"schema":1,"name":"<package>","build_version_code":10006,"min_installable_version_code":10000},
        // which gives AVAILABLE, not required.
        host.releaseManifest(manifest(build = 10006))
        check()
        assertEquals(UpdateStatus.AVAILABLE, holder.updateStatus())
        val posted = notifications.getNotification("update", 3502)
        assertEquals("dl-health-updates", posted.channelId)
        assertEquals(app.getString(R.string.notification_update_available_title), title(posted))
        // Dismissed by the user, the same release is not announced again.
        manager.cancelAll()
        // cancelAll clears the shade, but the release is already recorded as announced, so a
        // second run with the same manifest posts nothing.
        check()
        assertEquals(0, notifications.size())
    }

    @Test
    fun releaseAboveTheMinimumAnnouncesRequiredAndTheStatusCardShowsIt() {
        // A minimum of 10006 is above this build, 10005, so the notice uses the required title
        // rather than the available one.
        host.releaseManifest(manifest(build = 10007, minInstallable = 10006))
        check()
        assertEquals(app.getString(R.string.notification_update_required_title), title(notifications.getNotification("update", 3502)))

        val status = Robolectric.buildActivity(StatusActivity::class.java).setup().get()
        val card = status.requireViewById<View>(R.id.status_update_card)
        // The card is filled asynchronously. This loop polls up to 100 times, sleeping 20 ms and
        // draining the main looper each time, which gives about two seconds before the assertion
        // fails.
        for (i in 0 until 100) {
            if (card.visibility == View.VISIBLE) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(app.getString(R.string.status_update_required_title), status.requireViewById<TextView>(R.id.status_update_title).text.toString())
    }

    @Test
    fun manifestsNotForThisInstallAndAnUnreachableHostChangeNothing() {
        // Every body sets a minimum of 10006, which would mean a required update if accepted, so
        // any one that got through would set a status. They are rejected for a foreign package
        // name, schema 2, a minimum SDK above the device's, and a body that is not JSON.
        val ignored = listOf(
            manifest(build = 10006, minInstallable = 10006, name = "com.example.other"),
            manifest(build = 10006, minInstallable = 10006, schema = 2),
            manifest(build = 10006, minInstallable = 10006, minSdk = Build.VERSION.SDK_INT + 1),
            "<html>Not found</html>",
        )
        for (body in ignored) {
            host.releaseManifest(body)
            check()
        }
        // With the host stopped, the last run is a failed fetch, and it must still leave the
        // status null.
        host.stop()
        check()
        assertNull(holder.updateStatus())
        assertEquals(0, notifications.size())
    }

    @Test
    fun withoutNotificationPermissionNothingIsPostedUntilAllowed() {
        host.releaseManifest(manifest(build = 10006))
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        check()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Permission granted but notifications disabled is a second gate, and it must also keep
        // the run from posting.
        notifications.setNotificationsEnabled(false)
        check()
        assertEquals(0, notifications.size())
        // The notice was never marked as shown, so the first check that may post it does.
        notifications.setNotificationsEnabled(true)
        check()
        assertEquals(1, notifications.size())
    }
}
