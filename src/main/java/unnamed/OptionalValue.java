package unnamed;

import java.util.NoSuchElementException;

/**
 * Holds at most one value. A null field means empty, so a present null value can never be stored.
 */
public final class OptionalValue<T> {

  public final T value;

  /**
   * Each call creates a new empty object. Test emptiness with isPresent rather than comparing
   * instances with ==.
   */
  public OptionalValue() {
	this.value = null;
  }

  /**
   * Returns an empty instance with no value present.
   *
   * @param <T> Type of the non-existent value
   * @return an empty instance
   */
  public static <T> OptionalValue<T> empty() {
    return new OptionalValue<T>();
  }

  /**
   * A null value maps to an empty instance instead of throwing as of(value) does.
   */
  public static <T> OptionalValue<T> ofNullable(T value) {
    return value == null ? (OptionalValue<T>) empty() : of(value);
  }

  /**
   * Constructs an instance with the value present.
   *
   * @param value the non-null value to be present
   * @throws NullPointerException if value is null
   */
  public OptionalValue(T value) {
    // Rejecting null here keeps get() and isPresent() consistent with the empty instance.
    if (value == null) {
      throw new NullPointerException("value for optional is empty.");
    }
    this.value = value;
  }

  /**
   * Returns an instance with the specified present non-null value.
   *
   * @param value the value to be present, which must be non-null
   * @return an instance with the value present
   * @throws NullPointerException if value is null
   */
  public static <T> OptionalValue<T> of(T value) {
    return new OptionalValue<T>(value);
  }

  /**
   * If a value is present, returns the value, otherwise throws {@code NoSuchElementException}.
   *
   * @return the non-null value held by this instance
   * @throws NoSuchElementException if there is no value present
   *
   * @see #isPresent()
   */
  public T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }

  /**
   * Return {@code true} if there is a value present, otherwise {@code false}.
   *
   * @return {@code true} if there is a value present, otherwise {@code false}
   */
  public boolean isPresent() {
    return value != null;
  }
}
