// Stand-in for kotlinx.serialization's SerialKind.ENUM as the dead DispatchedTask kind 7 compares it.
package unnamed;

public final class Kinds {
    public static final Object ENUM = new Object();
}
