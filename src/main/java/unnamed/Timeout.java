/*
 * Tracks an optional deadline, stored as a System.nanoTime value, and a timeout in nanoseconds;
 * the setters return this for chaining. throwIfReached is the check that enforces the deadline,
 * and interruption takes priority over it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class Timeout {
   public static final okio.Timeout.Companion Companion = okio.Timeout.Companion;
   public boolean hasDeadline;
   public long deadlineNanos;
   public long timeoutNanos;

   public Timeout clearDeadline() {
      // Only the flag is reset; the old deadline value stays but is ignored.
      this.hasDeadline = false;
      return this;
   }

   public Timeout clearTimeout() {
      this.timeoutNanos = 0L;
      return this;
   }

   public long getDeadlineNanos() {
      // With no deadline set, this throws IllegalStateException.
      if (!this.hasDeadline) {
         Intrinsics.throwIllegalState("No deadline");
         return 0L;
      } else {
         return this.deadlineNanos;
      }
   }

   public Timeout setDeadlineNanos(long deadlineNanos) {
      this.hasDeadline = true;
      this.deadlineNanos = deadlineNanos;
      return this;
   }

   public boolean getHasDeadline() {
      return this.hasDeadline;
   }

   public void throwIfReached() throws InterruptedIOException {
      if (Thread.currentThread().isInterrupted()) {
         throw new InterruptedIOException("interrupted");
      } else {
         // Comparing by subtraction stays correct across nanoTime wraparound. A remaining time of
         // exactly zero already counts as reached.
         if (this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0L) {
            throw new InterruptedIOException("deadline reached");
         }
      }
   }

   public Timeout setTimeout(long millis) {
      TimeUnit unit = TimeUnit.MILLISECONDS;
      if (millis >= 0L) {
         // For example, 1500 ms becomes 1,500,000,000 ns. A value of 0 is allowed and matches the
         // cleared state.
         this.timeoutNanos = unit.toNanos(millis);
         return this;
      }
      Intrinsics.throwIllegalArgument("timeout < 0: " + millis);
      return null;
   }
}
