// Stand-in for a kotlinx.coroutines internal lock-free list node (not public): only the members
// CompletedChain calls. NEXT_OFFSET is the Unsafe offset of the next link.
package unnamed;

public abstract class AbstractNode {
    public static final long NEXT_OFFSET;
    public volatile Object next;

    public AbstractNode(boolean active) {
    }

    public void attach(NodeBuilder builder) {
    }

    public abstract boolean isCompleted();

    public abstract boolean isReady();

    static {
        try {
            NEXT_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(AbstractNode.class.getDeclaredField("next"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
