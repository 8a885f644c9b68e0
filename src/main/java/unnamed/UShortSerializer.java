/*
 * Serializes UShortValue for kotlinx.serialization as an inline value named "kotlin.UShort",
 * carried by the built-in short serializer. Both directions open an inline encoder or decoder for
 * the same descriptor and then write or read a single short.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.InlineClassDescriptorKt;
import kotlinx.serialization.internal.ShortSerializer;

public final class UShortSerializer implements KSerializer {
   public static final UShortSerializer INSTANCE = new UShortSerializer();
   public static final SerialDescriptor descriptor;

   static {
      // Built once when the class loads and shared by both directions and by getDescriptor.
      descriptor = InlineClassDescriptorKt.InlinePrimitiveDescriptor("kotlin.UShort", ShortSerializer.INSTANCE);
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      short value = decoder.decodeInline(descriptor).decodeShort();
      return new UShortValue(value);
   }

   @Override
   public final SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final void serialize(Encoder encoder, Object value) {
      // Any value that is not a UShortValue fails here with a ClassCastException.
      short data = ((UShortValue) value).data;
      encoder.encodeInline(descriptor).encodeShort(data);
   }
}
