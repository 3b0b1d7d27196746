/*
 * Holds login details for one server (name, extension, port) plus a PIN kept as plain text in pin,
 * as ciphertext from an AeadBase in encryptedPin, or both, and carries them across Parcels. setPin
 * drops the ciphertext, encryptPin fills it from the plain PIN, and decryptPin or getDecryptedPin
 * restore the plain PIN from it. Every call to setEncryptedPin raises pinChanged. pinSaved,
 * encryptedPinPresent, encryptionNeeded and valid are computed once in the constructor, and no
 * setter updates them. equals and isSameServer compare only the name and the extension.
 */
package unnamed;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okio.ByteString;

public final class ServerCredentials implements Parcelable {
  @NonNull public final String serverName;
  @NonNull public final String extension;
  public int port;
  public boolean rememberPin;
  @NonNull public String pin;
  public final boolean encryptionNeeded;
  @Nullable public byte[] encryptedPin;
  public boolean pinChanged;
  public final boolean pinSaved;

  @NonNull
  public static final Companion Companion = new Companion(null);
  @NonNull
  public static final Parcelable.Creator<ServerCredentials> CREATOR = new Parcelable.Creator<ServerCredentials>() {
    @NonNull
    @Override
    public ServerCredentials createFromParcel(@NonNull Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "source");
      return new ServerCredentials(parcel);
    }

