package unnamed;

import java.util.Objects;

public final class PreviewRequestSerializer implements DescriptorKind {

   public static final PreviewRequestSerializer INSTANCE = new PreviewRequestSerializer();
   private static final Descriptor descriptor;


   @Override
   public Descriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public ElementHolder[] childSerializers() {
      return new ElementHolder[]{TextSerializer.INSTANCE, TextSerializer.INSTANCE};
   }

   @Override
   public PreviewRequest deserialize(ProtoSource decoder) {
      Descriptor descriptor = getDescriptor();
      ProtoReader reader = decoder.openStructure(descriptor);
      boolean reading = true;
      String code = null;
      String collectorKind = null;
      int flags = 0;

      while(reading) {
         int index = reader.nextIndex(descriptor);
         switch(index) {
         case -1:
            reading = false;
            break;
         case 0:
            code = reader.readString(descriptor, 0);
            flags |= 1;
            break;
         case 1:
            collectorKind = reader.readString(descriptor, 1);
            flags |= 2;
            break;
         default:
            throw new UnknownIndexException(index);
         }
      }

      reader.finish(descriptor);
      return new PreviewRequest(flags, code, collectorKind);
   }

   @Override
   public void serialize(ProtoWriter encoder, Object value) {
      PreviewRequest obj = (PreviewRequest) value;
      Objects.requireNonNull(obj);
      Descriptor descriptor = getDescriptor();
      ProtoWriter writer = encoder.openStructure(descriptor);
      writer.writeString(descriptor, 0, obj.code);
      writer.writeString(descriptor, 1, obj.collectorKind);
      writer.finish(descriptor);
   }

   static {
      TypeDescriptor typeDescriptor = new TypeDescriptor("app.melvitix.net.PreviewRequest", INSTANCE, 2);
      typeDescriptor.addElement("code", false);
      typeDescriptor.addElement("collectorKind", false);
      descriptor = typeDescriptor;
   }
}
