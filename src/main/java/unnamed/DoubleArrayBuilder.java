/*
 * Growable buffer of doubles whose first size slots of values are in use; toArray returns a copy
 * of just those slots.
 */
package unnamed;

import java.util.Arrays;

public final class DoubleArrayBuilder extends GrowableBuffer {
   public double[] values;
   public int size;

   @Override
   public int getSize() {
      return this.size;
   }

   /** Grows to at least the required capacity, doubling when that is larger. */
   @Override
   public void ensureCapacity(int requiredCapacity) {
      if (this.values.length < requiredCapacity) {
         // Example: a length of 4 needing 5 grows to 8, and needing 20 grows to 20; an empty array
         // doubles to 0, so it takes exactly the requirement.
         int doubled = this.values.length * 2;
         this.values = Arrays.copyOf(this.values, requiredCapacity < doubled ? doubled : requiredCapacity);
      }

   }

   @Override
   public Object toArray() {
      return Arrays.copyOf(this.values, this.size);
   }
}
