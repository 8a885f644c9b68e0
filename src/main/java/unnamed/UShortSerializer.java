package unnamed;

public final class UShortSerializer implements CodecConfig {
   public static final UShortSerializer INSTANCE = new UShortSerializer();
   public static final PrimitiveDescriptor descriptor;

   static {
      descriptor = EqualityUtils.primitiveDescriptor(SerialKinds.INSTANCE, "kotlin.UShort");
   }

   @Override
   public final Object deserialize(Decoder decoder) {
      // Encoded as an inline short: the unsigned 16 bits pass through unchanged, so 65535 travels
      // as -1.
      short value = decoder.decodeInlineElement(descriptor).decodeShort();
      return new UShortValue(value);
   }

   @Override
   public final MessageDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public final void serialize(ProtoWriter encoder, Object value) {
      short data = ((UShortValue) value).data;
      encoder.encodeInline(descriptor).encodeShort(data);
   }
}
