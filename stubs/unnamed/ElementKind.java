// Stand-in for kotlinx.serialization's SerialKind as the dead TypeDescriptor.getKind returns it.
package unnamed;

public interface ElementKind extends DescriptorKind {
}
