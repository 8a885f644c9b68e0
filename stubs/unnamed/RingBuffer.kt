// Stand-in for kotlin-stdlib's private kotlin.collections.RingBuffer (SlidingWindow.kt): only the
// members BufferedChunkCollector calls.
package unnamed

class RingBuffer<T>(val buffer: Array<Any?>, filledSize: Int) : AbstractList<T>(), RandomAccess {
    val capacity: Int = buffer.size
    var startIndex: Int = 0
    override var size: Int = filledSize

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): T = buffer[(startIndex + index) % capacity] as T

    @Suppress("UNCHECKED_CAST")
    public override fun <T> toArray(array: Array<T>): Array<T> {
        for (i in 0 until size) array[i] = get(i) as T
        return array
    }

    /**
     * Unlike kotlin-stdlib's RingBuffer, this stub does not require that n is between 0 and size.
     */
    fun removeFirst(n: Int) {
        startIndex = (startIndex + n) % capacity
        size -= n
    }
}
