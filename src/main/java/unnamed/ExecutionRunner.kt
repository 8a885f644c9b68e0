/*
 * Runs a caller's suspend block inside a SQLite transaction on the holder's database, and runs
 * statement blocks over a prepared statement that is closed afterwards. runAndRetry forwards to
 * execute. execute picks how to begin the transaction from the mode's ordinal, hands the block a
 * RetryCallback bound to this runner, and commits only when the block returns without throwing.
 */
package unnamed

import java.lang.reflect.Method
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ExecutionRunner(val host: DatabaseHolder) : RetryableRunner, StatementFactory {

    override fun createStatement(): SqliteConnection = host
    override suspend fun database(): Any? = host.database.inTransaction()

    override suspend fun runAndRetry(r: SQLiteTransactionType, b: Function2<Any?, Any?, Any?>): Any? {
        return execute(r, b)
    }

    override suspend fun useConnection(p: String, b: StatementBlock): Any? {
        // The statement is closed on both paths. On failure, closeAfterUse gets the thrown error
        // before it is rethrown; on success, it gets null after the block's result has been
        // captured.
        val o = host.prepareStatement(p)
        val result = try {
            b.invoke(o)
        } catch (e: Throwable) {
            ResourceUtils.closeAfterUse(o, e)
            throw e
        }
        ResourceUtils.closeAfterUse(o, null)
        return result
    }

    suspend fun execute(mode: SQLiteTransactionType, block: Function2<Any?, Any?, Any?>): Any? {
        val db = host.database
        db.inTransaction()
        // Ordinal 0 tries a reflective begin and falls back to beginTransaction when either
        // reflected Method is null. Ordinal 1 begins non-exclusive and 2 begins normally. Any
        // other ordinal returns null before a transaction is begun, so endTransaction below is
        // never reached for it.
        when (mode.ordinal) {
            0 -> {
                // Deferred transaction through the thread's session, when the reflective methods are available
                val m = 0 // 0x00000000 constant
                val d = db.sqliteDatabase
                val h = FrameworkDatabase.beginTransactionMethod
                if ((h.value as Method?) != null) {
                    val call = FrameworkDatabase.beginTransactionCall
                    if ((call.value as Method?) != null) {
                        val mh = h.value as Method
                        val mc = call.value as Method
                        val container = mc.invoke(d, *emptyArray<Any>())
                        if (container != null) {
                            mh.invoke(container, 0 as Any, null, m as Any, null)
                        } else {
                            Checks.fail("Required value was null.")
                        }
                    } else {
                        db.beginTransaction()
                    }
                } else {
                    db.beginTransaction()
                }
            }
            1 -> db.beginTransactionNonExclusive()
            2 -> db.beginTransaction()
            else -> {
                Checks.noBranchMatched()
                return null
            }
        }

        // setTransactionSuccessful is reached only when the block returns without throwing, while
        // endTransaction in finally runs on every path, so a thrown error ends the transaction
        // unmarked. If the block returns the suspension marker, execute suspends and these steps
        // wait for the resumption.
        return try {
            val callback = RetryCallback(this, 1)
            val result = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                block.invoke(callback, continuation)
            }
            db.setTransactionSuccessful()
            result
        } finally {
            db.endTransaction()
            // the transaction state is queried again once the transaction has ended
            db.inTransaction()
        }
    }
}
