/*
 * Holds four untyped fields whose meaning depends on which constructor built the object, as
 * recorded in kind. In the path form, store and extra are parallel arrays: store holds each
 * depth's descriptor or marker, and extra holds its element index. level points at the deepest
 * used slot, and toString renders the path. In the update form, source is the manifest fetcher,
 * store the preferences, extra the app holder and level the device SDK. Calling a method meant for
 * another form fails its casts with a ClassCastException.
 */
package unnamed

import android.util.Log
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind

/**
 * Shared holder whose fields mean different things depending on [kind]:
 * 1 tracks a path of nested elements, 3 runs the update check, 0 and 2 only carry values.
 */
class UpdateCheckRunner {
    /**
     * Set once per constructor: 0 entry, 1 path, 2 empty, 3 update check; only 1 changes toString.
     */
    @JvmField
    val kind: Byte

    @JvmField
    var source: Any? = null

    @JvmField
    var store: Any? = null

    @JvmField
    var extra: Any? = null

    /**
     * Path form: index of the deepest used slot, -1 when empty. Update form: device SDK level.
     */
    @JvmField
    var level: Int = 0

    constructor(source: PathReader) {
        kind = 1
        this.source = source
        // Eight slots to start; an index of -1 means no element has been chosen yet at that depth.
        store = arrayOfNulls<Any>(8)
        extra = IntArray(8) { -1 }
        level = -1
    }

    /** Renders the tracked elements as a path such as `$.name[2]`. */
    @Suppress("UNCHECKED_CAST")
    fun path(): String {
        val builder = StringBuilder("$")
        // level is the last used slot, so level -1 renders just "$".
        val count = level + 1
        for (i in 0 until count) {
            val segment = (store as Array<Any?>)[i]
            if (segment is SerialDescriptor) {
                val isList = segment.kind == StructureKind.LIST
                val indices = extra as IntArray
                if (isList) {
                    // A list depth still at -1 has not reached an element, so it adds nothing.
                    if (indices[i] != -1) {
                        builder.append("[")
                        builder.append((extra as IntArray)[i])
                        builder.append("]")
                    }
                } else {
                    val index = indices[i]
                    // A negative index means no property is chosen yet, so the segment is omitted.
                    if (index >= 0) {
                        builder.append(".")
                        builder.append(segment.getElementName(index))
                    }
                }
            } else if (segment === PathMarkers.NO_DEBUG_INFO) {
                builder.append("[<debug info disabled>]")
            } else if (segment !== PathMarkers.SKIPPED) {
                builder.append("['")
                builder.append(segment)
                builder.append("']")
            }
        }
        return builder.toString()
    }

    /** Doubles the capacity of the tracked path; new index slots start at -1. */
    @Suppress("UNCHECKED_CAST")
    fun resize() {
        val newSize = level * 2
        store = (store as Array<Any?>).copyOf(newSize)
        val indices = IntArray(newSize) { -1 }
        (extra as IntArray).copyInto(indices)
        extra = indices
    }

    suspend fun runUpdateCheck() {
        val prefs = store as UpdateInfoStore
        // A VERIFY or RESET fetcher returns Unit, which fails this cast; a null manifest ends the
        // check quietly.
        val info = (source as BootstrapContinuation)() as ReleaseManifest? ?: return
        val remoteVersionCode = info.build_version_code
        val remoteMinSupported = info.min_installable_version_code
        val minSdk = info.min_android_sdk
        if (minSdk != null && level < minSdk) {
            // Advertised release needs a newer OS — stay hands-off.
            Log.i("MelviTixUpdate", "Release $remoteVersionCode needs a newer Android; not offered")
            return
        }
        // Both codes are saved before the status is decided, so they are stored even when nothing
        // is offered.
        prefs.prefs.edit()
            .putInt("latest_version_code", remoteVersionCode)
            .putInt("min_supported_version_code", remoteMinSupported)
            .commit()
        // 10005 is the version code of this build.
        val status = when {
            // REQUIRED takes precedence: with a minimum of 10006 and a latest of 10008, the status
            // is REQUIRED.
            remoteMinSupported > 10005 -> UpdateStatus.REQUIRED
            remoteVersionCode > 10005 -> UpdateStatus.AVAILABLE
            else -> return
        }
        // One notification per (offered release, status).
        val dedupeKey = "manifest:10005:$remoteVersionCode:${status.name}"
        if (dedupeKey in prefs.seenKeys()) {
            return
        }
        val notifier = extra as AppHolder
        val posted = LazyUtils.enqueue(
            notifier.context,
            3502,
            "update",
            DispatchedTask(notifier.context, status, 3.toByte())
        )
        // Marking only after a successful enqueue lets a failed post be retried on the next check.
        if (posted) {
            prefs.markSeen(dedupeKey)
        }
        Log.i(
            "MelviTixUpdate",
            "Release $remoteVersionCode offered to build 10005 (${status.name})"
        )
    }

    override fun toString(): String = when (kind.toInt()) {
        1 -> path()
        else -> super.toString()
    }

    constructor() {
        kind = 2
    }

    constructor(
        manifestFetcher: BootstrapContinuation,
        prefs: UpdateInfoStore,
        sdkLevel: Int,
        appComponent: AppHolder,
    ) {
        kind = 3
        source = manifestFetcher
        store = prefs
        level = sdkLevel
        extra = appComponent
    }

    constructor(entry: EntrySource, position: Int, target: EntryTarget, options: EntryOptions) {
        kind = 0
        extra = entry
        level = position
        source = target
        store = options
    }
}
