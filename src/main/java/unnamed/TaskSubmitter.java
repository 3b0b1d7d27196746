/*
 * Accepts a task request and returns a pending task that completes with no value.
 */
package unnamed;

public interface TaskSubmitter {
  PendingTask<Void> submit(TaskRequest request);
}
