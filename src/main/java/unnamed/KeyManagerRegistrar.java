package unnamed;

import java.security.GeneralSecurityException;
import java.util.logging.Logger;

/**
 * Wraps sets of {@code xt1} primitives.
 */
public class KeyManagerRegistrar
    implements m83<xt1, xt1> {

  public static final Logger LOGGER =
      Logger.getLogger(KeyManagerRegistrar.class.getName());

  /**
   * Registers a new instance of this wrapper.
   *
   * @throws GeneralSecurityException if the registration fails
   */
  public static void register() throws GeneralSecurityException {
    // Any registration failure surfaces as GeneralSecurityException.
    ff3.p(new KeyManagerRegistrar());
  }

  @Override
  public Class<xt1> a() {
    return xt1.class;
  }

  @Override
  public Class<xt1> b() {
    return xt1.class;
  }

  @Override
  public xt1 c(final l83<xt1> pset) {
    return new PrimitiveWrapper(pset);
  }

  public static class PrimitiveWrapper implements xt1 {
    public final l83<xt1> primitiveSet;

    public PrimitiveWrapper(final l83<xt1> pset) {
      this.primitiveSet = pset;
    }

  }
}
