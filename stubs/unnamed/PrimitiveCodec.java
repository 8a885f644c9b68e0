// Stand-in for kotlinx.serialization's internal PrimitiveArraySerializer, whose abstract members have other
// names and shapes: only the constructor, tag and the members ByteArrayCodec overrides.
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

public abstract class PrimitiveCodec {
    /** The element descriptor (the real class wraps it in a PrimitiveArrayDescriptor). */
    public final SerialDescriptor tag;

    public PrimitiveCodec(KSerializer primitive) {
        this.tag = primitive.getDescriptor();
    }

    public abstract void readInto(ProtoReader reader, int index, Object builder);

    public abstract Object toBuilder(Object value);

    public abstract Object emptyValue();

    public abstract int sizeOf(Object value);

    public abstract void writeTo(ProtoWriter writer, Object container, int count);
}
