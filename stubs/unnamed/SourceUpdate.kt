// Names kotlin-stdlib's public IndexedValue as the element type that CombineCoroutine's channel
// carries (kotlinx.coroutines' combineInternal sends IndexedValue<Any?>).
package unnamed

typealias SourceUpdate = IndexedValue<Any?>
