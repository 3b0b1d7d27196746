/*
 * Wraps NonceCipher as an AuthenticatedCipher that picks a fresh random 24-byte nonce for each
 * message and stores it in front of the ciphertext. Decrypt therefore needs only the key and the
 * associated data.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class NonceAead implements AuthenticatedCipher {
  public final NonceCipher aead;

  /**
   * Creates the cipher with the given key.
   */
  public NonceAead(byte[] key) throws GeneralSecurityException {
    aead = new NonceCipher(key);
  }

  // The random 24-byte nonce is written in front of the encrypted output.
  @Override
  public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
    // The result is 24 nonce bytes plus the plaintext length plus 16 bytes; a 10-byte plaintext
    // yields a 50-byte array.
    ByteBuffer output = ByteBuffer.allocate(plaintext.length + 24 + 16);
    byte[] nonce = RandomBytes.generate(24);
    output.put(nonce);
    aead.encryptInto(output, nonce, plaintext, associatedData);

    return output.array();
  }

  @Override
  public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
    // 40 is 24 nonce bytes plus the 16 extra bytes that even an empty plaintext produces, so
    // anything shorter cannot be valid.
    if(ciphertext.length < 40) {
      throw new GeneralSecurityException("ciphertext too short");
    }
    byte[] nonce = Arrays.copyOf(ciphertext, 24);
    // The wrapped buffer shares the array and starts right after the nonce.
    ByteBuffer input = ByteBuffer.wrap(ciphertext, 24, ciphertext.length - 24);
    return aead.decryptFrom(input, nonce, associatedData);
  }
}
