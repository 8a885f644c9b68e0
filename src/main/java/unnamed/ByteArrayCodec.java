/*
 * Codec for byte-array fields that reads and writes one tagged byte per element through the shared
 * tag. While decoding, it grows a ByteWriter as elements arrive, and toBuilder seeds that writer
 * from an existing array so decoding can append to it.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ByteSerializer;

public final class ByteArrayCodec extends PrimitiveCodec {
   public static final ByteArrayCodec DEFAULT;

   public ByteArrayCodec(KSerializer holder) {
      super(holder);
   }

   @Override
   public final void readInto(ProtoReader reader, int index, Object builder) {
      ByteWriter writer = (ByteWriter) builder;
      byte value = reader.readByte(this.tag, index);
      GrowableBuffer.ensureWritable(writer);
      // The post-increment stores at the old size and then advances it, after the ensure call has
      // made room.
      writer.bytes[writer.size++] = value;
   }

   @Override
   public final Object toBuilder(Object value) {
      byte[] bytes = (byte[]) value;
      ByteWriter writer = new ByteWriter();
      // The writer takes the array itself, not a copy, with size set to its full length, so later
      // reads append after the existing bytes.
      writer.bytes = bytes;
      writer.size = bytes.length;
      writer.ensureCapacity(10);
      return writer;
   }

   @Override
   public final Object emptyValue() {
      return new byte[0];
   }

   @Override
   public final int sizeOf(Object value) {
      byte[] bytes = (byte[]) value;
      return bytes.length;
   }

   @Override
   public final void writeTo(ProtoWriter writer, Object container, int count) {
      byte[] bytes = (byte[]) container;

      // count must not exceed the array length, or the indexing throws
      // ArrayIndexOutOfBoundsException.
      for (int index = 0; index < count; ++index) {
         byte value = bytes[index];
         writer.writeTag(this.tag, index);
         writer.writeByte(value);
      }

   }

   static {
      DEFAULT = new ByteArrayCodec(ByteSerializer.INSTANCE);
   }
}
