/*
 * Base for tasks that carry a fixed index and count and run against a target.
 */
package unnamed;

public abstract class IndexedTask {
  public final int index;
  public final int count;

  public IndexedTask(int index, int count) {
    this.index = index;
    this.count = count;
  }

  public abstract void execute(TaskTarget target);
}
