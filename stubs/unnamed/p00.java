// Stand-in for the shrunk base class of BaseEntry (its shape fits kotlin.jvm.internal
// FunctionReferenceImpl(int, Class, String, String, int)): only the constructor BaseEntry calls.
package unnamed;

public abstract class p00 {
    public final int arity;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    protected p00(int arity, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }
}
