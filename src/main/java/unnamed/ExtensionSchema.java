/*
 * Abstract contract with operations to test a prototype for extensions, get ow5 data from a
 * message, write one map entry to a writer, build a value from a source, prototype and number, and
 * report an entry's number.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionSchema<T extends sw5<T>> {
  public abstract boolean hasExtensions(w06 prototype);

  public abstract ow5<T> c(Object message);

  public abstract ow5<T> f(Object message);

  public abstract void g(Object message);

  public abstract void serializeExtension(j66 writer, Map.Entry<?, ?> extension)
      throws IOException;

  public abstract Object b(
      gw5 source, w06 prototype, int number);

  public abstract int extensionNumber(Map.Entry<?, ?> extension);
}
