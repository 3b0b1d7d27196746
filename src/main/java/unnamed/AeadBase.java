/*
 * Encrypts and decrypts byte arrays with one process-wide AES key and optional associated data.
 * The companion loads the key from preferences as Base64, or generates a 256-bit key and stores
 * it, then caches the instance. encrypt returns the nonce followed by the GCM ciphertext and its
 * 16-byte tag, and decrypt splits them again. decryptOrNull turns short or failing input into
 * null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Authenticated encryption (AES-256-GCM, a random 12-byte nonce in front of the output) with the
 * app's key, which is made once and kept in the app's private preferences.
 */
public final class AeadBase {
    /**
     * Java callers reach the shared instance through AeadBase.Companion.get(context).
     */
    public static final Companion Companion = new Companion();
    public static final String PREFS = "com.welsanor.frsiplibrary.crypto";
    public static final String KEY = "AEAD_KEY";

    public final SecretKey key;

    public AeadBase(SecretKey key) {
        this.key = key;
    }

    public static final class Companion {
        public AeadBase instance;

        /**
         * Synchronized so that two first callers cannot each generate and store a different key.
         */
        public synchronized AeadBase get(Context context) {
            if (instance == null) {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String stored = prefs.getString(KEY, null);
                SecretKey key;
                if (stored != null) {
                    key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
                } else {
                    try {
                        KeyGenerator generator = KeyGenerator.getInstance("AES");
                        generator.init(256);
                        key = generator.generateKey();
                    } catch (GeneralSecurityException e) {
                        throw new IllegalStateException(e);
                    }
                    // apply writes in the background; the key in memory is used at once either
                    // way.
                    prefs.edit().putString(KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
                }
                instance = new AeadBase(key);
            }
            return instance;
        }
    }

    public byte[] encrypt(byte[] plaintext, byte[] associatedData) {
        try {
            byte[] nonce = new byte[12];
            // A fresh random nonce is made on every call, because GCM must never reuse a nonce
            // with the same key.
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, nonce));
            if (associatedData != null) cipher.updateAAD(associatedData);
            byte[] encrypted = cipher.doFinal(plaintext);
            // Example: a 10-byte plaintext gives 10 + 16 tag bytes from doFinal, so the result is
            // 12 + 26 = 38 bytes.
            return ByteBuffer.allocate(nonce.length + encrypted.length).put(nonce).put(encrypted).array();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the nonce and the rest goes to doFinal. The same associated
            // data as at encryption is required, or the tag check fails.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOf(ciphertext, 12)));
            if (associatedData != null) cipher.updateAAD(associatedData);
            return cipher.doFinal(ciphertext, 12, ciphertext.length - 12);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] decryptOrNull(byte[] ciphertext, byte[] associatedData) {
        // Input shorter than a nonce plus a 16-byte tag (28 bytes) cannot be valid and is rejected
        // before the cipher runs. Tag failures come wrapped in IllegalStateException and also give
        // null.
        if (ciphertext == null || ciphertext.length < 12 + 16) return null;
        try {
            return decrypt(ciphertext, associatedData);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
