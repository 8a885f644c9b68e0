// Stand-in for the helper that names a KClass for TypeNames (library unknown): only nameOf.
package unnamed;

import kotlin.reflect.KClass;

public final class TypeUtils {
    // The class reference TypeNames passes in; a KClass gives its qualified name.
    public static String nameOf(Object type) {
        if (type instanceof KClass) {
            return ((KClass) type).getQualifiedName();
        }
        return String.valueOf(type);
    }
}
