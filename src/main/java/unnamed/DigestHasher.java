/*
 * Adapts a JCA MessageDigest, chosen by algorithm name at construction, to ByteHasher.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestHasher implements ByteHasher {
    public MessageDigest digest;

    public DigestHasher(String algorithm) throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance(algorithm);
    }

    @Override
    public byte[] hash(byte[] input) {
        // digest(byte[]) also resets the digest, so each call hashes only its own input.
        return digest.digest(input);
    }
}
