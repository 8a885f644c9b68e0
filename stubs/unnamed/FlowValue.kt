// Names the element type T of kotlinx.coroutines' combineInternal, as CombineCoroutine writes it.
package unnamed

typealias FlowValue = Any?
