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
        whenTable(AccountWarning.entries.size, AccountWarning.SAME_ACCOUNT, AccountWarning.DIFFERENT_ACCOUNT)
}

/** A when-table as the compiler makes it: each listed constant's ordinal maps to its case number (1, 2, ...). */
internal fun whenTable(size: Int, vararg cases: Enum<*>): IntArray =
    IntArray(size).also { table -> cases.forEachIndexed { i, case -> table[case.ordinal] = i + 1 } }
