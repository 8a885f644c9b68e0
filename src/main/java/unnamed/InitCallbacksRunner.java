/*
 * Runs a snapshot of init callbacks: mode 1 calls onInitialized on each one in list order, and any
 * other mode only casts and touches each one.
 */
package unnamed;

import androidx.core.util.Preconditions;
import java.util.ArrayList;
import java.util.List;

public final class InitCallbacksRunner implements Runnable {

   public final ArrayList callbacks;
   public final byte mode;

   public InitCallbacksRunner(List initCallbacks, int loadState, Throwable keysExpression) {
      Preconditions.checkNotNull(initCallbacks, "initCallbacks cannot be null");
      // The list is copied, so later changes to the caller's list do not affect run.
      this.callbacks = new ArrayList(initCallbacks);
      // loadState is narrowed to a byte; only the value 1 selects the onInitialized branch.
      this.mode = (byte)loadState;
   }

   @Override
   public void run() {
      switch (this.mode) {
         default:
            int i = 0;

            for(int i0 = this.callbacks.size(); i < i0; ++i) {
               ((InitCallback)this.callbacks.get(i)).getClass();
            }

            return;
         case 1:
            int i1 = 0;

            for(int i2 = this.callbacks.size(); i1 < i2; ++i1) {
               ((InitCallback)this.callbacks.get(i1)).onInitialized();
            }

            return;
      }
   }
}
