/*
 * Growable byte store whose build step returns a ByteArrayWrapper around a trimmed copy of the
 * first size bytes, so the working array can keep changing afterwards.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayBuffer extends GrowableBuffer {
   public byte[] bytes;
   public int size;

   @Override
   public final Object build() {
      byte[] copy = Arrays.copyOf(this.bytes, this.size);
      return new ByteArrayWrapper(copy);
   }

   @Override
   public final void ensureCapacity(int required) {
      if (this.bytes.length < required) {
         byte[] current = this.bytes;
         // Grows to at least double the current length: a length of 10 asked for 12 becomes 20,
         // and asked for 25 becomes 25.
         int doubled = current.length * 2;
         if (required < doubled) {
            required = doubled;
         }

         this.bytes = Arrays.copyOf(current, required);
      }

   }

   @Override
   public final int getSize() {
      return this.size;
   }
}
