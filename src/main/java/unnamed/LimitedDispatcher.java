/*
 * Runs tasks on an underlying coroutine dispatcher while capping how many run at once at the
 * parallelism count. dispatch queues each task, claims a free worker slot under the lock, and
 * sends a TaskLoop to the underlying dispatcher. Each loop drains the shared queue and gives up
 * its slot once it finds the queue empty. runningWorkers is only changed while holding the lock.
 * Delays go to the underlying dispatcher when it implements Delay, otherwise to the default delay.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends CoroutineDispatcher implements Delay {
  public static final AtomicIntegerFieldUpdater runningWorkersUpdater =
      AtomicIntegerFieldUpdater.newUpdater(
          LimitedDispatcher.class,
          "runningWorkers"
      );
  private volatile int runningWorkers;
  public final CoroutineDispatcher dispatcher;
  public final int parallelism;
  public final Delay delay;
  public final LockFreeTaskQueue<Runnable> taskQueue;
  public final Object lock;

  public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
    this.dispatcher = dispatcher;
    this.parallelism = parallelism;
    Delay dispatcherDelay;
    if (dispatcher instanceof Delay) {
      dispatcherDelay = (Delay) dispatcher;
    } else {
      dispatcherDelay = null;
    }
    delay = dispatcherDelay == null ? DefaultExecutorKt.getDefaultDelay() : dispatcherDelay;
    taskQueue = new LockFreeTaskQueue<>(false);
    lock = new Object();
  }

  @Override
  public void dispatch(CoroutineContext context, Runnable runnable) {
    taskQueue.addLast(runnable);
    // The unlocked check is a fast path, and tryAllocateWorker repeats it under the lock. Example:
    // with parallelism 2 and two loops running, the task just stays queued, and a running loop
    // picks it up.
    if (runningWorkersUpdater.get(this) < parallelism && tryAllocateWorker()) {
      // The slot is claimed before a task is taken. If another loop already took the queued task,
      // the slot is given back and no new loop starts.
      Runnable task = obtainTaskOrDeallocateWorker();
      if (task != null) {
        TaskLoop taskLoop = new TaskLoop(task);
        dispatcher.dispatch(this, taskLoop);
      }
    }
  }

  // Releases the worker slot when the queue is empty; re-takes it if a task arrived meanwhile.
  public final Runnable obtainTaskOrDeallocateWorker() {
    while (true) {
      Runnable task = taskQueue.removeFirstOrNull();
      if (task != null) {
        return task;
      }
      synchronized (lock) {
        AtomicIntegerFieldUpdater updater = LimitedDispatcher.runningWorkersUpdater;
        // The count is decremented before the size check, both under the lock. A task added after
        // removeFirstOrNull is then either seen here, or its dispatch finds the freed slot, so no
        // task is left without a loop.
        updater.decrementAndGet(this);
        if (taskQueue.getSize() == 0) {
          return null;
        }
        updater.incrementAndGet(this);
      }
    }
  }

  public final boolean tryAllocateWorker() {
    synchronized (lock) {
      AtomicIntegerFieldUpdater updater = LimitedDispatcher.runningWorkersUpdater;
      if (updater.get(this) < parallelism) {
        updater.incrementAndGet(this);
        return true;
      }
    }
    return false;
  }

  public static final CoroutineDispatcher getDispatcher(LimitedDispatcher limitedDispatcher) {
    return limitedDispatcher.dispatcher;
  }

  public static final Runnable pollTaskOf(LimitedDispatcher limitedDispatcher) {
    return limitedDispatcher.obtainTaskOrDeallocateWorker();
  }

  @Override
  public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation<? super Unit> continuation) {
    delay.scheduleResumeAfterDelay(timeMillis, continuation);
  }

  public final class TaskLoop implements Runnable {
    public Runnable task;

    public TaskLoop(Runnable task) {
      this.task = task;
    }

    @Override
    public void run() {
      int fairnessCounter = 0;

      // After 16 tasks, yield the thread back to the underlying dispatcher if it wants it.
      do {
        try {
          this.task.run();
        } catch (Throwable throwable) {
          // A failing task is reported to the coroutine exception handler, so the loop keeps its
          // slot and goes on with the queue.
          CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, throwable);
        }

        Runnable nextTask = LimitedDispatcher.pollTaskOf(LimitedDispatcher.this);
        if (nextTask == null) {
          return;
        }

        this.task = nextTask;
      } while (++fairnessCounter < 16
          || !LimitedDispatcher.getDispatcher(LimitedDispatcher.this)
              .isDispatchNeeded(LimitedDispatcher.this));
      // Re-dispatching this loop keeps its worker slot. The task it already took runs first when
      // the loop resumes.
      LimitedDispatcher.getDispatcher(LimitedDispatcher.this)
          .dispatch(LimitedDispatcher.this, this);
    }
  }
}
