/*
 * Resume state for SuspendFunctions.execute: on resumption it stores the result, sets the top bit
 * of label and calls execute again with only this continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for {@link SuspendFunctions#execute}. */
public final class SuspendingContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public boolean started;
   public PendingState pendingState;
   public SocketState pendingCall;

   public SuspendingContinuation(Continuation continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // OR-ing in Integer.MIN_VALUE leaves the lower bits of label unchanged.
      this.label |= Integer.MIN_VALUE;
      return SuspendFunctions.execute(null, false, null, this);
   }
}
