// Stand-in for kotlinx.serialization's GeneratedSerializer / SerialKind as the dead TypeDescriptor and
// MessageDescriptor name them (one renamed type for both): no members are called.
package unnamed;

public interface DescriptorKind {
}
