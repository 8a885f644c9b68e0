// Stand-in for the suspend block that Room 2.7's usePrepared runs with a prepared statement. The
// dead ExecutionRunner names it SuspendFunction (imported under that name; the unnamed
// SuspendFunction is another stub): only invoke.
package unnamed

interface StatementBlock {
    suspend fun invoke(statement: Any?): Any?
}
