/*
 * Gathers several small strategies on one object whose behaviour barely depends on kind: TLS
 * socket adaptation, keystore error mapping, Health Connect permission and availability checks, a
 * browser fallback for trusted web activity launches, reflective worker creation, and an
 * application-scoped holder. getAvailabilityState turns the client's status and granted
 * permissions into a StatusResult, and scheduleHealthSync uses that result's schedulable flag to
 * either enqueue or cancel the periodic sync. The companion keeps fixed instances per kind value
 * and one cached AppHolder shared by every instance, guarded by double-checked locking.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.security.KeyStoreException
import android.util.Log
import androidx.work.WorkerParameters
import app.melvitix.collector.SyncWorker
import app.melvitix.shell.BrowserRequiredActivity
import java.lang.reflect.InvocationTargetException
import java.util.Locale
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocket
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import androidx.health.connect.client.HealthConnectClient
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.google.androidbrowserhelper.trusted.TwaLauncher
import com.google.common.collect.ImmutableList
import kotlin.coroutines.CoroutineContext

/**
 * kind is read only by toString in this class; every other member behaves the same for all
 * instances.
 */
open class HealthPermissionHelper(@JvmField val kind: Byte) : StateObserver, CoroutineContext.Key<CoroutineContext.Element>, PermissionProvider, ErrorMapper, TwaLauncher.FallbackStrategy, TlsSocketAdapter {

    /**
     * The state-observer callbacks do nothing: onOpen always reports false and onClose ignores
     * both arguments.
     */
    override fun onClose(g: PermissionState, errorMessage: Boolean) {}

    override fun onOpen(g: PermissionState): Boolean = false

    override fun getMode(): Int = 1

