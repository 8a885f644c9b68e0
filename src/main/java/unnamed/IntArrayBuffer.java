/*
 * Growable int store. build returns a bare int[] copy of the first size values, and ensureCapacity
 * grows the array to the larger of the request and twice its length without changing size.
 */
package unnamed;

import java.util.Arrays;

public final class IntArrayBuffer extends GrowableBuffer {
   public int[] values;
   public int size;

   @Override
   public final Object build() {
      return Arrays.copyOf(this.values, this.size);
   }

   @Override
   public final int getSize() {
      return this.size;
   }

   @Override
   public final void ensureCapacity(int required) {
      if (this.values.length < required) {
         int[] current = this.values;
         int doubled = current.length * 2;
         if (required < doubled) {
            required = doubled;
         }

         this.values = Arrays.copyOf(current, required);
      }

   }
}
