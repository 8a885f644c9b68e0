// Stand-in for Room 2.7's Transactor.SQLiteTransactionType (this class path has Room 2.5.0): the
// dead ExecutionRunner picks the transaction by its ordinal.
package unnamed

enum class SQLiteTransactionType {
    DEFERRED,
    IMMEDIATE,
    EXCLUSIVE,
}
