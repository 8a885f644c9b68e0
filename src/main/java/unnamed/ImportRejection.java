/*
 * Value type for a rejected import entry: its position, a code and an optional target. Its one
 * constructor takes a bitmask of the fields actually read. Equality and hashing cover all three
 * fields, and target is the only one treated as nullable.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class ImportRejection {
   public static final ProtoSerializerCompanion Companion = new ProtoSerializerCompanion();
   public final int index;
   public final String code;
   public final String target;

   public ImportRejection(int seenMask, int index, String code, String target) {
      // index and code are required; target is optional
      if (3 != (seenMask & 3)) {
         PluginExceptionsKt.throwMissingFieldException(seenMask, 3, ImportRejectionSerializer.INSTANCE.getDescriptor());
         throw null;
      }
      this.index = index;
      this.code = code;
      // Bit 4 decides the target: with mask 3 it is null even if a target string was passed, and
      // with mask 7 it is kept.
      if ((seenMask & 4) == 0) {
         this.target = null;
      } else {
         this.target = target;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ImportRejection)) {
         return false;
      } else {
         ImportRejection rejection = (ImportRejection) other;
         if (this.index != rejection.index) {
            return false;
         } else if (!Intrinsics.areEqual(this.code, rejection.code)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.target, rejection.target);
         }
      }
   }

   @Override
   public final int hashCode() {
      int indexHash = Integer.hashCode(this.index);
      int codeHash = this.code.hashCode();
      String target = this.target;
      int targetHash;
      if (target == null) {
         targetHash = 0;
      } else {
         targetHash = target.hashCode();
      }

      return (indexHash * 31 + codeHash) * 31 + targetHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = (new StringBuilder()).append("ImportRejection(index=").append(this.index).append(", code=").append(this.code).append(", target=");
      String target = this.target;
      StringBuilder result = builder.append(target);
      return result.append(")").toString();
   }
}
