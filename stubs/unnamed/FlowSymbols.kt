// Stand-in for kotlinx.coroutines' internal flow.internal.NullSurrogateKt symbols: only the member
// CombineCoroutine reads.
package unnamed

object FlowSymbols {
    @JvmField
    val UNINITIALIZED: Any = Any()
}
