/*
 * Contract for a key type: it reports its key class and type string, parses serialized keys and
 * key formats, and creates KeyData from a format.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.f0;
import com.google.crypto.tink.shaded.protobuf.g;

import java.security.GeneralSecurityException;

public interface KeyTypeManager<P> {
    Class<P> getKeyClass();

    KeyData createKeyData(g serializedKeyFormat) throws GeneralSecurityException;

    String getKeyType();

    P parseKey(g serializedKey) throws GeneralSecurityException;

    f0 parseKeyFormat(g serializedKeyFormat) throws GeneralSecurityException;
}
