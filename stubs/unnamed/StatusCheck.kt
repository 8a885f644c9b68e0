// Stand-in for the type of a spilled local that SuspendContinuation (the compiled continuation of
// MelviTixSyncManager.computeSyncState) keeps; its real type is unknown and nothing reads it.
package unnamed

class StatusCheck
