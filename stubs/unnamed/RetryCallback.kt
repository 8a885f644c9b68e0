// Stand-in for the R8-merged Room 2.7 TransactionScope implementation that the dead ExecutionRunner
// hands to a transaction block: only the constructor.
package unnamed

class RetryCallback(val owner: Any?, val kind: Int)
