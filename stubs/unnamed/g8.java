// Stand-in for kotlin.collections.ArrayDeque under its obfuscated name g8 (DispatchQueueBase's task
// queue): java.util.ArrayDeque has the same addLast/isEmpty/removeFirst members this tree calls.
package unnamed;

public final class g8 extends java.util.ArrayDeque<Object> {
}
