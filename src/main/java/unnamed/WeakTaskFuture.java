/*
 * A ListenableFuture that forwards to a TaskFuture delegate while holding its Task only through a
 * weak reference. Cancelling also resets the task's value and error and completes its completer
 * with null, but only if the delegate really cancelled and the task still exists.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WeakTaskFuture implements ListenableFuture {
   public final TaskFuture delegate = new TaskFuture(this);
   /**
    * Held weakly so the future does not keep the task alive; once the task is collected, cancel
    * only cancels the delegate.
    */
   public final WeakReference owner;

   public WeakTaskFuture(Task owner) {
      this.owner = new WeakReference<>(owner);
   }

   @Override
   public final void addListener(Runnable listener, Executor executor) {
      this.delegate.addListener(listener, executor);
   }

   @Override
   public final boolean cancel(boolean mayInterruptIfRunning) {
      // Reads the reference once, so the null check and the cleanup act on the same task.
      Task task = (Task) this.owner.get();
      boolean cancelled = this.delegate.cancel(mayInterruptIfRunning);
      if (cancelled && task != null) {
         task.value = null;
         task.error = null;
         task.completer.set(null);
      }

      return cancelled;
   }

   @Override
   public final Object get() throws InterruptedException {
      return this.delegate.get();
   }

   @Override
   public final boolean isCancelled() {
      // Tells cancellation apart from other outcomes by the type of the delegate's stored value,
      // not through a delegate method.
      return this.delegate.value instanceof Cancellation;
   }

   @Override
   public final boolean isDone() {
      return this.delegate.isDone();
   }

   @Override
   public final String toString() {
      return this.delegate.toString();
   }

   @Override
   public final Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
      return this.delegate.get(timeout, unit);
   }
}
