package unnamed

import java.time.Duration
import java.util.concurrent.CancellationException

object HealthConnectAvailability {

    @JvmField
    val CACHE_DURATION: Duration = Duration.ofMinutes(15)

    @JvmField
    val ERROR_CODES: Set<String> = setOf(
        "InvalidBatchId", "UnknownCollectorKind", "InvalidCollectorVersion", "InvalidTrigger",
        "TooManyRecords", "CollectorKindMismatch", "ImportDisabled", "ConnectionNotActive", "BatchTooLarge",
        "RequestTooLarge"
    )

    /**
     * Probes the Health Connect SDK status and, when it is available, the
     * granted permissions and whether background reads are supported. A
     * failing status check reads as unavailable.
     */
    suspend fun checkAvailability(client: HealthConnectGateway): PermissionSnapshot {
        // Stays UNAVAILABLE for any status other than 2 or 3, and also when the call throws.
        var status = HealthConnectState.UNAVAILABLE
        try {
            when (client.sdkStatus) {
                2 -> status = HealthConnectState.UPDATE_REQUIRED
                3 -> status = HealthConnectState.AVAILABLE
            }
        } catch (e: RuntimeException) {
            // The provider crashed or is absent: report unavailable.
        }
        // Permissions are queried only when the SDK is available.
        if (status != HealthConnectState.AVAILABLE) {
            return PermissionSnapshot(status, emptyMap(), null)
        }

        // Each probe fails on its own terms: null means that call failed, and the other probe
        // still runs.
        val granted = runSafely { client.getGrantedPermissions() }
        val backgroundReadSupported = runSafely { client.isFeatureAvailable() }

        val featureAccess = if (granted != null) {
            PermissionType.entries.associateWith { feature ->
                val required: Collection<String> = when (feature.ordinal) {
                    0 -> setOf(RecordType.SLEEP.readPermission())
                    1 -> setOf(RecordType.EXERCISE.readPermission())
                    2 -> setOf(RecordType.STEPS.readPermission())
                    // Requires every workout metric permission except the steps read permission. A
                    // PermissionType entry with no branch here throws at runtime.
                    3 -> HealthMetric.entries.map { it.readPermission() } - RecordType.STEPS.readPermission()
                    else -> throw NoWhenBranchMatchedException()
                }
                granted.containsAll(required)
            }
        } else {
            // An unknown permission set becomes an empty map at return.
            null
        }

        // Unsupported background reads win even when the permissions are unknown. Otherwise both
        // probes must have succeeded, or the result is null.
        val backgroundRead = if (backgroundReadSupported == false) {
            BackgroundState.FEATURE_UNAVAILABLE
        } else if (granted != null && backgroundReadSupported != null) {
            if (granted.contains("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")) {
                BackgroundState.ALLOWED
            } else {
                BackgroundState.NOT_ALLOWED
            }
        } else {
            null
        }
        return PermissionSnapshot(status, featureAccess ?: emptyMap(), backgroundRead)
    }

    /** Runs [block], answering null on any failure other than cancellation. */
    suspend fun <T> runSafely(block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
}
