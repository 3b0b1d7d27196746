/*
 * Wraps a fixed int as an IntSource; closing it does nothing, and the value stays readable.
 */
package unnamed;

public final class IntHolder implements IntSource {
  public final int value;

  public IntHolder(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public void close() {}
}
