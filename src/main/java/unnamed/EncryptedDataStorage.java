/*
 * Wraps another DataStorage so that values are encrypted with an AeadBase before storing and
 * decrypted when read. The Factory2 companion builds an instance from the context's AeadBase and a
 * SharedPreferencesStorage. Writes go through storeEncrypted, which encrypts, stores, then reads
 * back to check both the decryption and the stored copy, logging a warning on a mismatch. Reads go
 * through getDecrypted, which falls back to the default value and overwrites stored data that no
 * longer decrypts.
 */
package unnamed;

import android.content.Context;

import java.security.Security;
import java.util.Arrays;
import java.util.HexFormat;

import kotlin.jvm.internal.Intrinsics;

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

    public static final Factory2 Companion = new Factory2();

    public static final class Factory2 {

        public Factory2() {
        }

        /**
         * Synchronized on the factory, so concurrent callers create instances one at a time.
         */
        public final synchronized EncryptedDataStorage create(Context context, SharedPreferencesStorage sharedPrefDataStorage) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(sharedPrefDataStorage, "sharedPrefDataStorage");
            return new EncryptedDataStorage(AeadBase.Companion.get(context), sharedPrefDataStorage);
        }
    }

    @Override
    public byte[] getDecrypted(String key, byte[] defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Reads the stored ciphertext for key from the wrapped storage.
        byte[] storedEncryptedData = DataStorage.get$default(this.storage, key, null, 2, null);
        byte[] decrypt = storedEncryptedData != null ? this.encryptor.decryptOrNull(storedEncryptedData, null) : null;
        // Only a present, non-empty ciphertext that fails to decrypt is replaced, and
        // storeEncrypted(key, null) replaces it with the encryption of an empty array rather than
        // removing the key.
        if (decrypt == null && storedEncryptedData != null && (!(storedEncryptedData.length == 0))) {
            Logger.warn("unable to encrypt data for key:" + key + " with given data, removing unusable data");
            storeEncrypted(key, null);
        }
        return decrypt != null ? decrypt : defaultValue;
    }


    @Override
    public void storeEncrypted(String key, byte[] data) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A null value is encrypted as zero bytes, so null and empty data are stored the same way.
        byte[] encrypted = this.encryptor.encrypt(data == null ? new byte[0] : data, null);
        this.storage.storeEncrypted(key, encrypted);

        // verify that the stored data decrypts and reads back unchanged
        byte[] decrypted = this.encryptor.decrypt(encrypted, null);
        if (!Arrays.equals(data, decrypted)) {
            Logger.warn("test decryption failed, data:" + (data != null ? data.length : null) + " decrypted:" + (decrypted != null ? decrypted.length : null));
        }
        byte[] storedEncryptedData = DataStorage.get$default(this.storage, key, null, 2, null);
        // The reference check skips the content comparison when the storage returns the same array
        // it was given.
        if (!(encrypted == storedEncryptedData)) {
            if (!Arrays.equals(encrypted, storedEncryptedData)) {
                Logger.warn("test DataStorage failed, encrypted:" + HexFormat.of().formatHex(encrypted) + " vs storedEncryptedData:" + (storedEncryptedData != null ? HexFormat.of().formatHex(storedEncryptedData) : null));
            }
        }
    }

}
