/*
 * Splits an iterator's items into lists inside a sequence builder, starting a new window every
 * count items. When count is at least chunkSize, it fills a plain list and drops the gap between
 * windows. Otherwise it keeps the overlap in a ring buffer, yields copies of it, and yields the
 * shorter tail windows once the source ends.
 */
package unnamed

/**
 * Yields windows of [chunkSize] items taken from [source], each window
 * starting [count] items after the previous one. Trailing, shorter windows
 * are yielded as well.
 */
class BufferedChunkCollector<T>(
    private val chunkSize: Int,
    private val count: Int,
    private val source: Iterator<T>,
) {

    suspend fun SequenceScope<List<T>>.run() {
        val initialCapacity = chunkSize.coerceAtMost(1024)
        // Example: chunkSize 3 and count 5 give 2, so items 1..10 yield [1,2,3] and [6,7,8], and
        // 4, 5, 9 and 10 are dropped.
        val leftToSkip = count - chunkSize
        if (leftToSkip >= 0) {
            var skipped = 0
            var buffer: MutableList<T> = ArrayList(initialCapacity)
            while (source.hasNext()) {
                val e = source.next()
                if (skipped > 0) {
                    skipped--
                    continue
                }
                buffer.add(e)
                if (buffer.size == chunkSize) {
                    yield(buffer)
                    // A fresh list is needed because the yielded one now belongs to the consumer.
                    buffer = ArrayList(chunkSize)
                    skipped = leftToSkip
                }
            }
            if (buffer.isNotEmpty()) {
                yield(buffer)
            }
        } else {
            // Windows overlap: keep the latest items in a ring buffer that grows up to chunkSize.
            var ring = RingBuffer<T>(arrayOfNulls(initialCapacity), 0)
            while (source.hasNext()) {
                val e = source.next()
                if (ring.size == ring.capacity) {
                    error("ring buffer is full")
                }
                ring.buffer[(ring.startIndex + ring.size) % ring.capacity] = e
                ring.size++
                if (ring.size == ring.capacity) {
                    if (ring.size < chunkSize) {
                        // Grows by half plus one, capped at chunkSize, so a capacity of 1024
                        // becomes 1537.
                        val newCapacity = (ring.capacity + (ring.capacity shr 1) + 1).coerceAtMost(chunkSize)
                        val newBuffer: Array<Any?> =
                            if (ring.startIndex == 0) ring.buffer.copyOf(newCapacity)
                            else ring.toArray(arrayOfNulls<Any?>(newCapacity))
                        ring = RingBuffer(newBuffer, ring.size)
                        continue
                    }
                    // The ring is copied because removeFirst mutates it on the next line.
                    yield(ArrayList(ring))
                    ring.removeFirst(count)
                }
            }
            // With chunkSize 3 and count 1 over items 1..5, this loop yields [4,5], which leaves
            // [5] for the final yield.
            while (ring.size > count) {
                yield(ArrayList(ring))
                ring.removeFirst(count)
            }
            if (ring.isNotEmpty()) {
                yield(ring)
            }
        }
    }

}
