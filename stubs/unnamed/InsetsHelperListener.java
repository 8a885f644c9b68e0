// Stand-in for a merged AndroidX core listener that WindowInsetsAnimationDispatcher keeps (internal): only
// its constructor.
package unnamed;

public final class InsetsHelperListener {
    public final byte kind;

    public InsetsHelperListener(byte kind) {
        this.kind = kind;
    }
}
