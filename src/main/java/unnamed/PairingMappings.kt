package unnamed

// Enums of the pairing confirm screen that StateBinder (kind 0) switches on; keep their orders.

/** Where the target account line comes from: the collector's account hint, or none. */
enum class AccountSource { HINT, STARTED_IT_YOURSELF }

/** The warning shown when a connection already exists: same account again, or another one. */
enum class AccountWarning { SAME_ACCOUNT, DIFFERENT_ACCOUNT }

/** The when-table StateBinder switches on (enum ordinal to case number). */
object PairingMappings {
    @JvmField
    val ACCOUNT_WARNING: IntArray =
        IntArray(AccountWarning.entries.size).also {
            it[AccountWarning.SAME_ACCOUNT.ordinal] = 1
            it[AccountWarning.DIFFERENT_ACCOUNT.ordinal] = 2
        }
}
