@file:JvmName("AppOpenCredentialCheck")

package unnamed

/**
 * Runs when the app opens: waits for the holder, then schedules an app-open sync and verifies the
 * credential when the startup state asks for it.
 */
fun appOpenCredentialCheck(holder: AppHolder): suspend () -> Unit = {
    holder.prepare()
    val startupSync = holder.startupSync.value
    startupSync.backoff.reset()
    if (startupSync.settings.keys.contains("credential")) {
        // The app-open sync is scheduled, and the credential verified, only while a credential
        // is stored.
        startupSync.scheduler.runSync(SyncTrigger.APP_OPEN)
        startupSync.verifyCredential()
    }
}
