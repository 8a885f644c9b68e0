// Stand-in for the structure reader ByteArrayCodec reads from (kotlinx.serialization's CompositeDecoder under
// other member names): only readByte (= decodeByteElement).
package unnamed;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface ProtoReader {
    byte readByte(SerialDescriptor descriptor, int index);
}
