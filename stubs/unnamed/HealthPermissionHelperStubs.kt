// Stand-ins for library-internal types that HealthPermissionHelper's dead fragments implement or
// read (the merged singleton's listener, provider and worker-factory kinds). Nothing in the app
// calls these members; only the members the tree names are declared.
package unnamed

import androidx.work.Logger

/** Stand-in for an unidentified library listener interface (onClose/onOpen). */
interface StateObserver {
    fun onClose(g: PermissionState, errorMessage: Boolean)
    fun onOpen(g: PermissionState): Boolean
}

/** Stand-in for an unidentified library interface exposing a mode. */
interface PermissionProvider {
    fun getMode(): Int
}

/** Stand-in for the state object those listener callbacks receive. */
class PermissionState

/** Stand-in for the shared configuration slot of the merged singleton. */
class ConfigHolder

/** Stand-in for androidx.work.WorkerFactory's private TAG. */
object FactoryTags {
    @JvmField
    val tag: String = Logger.tagWithPrefix("WorkerFactory")
}
