// Stand-in for the structure writer ByteArrayCodec writes to (kotlinx.serialization's CompositeEncoder, whose
// encodeByteElement it splits in two): only writeTag and writeByte.
package unnamed;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface ProtoWriter {
    void writeTag(SerialDescriptor descriptor, int index);

    void writeByte(byte value);
}
