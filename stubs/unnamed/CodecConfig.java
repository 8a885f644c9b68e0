// Stand-in for kotlinx.serialization's KSerializer as the dead TypeDescriptor reads it (with its descriptor
// as MessageDescriptor): only getDescriptor.
package unnamed;

public interface CodecConfig {
    MessageDescriptor getDescriptor();
}
