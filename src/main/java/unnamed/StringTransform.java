/*
 * Adapts a StringMapper to the Transformation base, passing each value through Checks.verify
 * before StringMapper.map applies the owner to it.
 */
package unnamed;

public final class StringTransform<T extends String, R> extends Transformation<T, R> {

  public final StringMapper<T, R> owner;

  public StringTransform(final StringMapper<T, R> owner, final int ignored) {
    super(20);
    this.owner = owner;
  }

  @Override
  public final R transform(final T value) {
    Checks.verify(value);
    return StringMapper.map(owner, value);
  }

}
