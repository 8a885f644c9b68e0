// Stand-in for Room 2.7's trigger sync types (ObserveOp, the tracker's start/stop calls, the
// connection and transaction scope), absent from room-runtime 2.5.0: only what StepProcessor uses.
package unnamed

enum class ItemKind { NO_OP, ADD, REMOVE }

interface SuspendAction2 {
    suspend fun process(handler: ItemHandler, index: Int)

    suspend fun processBatch(handler: ItemHandler, index: Int)
}

interface ItemHandler

interface Scope
