/*
 * Walks kinds in order and hands each one's position to the sink: ordinal 1 calls process, ordinal
 * 2 calls processBatch, ordinal 0 does nothing but still uses up an index.
 */
package unnamed

class StepProcessor(
    private val kinds: Array<out ItemKind>,
    private val sink: SuspendAction2,
    private val handler: ItemHandler
) : suspend (Scope) -> Unit {

    override suspend fun invoke(scope: Scope) {
        var count = 0
        for (kind in kinds) {
            val index = count++
            when (kind.ordinal) {
                0 -> {}
                1 -> sink.process(handler, index)
                2 -> sink.processBatch(handler, index)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
