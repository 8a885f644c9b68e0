package unnamed;

/** Continuation state for {@link SuspendFunctions#execute}. */
public final class SuspendingContinuation extends Continuation2 {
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
      this.label |= Integer.MIN_VALUE;
      return SuspendFunctions.execute(null, false, null, this);
   }
}
