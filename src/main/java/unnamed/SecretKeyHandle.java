/*
 * Subclass of ny1 that passes the key bytes to its parent. Its e method returns a new ky1 built
 * from the given value and size.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class SecretKeyHandle extends ny1 {
   public SecretKeyHandle(final byte[] data) throws GeneralSecurityException {
      super(data);
   }

   @Override
   public ly1 e(byte[] value, int size) throws InvalidKeyException {
      return new ky1(value, size);
   }
}
