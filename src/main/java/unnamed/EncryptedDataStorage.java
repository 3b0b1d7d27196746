package unnamed;

import android.content.Context;

import java.security.Security;
import java.util.Arrays;

public final class EncryptedDataStorage extends DataStorage {

    public final AeadBase encryptor;
    public final DataStorage storage;

    static {
        Logger.info("Available Security providers: " + Security.getProviders());
    }

    public EncryptedDataStorage(AeadBase encryptor, DataStorage storage) {
        this.encryptor = encryptor;
        this.storage = storage;
    }

    public EncryptedDataStorage(AeadBase aead, DataStorage data, ConstructorMarker defaultConstructorMarker) {
        this(aead, data);
    }

    public static final Factory2 factory = new Factory2(null);

    public static final class Factory2 {

        public Factory2() {
        }

        public Factory2(ConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final synchronized EncryptedDataStorage create(Context context, SharedPreferencesStorage sharedPrefDataStorage) {
            NullChecks.checkNotNullParameter(context, "context");
            NullChecks.checkNotNullParameter(sharedPrefDataStorage, "sharedPrefDataStorage");
            return new EncryptedDataStorage(AeadBase.Companion.create(context), sharedPrefDataStorage, null);
        }
    }

    @Override
    public byte[] getDecrypted(String key, byte[] defaultValue) {
        NullChecks.checkNotNullParameter(key, "key");
        byte[] storedEncryptedData = DataStorage.get$default(this.storage, key, null, 2, null);
        byte[] decrypt = storedEncryptedData != null ? AeadBase.decryptOrNull$default(this.encryptor, storedEncryptedData, null, 2, null) : null;
        if (decrypt == null && storedEncryptedData != null && (!(storedEncryptedData.length == 0))) {
            Logger.warn("unable to encrypt data for key:" + key + " with given data, removing unusable data");
            storeEncrypted(key, null);
        }
        return decrypt != null ? decrypt : defaultValue;
    }


    @Override
    public void storeEncrypted(String key, byte[] data) {
        NullChecks.checkNotNullParameter(key, "key");
        byte[] encrypted = AeadBase.encrypt$default(this.encryptor, data == null ? new byte[0] : data, null, 2, null);
        this.storage.storeEncrypted(key, encrypted);

        // verify that the stored data decrypts and reads back unchanged
        byte[] decrypted = AeadBase.decrypt$default(this.encryptor, encrypted, null, 2, null);
        if (!Arrays.equals(data, decrypted)) {
            Logger.warn("test decryption failed, data:" + (data != null ? data.length : null) + " decrypted:" + (decrypted != null ? decrypted.length : null));
        }
        byte[] storedEncryptedData = DataStorage.get$default(this.storage, key, null, 2, null);
        if (!(encrypted == storedEncryptedData)) {
            if (!Arrays.equals(encrypted, storedEncryptedData)) {
                Logger.warn("test DataStorage failed, encrypted:" + Hex.encode(encrypted) + " vs storedEncryptedData:" + (storedEncryptedData != null ? Hex.encode(storedEncryptedData) : null));
            }
        }
    }

}
