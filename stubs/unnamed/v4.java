// Stand-in for an R8-merged Runnable (v4): kind 1 is ClearTextEndIconDelegate's deferred visibility
// check, the one use the dead fragments make of it.
package unnamed;

public final class v4 implements Runnable {
    public final Object target;
    public final byte kind;

    public v4(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && target instanceof ClearTextEndIconDelegate) {
            ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) target;
            delegate.animateEndIcon(delegate.shouldShowEndIcon());
        }
    }
}
