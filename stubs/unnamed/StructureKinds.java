// Stand-in for kotlinx.serialization's StructureKind.CLASS as the dead TypeDescriptor reads it.
package unnamed;

public final class StructureKinds {
    public static final ElementKind CLASS = new ElementKind() {
        @Override
        public String toString() {
            return "CLASS";
        }
    };

    private StructureKinds() {
    }
}
