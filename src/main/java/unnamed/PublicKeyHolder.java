/*
 * Wraps a single elliptic-curve public key in a final field.
 */
package unnamed;

import java.security.interfaces.ECPublicKey;

public final class PublicKeyHolder {
 
  public final ECPublicKey publicKey;
 
  public PublicKeyHolder(final ECPublicKey publicKey) {
    this.publicKey = publicKey;
  }
 
}
