package app.melvitix.collector

import android.app.Application
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.test.core.app.ApplicationProvider
import app.melvitix.stubs.HealthConnectStandIn
import app.melvitix.stubs.ShadowHealthConnectManager
import app.melvitix.stubs.ShadowSdkExtensions
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.HealthConnectClientImpl
import unnamed.HealthMetric

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowHealthConnectManager::class, ShadowSdkExtensions::class])
class HcProbeTest {
    @Test
    fun probe() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("before install: " + app.getSystemService("healthconnect"))
        val pre = HealthConnectClientImpl(app)
        println("sdk before: " + pre.sdkStatus)
        val hc = HealthConnectStandIn.install(app)
        val client = HealthConnectClientImpl(app)
        println("sdk: " + client.sdkStatus)
        println("granted0: " + client.getGrantedPermissions())
        hc.grantAll()
        println("granted: " + client.getGrantedPermissions())
        println("feature: " + client.isFeatureAvailable())
        val now = Instant.now()
        val t0 = client.getChangesToken(SleepSessionRecord::class)
        hc.sleep("s1", "com.other", now.minusSeconds(36000), now.minusSeconds(8000), "Night")
        hc.steps("st1", "com.other", now.minusSeconds(7200), now.minusSeconds(3600), 1000)
        hc.exercise("e1", "com.other", now.minusSeconds(3000), now.minusSeconds(1000), 56, "Run")
        hc.distance("d1", "com.other", now.minusSeconds(3000), now.minusSeconds(1000), 5000.0)
        hc.activeCalories("c1", "com.other", now.minusSeconds(3000), now.minusSeconds(1000), 300.0)
        hc.heartRate("h1", "com.other", now.minusSeconds(3000), now.minusSeconds(1000), 120, 150, 180)
        val sleeps = client.readRecordsPage(SleepSessionRecord::class, now.minusSeconds(86400), now)
        println("sleeps: " + sleeps.map { it.metadata.id + " " + it.title + " " + it.metadata.dataOrigin.packageName + " " + it.metadata.lastModifiedTime })
        println("agg: " + client.aggregate(now.minusSeconds(3000), now.minusSeconds(1000), HealthMetric.entries.toSet()).let { "${it.distance} ${it.activeEnergy} ${it.averageHeartRate} ${it.maxHeartRate} ${it.steps}" })
        println("byDay: " + client.aggregateByDay(java.time.LocalDate.now(), java.time.ZoneId.systemDefault()))
        val ch = client.getChanges(t0)
        println("changes: " + ch.records.map { it.metadata.id } + " del " + ch.deletedIds + " next " + ch.nextToken + " more " + ch.hasMore)
        hc.delete("s1")
        val ch2 = client.getChanges(ch.nextToken)
        println("changes2: " + ch2.records.map { it.metadata.id } + " del " + ch2.deletedIds + " more " + ch2.hasMore)
        hc.expireChangesTokens()
        val ch3 = client.getChanges(ch2.nextToken)
        println("expired: " + ch3.tokenExpired)
        hc.setBackgroundReadOffered(false)
        println("feature off: " + client.isFeatureAvailable())
        HealthConnectStandIn.uninstall(app)
        println("sdk after uninstall: " + HealthConnectClientImpl(app).sdkStatus)
    }
}