    @NonNull
    @Override
    public ServerCredentials[] newArray(int size) {
      return new ServerCredentials[size];
    }
  };

  public final boolean encryptedPinPresent;
  public final boolean valid;

  public ServerCredentials(@NonNull String serverName, @NonNull String extension, @NonNull String pin, int port, boolean rememberPin, @Nullable byte[] encryptedPin) {
    Intrinsics.checkNotNullParameter(serverName, "serverName");
    Intrinsics.checkNotNullParameter(extension, "extension");
    Intrinsics.checkNotNullParameter(pin, "pin");
    this.serverName = serverName;
    this.extension = extension;
    this.port = port;
    this.rememberPin = rememberPin;
    this.pin = pin;
    this.encryptedPin = encryptedPin;
    // True for a non-blank pin or for any encryptedPin, even an empty array.
    this.pinSaved = !StringsKt.isBlank(pin) || encryptedPin != null;
    // True only when non-empty ciphertext is the sole copy, with a blank plain pin.
    this.encryptedPinPresent = encryptedPin != null && encryptedPin.length != 0 && StringsKt.isBlank(pin);
    this.encryptionNeeded = encryptedPin == null;
    // Whitespace-only names count as non-empty here.
    this.valid = serverName.length() > 0 && extension.length() > 0;
  }

  public final boolean isPinChanged() {
    return this.pinChanged;
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  // Each bit set in mask replaces the matching argument with its default.
  public ServerCredentials(String serverName, String extension, String pin, int port, boolean rememberPin, byte[] encryptedPin, int mask, DefaultConstructorMarker marker) {
    // Bit 8 sets port to -1, 16 sets rememberPin to false and 32 sets encryptedPin to null. The
    // pin argument always passes through unchanged, so bit 4 has no effect.
    this((mask & 1) != 0 ? "" : serverName, (mask & 2) != 0 ? "" : extension, pin, (mask & 8) != 0 ? -1 : port, (mask & 16) != 0 ? false : rememberPin, (mask & 32) != 0 ? null : encryptedPin);
  }

  public ServerCredentials(@NonNull Parcel source) {
    // Reads in the order writeToParcel writes. String.valueOf turns a null string into the text
    // "null", and mask 0 keeps every argument.
    this(String.valueOf(source.readString()), String.valueOf(source.readString()), String.valueOf(source.readString()), source.readInt(), source.readInt() == 1, source.createByteArray(), 0, null);
  }

  public ServerCredentials(@NonNull String serverName, @NonNull String pin) {
    // 58 is 2+8+16+32: extension becomes "", port -1, rememberPin false and encryptedPin null; the
    // 0 port argument is discarded.
    this(serverName, null, pin, 0, false, null, 58, null);
  }

  public ServerCredentials(@NonNull String serverName, @NonNull String extension, @NonNull String pin) {
    // 56 is 8+16+32, so the port becomes -1 rather than 0.
    this(serverName, extension, pin, 0, false, null, 56, null);
  }

  public ServerCredentials(@NonNull String serverName, @NonNull String extension, @NonNull String pin, int port) {
    // 48 is 16+32, so the given port is kept.
    this(serverName, extension, pin, port, false, null, 48, null);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Nullable
  public final byte[] getEncryptedPin() {
    return this.encryptedPin;
  }

  @NonNull
  public final String getExtension() {
    return this.extension;
  }

  public final boolean isRememberPin() {
    return this.rememberPin;
  }

  public final boolean isPinSaved() {
    return this.pinSaved;
  }

  public final int getPort() {
    return this.port;
  }

  @NonNull
  public final String getPin() {
    return this.pin;
  }

  @NonNull
  public final String getServerName() {
    return this.serverName;
  }

  public final boolean isEncryptionNeeded() {
    return this.encryptionNeeded;
  }

  public final boolean isEncryptedPinPresent() {
    return this.encryptedPinPresent;
  }

  public final boolean isValid() {
    return this.valid;
  }

  @NonNull
  public final synchronized String getDecryptedPin(@NonNull AeadBase aeadBase) {
    Intrinsics.checkNotNullParameter(aeadBase, "cryptor");
    Logger.debug("decryptPassword, mainThread: " + (Looper.myLooper() == Looper.getMainLooper()) + ", profile:" + (this.encryptedPin != null ? ByteString.of(this.encryptedPin).hex() : null));
    byte[] encrypted = this.encryptedPin;
    if (StringsKt.isBlank(this.pin)) {
      // decryptPin already writes its result into this.pin. For example, with a blank pin and
      // ciphertext that decrypts to "1234", pin becomes "1234", encryptedPin becomes null and
      // pinChanged becomes true; the outer setPin then sees an equal value and does nothing.
      setPin(decryptPin(encrypted, this, aeadBase));
      return this.pin;
    }
    Logger.warn("no need to decrypt, it's already decrypted");
    if (encrypted == null) {
      // decrypted before: setting the pin dropped its encrypted copy
      return this.pin;
    }
    // decryptPin stores its result in this.pin before returning it, and on a successful decryption
    // it also clears encryptedPin.
    String pin = decryptPin(encrypted, this, aeadBase);
    if (Intrinsics.areEqual(pin, this.pin)) {
      return this.pin;
    }
    throw new RuntimeException("Pin doesn't match");
  }

  @Nullable
  public final byte[] encryptPin(@NonNull AeadBase aeadBase) {
    Intrinsics.checkNotNullParameter(aeadBase, "cryptor");
    byte[] encrypted;
    // Existing ciphertext is returned as is without re-encrypting. Only when there is none are the
    // UTF-8 bytes of pin encrypted and stored, which raises pinChanged.
    if (this.encryptedPin != null) {
      encrypted = this.encryptedPin;
    } else {
      byte[] bytes = this.pin.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
      encrypted = aeadBase.encrypt(bytes, null);
    }
    if (this.encryptedPin == null) {
      setEncryptedPin(encrypted);
    }
    return encrypted;
  }

  public final boolean isSameServer(@Nullable Object obj) {
    if (!(obj instanceof ServerCredentials)) {
      return false;
    }
    return Intrinsics.areEqual(((ServerCredentials) obj).extension, this.extension) && Intrinsics.areEqual(((ServerCredentials) obj).serverName, this.serverName);
  }

  public final void setEncryptedPin(@Nullable byte[] encryptedPin) {
    this.encryptedPin = encryptedPin;
    // Raised on every call, including when null or the same array is set.
    this.pinChanged = true;
  }

  public final void setPinChanged(boolean pinChanged) {
    this.pinChanged = pinChanged;
  }

  public final void setRememberPin(boolean rememberPin) {
    this.rememberPin = rememberPin;
  }

  public final void setPin(@NonNull String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    // Setting an equal value is a no-op, so the ciphertext survives.
    if (Intrinsics.areEqual(this.pin, value)) {
      return;
    }
    this.pin = value;
    setEncryptedPin(null);
  }

  public final void setPort(int port) {
    this.port = port;
  }

  @Override
  public void writeToParcel(@NonNull Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "dest");
    // The field order must match the Parcel constructor. pinChanged and the derived flags are not
    // written; the receiving side recomputes the flags from the values it reads.
    parcel.writeString(this.serverName);
    parcel.writeString(this.extension);
    parcel.writeString(this.pin);
    parcel.writeInt(this.port);
    parcel.writeInt(this.rememberPin ? 1 : 0);
    parcel.writeByteArray(this.encryptedPin);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    return (obj instanceof ServerCredentials) && Intrinsics.areEqual(((ServerCredentials) obj).extension, this.extension) && Intrinsics.areEqual(((ServerCredentials) obj).serverName, this.serverName);
  }

  @NonNull
  public static final String decryptPin(@Nullable byte[] encryptedPin, @NonNull ServerCredentials serverCredentials, @NonNull AeadBase aeadBase) {
    String emptyPin = "";
    // Without ciphertext, "" is returned and no field is changed.
    if (encryptedPin == null) {
      Logger.error("password is not saved since encryptedPin is null, unable to decrypt, " + serverCredentials);
      return emptyPin;
    }
    byte[] decrypted = aeadBase.decryptOrNull(encryptedPin, null);
    String decryptedPin;
    if (decrypted != null) {
      decryptedPin = new String(decrypted, Charsets.UTF_8);
    } else {
      decryptedPin = null;
    }
    // Ciphertext that fails to decrypt is dropped from the credentials.
    if (decryptedPin == null && serverCredentials.encryptedPin != null) {
      serverCredentials.setEncryptedPin(null);
    }
    // On failure the pin becomes "", which also clears encryptedPin whenever the old pin differed.
    serverCredentials.setPin(decryptedPin != null ? decryptedPin : emptyPin);
    return serverCredentials.pin;
  }
}
