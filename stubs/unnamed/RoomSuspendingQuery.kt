// Stand-in for Room 2.7's DBUtil.performSuspending (absent from room-runtime 2.5.0), which
// ChangesCollector calls with its block type RoomQueryBlock: only those.
package unnamed

import androidx.room.RoomDatabase

object RoomSuspendingQuery {
    suspend fun performSuspending(db: RoomDatabase, isReadOnly: Boolean, block: RoomQueryBlock): Any? =
        throw UnsupportedOperationException("Room 2.7 performSuspending is not in room-runtime 2.5.0")
}

interface RoomQueryBlock
