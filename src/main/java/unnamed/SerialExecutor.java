/*
 * Runs submitted commands one at a time, in submission order, on a delegate executor. Each command
 * is wrapped so that when it finishes, normally or by throwing, scheduleNext hands the next queued
 * wrapper to the delegate. active holds the wrapper currently handed over and is null when idle,
 * and lock guards every access to the queue and to active.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
   public final Executor delegate;
   public final ArrayDeque<Runnable> tasks;
   public Runnable active;
   public final Object lock;

   public SerialExecutor(Executor executor) {
      Intrinsics.checkNotNullParameter(executor, "executor");
      this.delegate = executor;
      this.tasks = new ArrayDeque<>();
      this.lock = new Object();
   }

   public static final void execute$lambda$1(Runnable $command, SerialExecutor this$0) {
      try {
         $command.run();
      } finally {
         this$0.scheduleNext();
      }

   }

   @Override
   public void execute(Runnable command) {
      Intrinsics.checkNotNullParameter(command, "command");
      synchronized (this.lock) {
         this.tasks.offer(() -> execute$lambda$1(command, this));
         // Starts the chain only when nothing is active; otherwise the running wrapper's finally
         // block picks this one up.
         if (this.active == null) {
            this.scheduleNext();
         }
      }
   }

   /**
    * Polling an empty queue sets active to null, which marks the executor idle so the next execute
    * restarts the chain.
    */
   public final void scheduleNext() {
      synchronized (this.lock) {
         Object next = this.tasks.poll();
         this.active = (Runnable)next;
         if (next != null) {
            this.delegate.execute(this.active);
         }
      }
   }
}