    @Throws(NoSuchMethodException::class)
    override fun getSocketParameters(socket: SSLSocket): SocketParameters {
        // Climbs the superclass chain until a class whose simple name is OpenSSLSocketImpl is
        // found. For example, a socket whose direct superclass has that name takes one step. If
        // the chain reaches the top, where superclass is null, an AssertionError is thrown naming
        // the socket's original class.
        var clazz: Class<*> = socket.javaClass
        val name = clazz
        while (clazz.simpleName != "OpenSSLSocketImpl") {
            clazz = clazz.superclass ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $name")
        }
        return OpenSslSocketAdapter(clazz)
    }

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        // Matching is by fully qualified class-name prefix only, so any class under that package
        // counts as supported.
        return sslSocket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt.")
    }

    override fun mapError(throwable: Throwable): ErrorResult? {
        // Anything other than a KeyStoreException maps to null. Otherwise the result carries the
        // exception's transient flag, plus true when the numeric code is 6 or 7.
        val exception = throwable as? KeyStoreException ?: return null
        val numericErrorCode = exception.numericErrorCode
        return ErrorResult(
            exception.isTransientFailure,
            numericErrorCode == 6 || numericErrorCode == 7
        )
    }

    suspend fun checkPermissions(
        request: PermissionRequest,
        healthConnectClient: HealthConnectGateway
    ): AvailabilityResult {
        // Cancellation is rethrown so coroutine cancellation still propagates. Any other failure
        // while reading grants yields UNEXPLAINED with no permission named.
        val grantedPermissions = try {
            healthConnectClient.getGrantedPermissions()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return AvailabilityResult(request, AvailabilityKind.UNEXPLAINED, null)
        }
        // The requested data permission is checked before the background permission, so when both
        // are missing only the data permission is reported. When both are granted, the result is
        // UNEXPLAINED with a null permission.
        return if (request.permission() !in grantedPermissions) {
            AvailabilityResult(request, AvailabilityKind.DATA_PERMISSION_MISSING, request.permission())
        } else when ("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND" !in grantedPermissions) {
            true -> AvailabilityResult(request, AvailabilityKind.BACKGROUND_PERMISSION_MISSING, "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")
            false -> AvailabilityResult(request, AvailabilityKind.UNEXPLAINED, null)
        }
    }

    override fun launch(context: Context, request: TrustedWebActivityIntentBuilder, targetUrl: String?, onSuccess: Runnable?) {
        // targetUrl is passed to CustomTabsClient as a package name, and the custom-tab route is
        // chosen only when that same name comes back. A null targetUrl, or any other answer,
        // selects the browser-required screen.
        val isCustomTab = targetUrl?.let { url ->
            CustomTabsClient.getPackageName(context, ImmutableList.of(url), true) == url
        } ?: false
        
        val mode = if (targetUrl == null || !isCustomTab) {
            BrowserMode.BROWSER_REQUIRED
        } else {
            BrowserMode.CUSTOM_TAB
        }
        
        Log.i("MelviTixShell", "No TWA host; fallback=${mode.name.lowercase(Locale.ROOT)} browser=${targetUrl ?: "none"}")
        
        when (mode) {
            BrowserMode.CUSTOM_TAB -> {
                // The intent is pinned to the chosen package and given request.uri as its data. On
                // devices reporting the org.chromium.arc system feature, it also carries the extra
                // asking to launch as a trusted web activity. onSuccess runs only after
                // startActivity returns.
                val packageName = targetUrl ?: CustomTabsClient.getPackageName(context, null, false)
                if (packageName != null) {
                    val tabIntent = request.buildCustomTabsIntent()
                    val intent = tabIntent.intent as Intent
                    intent.setPackage(packageName)
                    if (context.getPackageManager().hasSystemFeature("org.chromium.arc")) {
                        intent.putExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true)
                    }
                    intent.setData(request.uri)
                    context.startActivity(intent, tabIntent.startAnimationBundle as Bundle?)
                    onSuccess?.run()
                } else if (context is Activity) {
                    ButtonHelper.showBrowserUnavailableDialog(context, true, null)
                } else {
                    Log.e("TwaLauncher", "Cannot show browser unavailable dialog without an Activity context.")
                }
            }
            BrowserMode.BROWSER_REQUIRED -> {
                val fallbackIntent = Intent(context, BrowserRequiredActivity::class.java)
                // The extra launch flag is added only when the context is not an Activity, since
                // such a context has no task of its own to start into.
                if (context !is Activity) {
                    fallbackIntent.addFlags(268435456)
                }
                context.startActivity(fallbackIntent)
                onSuccess?.run()
            }
        }
    }

    suspend fun getAvailabilityState(healthConnectClient: HealthConnectGateway): StatusResult {
        // The checks run in order: the status must equal 3, the background-read feature must be
        // available, and the background permission must be granted. Only a pass through all three
        // gives "periodic" with schedulable true; each earlier failure returns its own
        // app_open_only reason with false.
        if (healthConnectClient.sdkStatus != 3) {
            return StatusResult("app_open_only:health_connect_unavailable", false)
        }
        if (!(healthConnectClient.isFeatureAvailable() as Boolean)) {
            return StatusResult("app_open_only:background_feature_unavailable", false)
        }
        val isBackgroundPermission = "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"
        if (healthConnectClient.getGrantedPermissions().contains(isBackgroundPermission)) {
            return StatusResult("periodic", true)
        }
        return StatusResult("app_open_only:background_permission_missing", false)
    }

    override fun toString(): String {
        // Only the instance with kind 11 (KIND_10) prints as "{}"; every other kind uses the
        // default Object string.
        return if (this.kind != 11.toByte()) super.toString() else "{}"
    }

    companion object {
        /**
         * Each constant wraps a distinct kind value. The values run from 1 to 26 with 12 skipped,
         * so KIND_11 holds 13.
         */
        @JvmField val KIND_0: HealthPermissionHelper = HealthPermissionHelper(1)
        @JvmField val KIND_1: HealthPermissionHelper = HealthPermissionHelper(2)
        @JvmField val KIND_2: HealthPermissionHelper = HealthPermissionHelper(3)
        @JvmField val KIND_3: HealthPermissionHelper = HealthPermissionHelper(4)
        @JvmField val KIND_4: HealthPermissionHelper = HealthPermissionHelper(5)
        @JvmField val KIND_5: HealthPermissionHelper = HealthPermissionHelper(6)
        @JvmField val KIND_6: HealthPermissionHelper = HealthPermissionHelper(7)
        @JvmField val KIND_7: HealthPermissionHelper = HealthPermissionHelper(8)
        @JvmField val KIND_8: HealthPermissionHelper = HealthPermissionHelper(9)
        @JvmField val KIND_9: HealthPermissionHelper = HealthPermissionHelper(10)
        @JvmField val KIND_10: HealthPermissionHelper = HealthPermissionHelper(11)
        @JvmField val KIND_11: HealthPermissionHelper = HealthPermissionHelper(13)
        @JvmField val KIND_12: HealthPermissionHelper = HealthPermissionHelper(14)
        @JvmField val KIND_13: HealthPermissionHelper = HealthPermissionHelper(15)
        @JvmField val KIND_14: HealthPermissionHelper = HealthPermissionHelper(16)
        @JvmField val KIND_15: HealthPermissionHelper = HealthPermissionHelper(17)
        @JvmField val KIND_16: HealthPermissionHelper = HealthPermissionHelper(18)
        @JvmField val KIND_17: HealthPermissionHelper = HealthPermissionHelper(19)
        @JvmField val KIND_18: HealthPermissionHelper = HealthPermissionHelper(20)
        @JvmField val KIND_19: HealthPermissionHelper = HealthPermissionHelper(21)
        @JvmField val KIND_20: HealthPermissionHelper = HealthPermissionHelper(22)
        @JvmField val KIND_21: HealthPermissionHelper = HealthPermissionHelper(23)
        @JvmField val KIND_22: HealthPermissionHelper = HealthPermissionHelper(24)
        @JvmField val KIND_23: HealthPermissionHelper = HealthPermissionHelper(25)
        @JvmField val KIND_24: HealthPermissionHelper = HealthPermissionHelper(26)
        @JvmField
        var sharedConfig: ConfigHolder? = null
        /** The launcher's fallback when no browser can host a trusted web activity. */
        @JvmField val FALLBACK: HealthPermissionHelper = KIND_0

        /**
         * The app's container, one per application context. Not @JvmStatic: the instance member
         * below has the same JVM signature; Java calls this one as Companion.getInstance(ctx).
         */
        fun getInstance(context: Context): AppHolder = KIND_3.getInstance(context)

        /**
         * Volatile so that the lock-free first read in getInstance sees a holder fully published
         * by another thread.
         */
        @Volatile
        @JvmField
        var cachedInstance: AppHolder? = null

        @JvmStatic
        fun getProviderStatus(context: Context, packageName: String): Int {
            // On API 34 and above the answer comes from HealthConnectClient. Below that, the
            // package is inspected directly.
            val sdkInt = Build.VERSION.SDK_INT
            if (34 <= sdkInt) {
                return HealthConnectClient.getSdkStatus(context)
            }
            if (sdkInt < 34) {
                val packageManager = context.packageManager
                val packageInfo = try {
                    packageManager.getPackageInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    return 2
                }
                // Returns 3 only when the package is enabled and some service in it handles the
                // bind action, and, for com.google.android.apps.healthdata alone, when its version
                // code is at least 68623. For example, that package at version 68000 returns 2
                // even if enabled. A package that is not installed also returns 2.
                if (packageInfo.applicationInfo?.enabled == true && ((packageName != "com.google.android.apps.healthdata" || packageInfo.longVersionCode >= 68623L) && packageManager.queryIntentServices(Intent().apply {
                    setPackage(packageName)
                    action = "androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE"
                }, 0).isNotEmpty())) {
                    return 3
                }
                return 2
            }
            return 1
        }

        @JvmStatic
        fun scheduleHealthSync(status: StatusResult, initializer: AppStartupInitializer) {
            // A non-schedulable status cancels the named sync through the initializer instead of
            // enqueuing it.
            if (status.schedulable) {
                val workManager = WorkManager.getInstance(initializer.context)
                // Repeats every 30 minutes, with the first run also held back 30 minutes, and
                // requires a connected network.
                val builder = PeriodicWorkRequest.Builder(SyncWorker::class.java, 30L, TimeUnit.MINUTES)
                    .setInitialDelay(30L, TimeUnit.MINUTES)
                val contentUriTriggers = emptySet<Constraints.ContentUriTrigger>()
                val constraints = Constraints(
                    NetworkType.CONNECTED,
                    false,
                    false,
                    true,
                    false,
                    -1L,
                    -1L,
                    contentUriTriggers
                )
                builder.setConstraints(constraints)
                val request = builder
                val pairs = arrayOf(Pair("trigger", "periodic"))
                val dataBuilder = Data.Builder()
                val pair = pairs[0]
                dataBuilder.putString(pair.first, pair.second)
                request.setInputData(dataBuilder.build())
                request.addTag("dl-health-sync")
                // With KEEP, an existing unique work named "health-sync" is left in place and this
                // request is dropped. Repeated calls therefore do not restart the schedule; the
                // tag and the trigger=periodic input only reach WorkManager when no such work is
                // already enqueued.
                workManager.enqueueUniquePeriodicWork("health-sync", ExistingPeriodicWorkPolicy.KEEP, request.build())
            } else {
                initializer.cancelHealthSyncByName()
            }
        }
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createWorker(context: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker {
        // asSubclass throws when the named class is not a ListenableWorker, so that case is logged
        // as an invalid class together with a missing class, then rethrown.
        val clazz = try {
            Class.forName(workerClassName).asSubclass(ListenableWorker::class.java)
        } catch (e: Throwable) {
            Logger.get().error(FactoryTags.tag, "Invalid class: $workerClassName", e)
            throw e
        }
        val listenableWorkerBase = try {
            // The worker class must declare a (Context, WorkerParameters) constructor. Any failure
            // to find or call it is logged and rethrown unchanged.
            clazz.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, workerParameters)
        } catch (e: Throwable) {
            Logger.get().error(FactoryTags.tag, "Could not instantiate $workerClassName", e)
            throw e
        }
        // A worker already marked used is rejected, so each call must produce a new, never-invoked
        // instance.
        if (listenableWorkerBase.isUsed) {
            throw IllegalStateException("WorkerFactory (${javaClass.name}) returned an instance of a ListenableWorker ($workerClassName) which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.")
        }
        return listenableWorkerBase
    }

    fun getInstance(context: Context): AppHolder {
        val applicationContext = context.applicationContext
        // The cached holder is reused only if it was built for this exact application context,
        // compared by identity. Otherwise a new one replaces it.
        cachedInstance?.let { holder ->
            if (holder.context === applicationContext) return holder
        }
        // The check is repeated under the companion's lock so that two threads missing the cache
        // together still build at most one holder per context. requireNonNull throws if the
        // application context is null.
        synchronized(Companion) {
            cachedInstance?.let { holder ->
                if (holder.context === applicationContext) return holder
            }
            val newHolder = AppHolder(Objects.requireNonNull(applicationContext))
            cachedInstance = newHolder
            return newHolder
        }
    }
}
