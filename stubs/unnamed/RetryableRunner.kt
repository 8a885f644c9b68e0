// Stand-in for Room 2.7's pooled connection / Transactor interface (this class path has Room
// 2.5.0): only the members the dead ExecutionRunner overrides.
package unnamed

interface RetryableRunner {
    suspend fun database(): Any?

    suspend fun runAndRetry(r: SQLiteTransactionType, b: Function2<Any?, Any?, Any?>): Any?

    suspend fun useConnection(p: String, b: StatementBlock): Any?
}
