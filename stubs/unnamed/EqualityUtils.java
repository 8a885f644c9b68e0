// Stand-in for the R8-merged base class that AbstractEqualityBase extends (library unknown). Elsewhere
// this name stands for kotlin.jvm.internal.Intrinsics's helpers, whose private constructor rules it
// out as a superclass; this stub carries nothing but the type.
package unnamed;

public abstract class EqualityUtils {
}
