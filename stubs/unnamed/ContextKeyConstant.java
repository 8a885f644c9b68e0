// Stand-in for a merged set of coroutine context keys (kotlinx.coroutines / Room companions), told
// apart by kind: only the constructor.
package unnamed;

public final class ContextKeyConstant implements ContextKey {
    public final byte kind;

    public ContextKeyConstant(byte kind) {
        this.kind = kind;
    }
}
