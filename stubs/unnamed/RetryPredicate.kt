// Stand-in for the Function4 type of WorkManager's retryWhen predicate as the dead
// UnfinishedWorkChecker implements it (without an invoke of its own): a marker with no members.
package unnamed

interface RetryPredicate
