package unnamed

import android.content.Context
import android.content.Intent
import app.melvitix.pairing.PairingActivity
import app.melvitix.shell.MelviTixLauncherActivity
import app.melvitix.status.StatusActivity

/**
 * Where the app goes next after a link, a pairing or a status action. [intentFor] turns a
 * destination into the intent that opens it.
 */
abstract class ActivityIntents {
    companion object {
        /** New task, clear top, single top: reuse a running screen instead of stacking a copy. */
        private const val FLAGS = 0x34000000

        @JvmStatic
        fun intentFor(destination: ActivityIntents, context: Context): Intent = when (destination) {
            // The PWA, opened the way the launcher opens it.
            is DefaultDestination -> Intent(context, MelviTixLauncherActivity::class.java)
            // Not paired: the pairing screen, to enter a code.
            is UnpairedDestination -> Intent(context, PairingActivity::class.java)
            // A sync was queued, or a pairing finished: the status screen shows its progress.
            is SyncQueuedDestination, is PairedDestination ->
                Intent(context, StatusActivity::class.java).setAction("app.melvitix.action.STATUS")
            else -> throw IllegalArgumentException("Unknown destination ${destination.javaClass.name}")
        }.addFlags(FLAGS)
    }
}

/** The PWA's start page. */
object DefaultDestination : ActivityIntents()

/** The phone is not paired with a collector. */
object UnpairedDestination : ActivityIntents()

/** A manual sync has been queued. */
object SyncQueuedDestination : ActivityIntents()
