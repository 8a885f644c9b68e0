/*
 * kotlinx.serialization serializer for PreviewRequest as a structure of two strings, code at index
 * 0 and collectorKind at index 1. deserialize and serialize share the descriptor built once in the
 * static block, and the order of its elements fixes those indices.
 */
package unnamed;

import java.util.Objects;

import app.melvitix.net.PreviewRequest;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class PreviewRequestSerializer implements GeneratedSerializer<PreviewRequest> {

   public static final PreviewRequestSerializer INSTANCE = new PreviewRequestSerializer();
   private static final SerialDescriptor descriptor;


   @Override
   public SerialDescriptor getDescriptor() {
      return descriptor;
   }

   @Override
   public KSerializer<?>[] childSerializers() {
      return new KSerializer<?>[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE};
   }

   @Override
   public PreviewRequest deserialize(Decoder decoder) {
      SerialDescriptor descriptor = getDescriptor();
      CompositeDecoder reader = decoder.beginStructure(descriptor);
      boolean reading = true;
      String code = null;
      String collectorKind = null;
      int flags = 0;

      // Reads elements in whatever order the input gives until the decoder reports -1, setting bit
      // 1 for code and bit 2 for collectorKind. Example: input with only code yields flags 1 and a
      // null collectorKind, and the PreviewRequest constructor receives that mask.
      while(reading) {
         int index = reader.decodeElementIndex(descriptor);
         switch(index) {
         case -1:
            reading = false;
            break;
         case 0:
            code = reader.decodeStringElement(descriptor, 0);
            flags |= 1;
            break;
         case 1:
            collectorKind = reader.decodeStringElement(descriptor, 1);
            flags |= 2;
            break;
         default:
            // Any index other than 0 or 1 is rejected rather than skipped.
            throw new UnknownFieldException(index);
         }
      }

      reader.endStructure(descriptor);
      return new PreviewRequest(flags, code, collectorKind);
   }

   @Override
   public void serialize(Encoder encoder, PreviewRequest value) {
      PreviewRequest obj = (PreviewRequest) value;
      Objects.requireNonNull(obj);
      SerialDescriptor descriptor = getDescriptor();
      CompositeEncoder writer = encoder.beginStructure(descriptor);
      // Writes both elements in index order, and neither is left out.
      writer.encodeStringElement(descriptor, 0, obj.code);
      writer.encodeStringElement(descriptor, 1, obj.collectorKind);
      writer.endStructure(descriptor);
   }

   static {
      // INSTANCE is declared above this block, so static initialisation order makes it non-null
      // here; both elements are added as not optional.
      PluginGeneratedSerialDescriptor typeDescriptor = new PluginGeneratedSerialDescriptor("app.melvitix.net.PreviewRequest", INSTANCE, 2);
      typeDescriptor.addElement("code", false);
      typeDescriptor.addElement("collectorKind", false);
      descriptor = typeDescriptor;
   }
}
