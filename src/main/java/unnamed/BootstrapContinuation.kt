package unnamed

/**
 * Runs one of the bootstrap steps on [app], chosen by [kind]: reset, verify or fetching the manifest.
 */
class BootstrapContinuation(
    owner: AppHolder,
    val kind: Byte,
) : suspend () -> Any? {
    val app = owner

    override suspend fun invoke(): Any? = when (kind) {
        VERIFY -> {
            app.verify()
            Unit
        }
        RESET -> {
            // Notices are cleared before scheduling, so the bootstrap sync starts from empty
            // state.
            with(app.healthNoticeStore.value) {
                preferences.edit().clear().commit()
                cache.clear()
            }
            with(app.melviTixScheduler.value) {
                scheduler.runSync(SyncTrigger.BOOTSTRAP)
                scheduleSync()
            }
            Unit
        }
        // FETCH and any other kind
        else -> app.manifestFetcher.value.fetchManifest()
    }

    companion object {
        const val VERIFY: Byte = 1
        const val RESET: Byte = 0
        const val FETCH: Byte = 2
    }
}
