/*
 * Base key manager for asymmetric keys: it passes the private key proto class and key factories to
 * KeyManagerBase and also keeps the public key proto class.
 */
package unnamed;

import com.google.crypto.tink.shaded.protobuf.f0;

public abstract class AsymmetricKeyTypeManager<KeyProtoT extends f0, PublicKeyProtoT extends f0>
        extends KeyManagerBase<KeyProtoT> {
    public final Class<PublicKeyProtoT> publicKeyClass;

    @SafeVarargs
    public AsymmetricKeyTypeManager(Class<KeyProtoT> privateKeyClass, Class<PublicKeyProtoT> publicKeyClass,
                                    KeyProtoFactory<?, KeyProtoT>... keyFactories) {
        super(privateKeyClass, keyFactories);
        this.publicKeyClass = publicKeyClass;
    }
}
