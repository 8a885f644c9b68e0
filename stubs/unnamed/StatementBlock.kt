// Stand-in for the suspend block that Room 2.7's usePrepared runs with a prepared statement, as
// the dead ExecutionRunner passes it: only invoke.
package unnamed

interface StatementBlock {
    suspend fun invoke(statement: Any?): Any?
}
