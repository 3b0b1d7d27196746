/*
 * Holds one message attachment's metadata and maps it to a file on local storage. getStorageFile
 * picks a directory from the type checks and joins the file name to it through resolveInside,
 * which rejects names that resolve outside that directory. existsLocally and audioDuration both
 * work from that file. equals and hashCode cover all six fields, so a change made through
 * setAttachmentId or setFileName also changes the hash of an object already stored in a hash set.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsanor.messaging.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Attachment implements Serializable {
  @NonNull
  public String inMessageId;

  @NonNull
  public String attachmentId;

  public long size;

  @NonNull
  public String fileName;

  @NonNull
  public String fileType;

  public int attachmentType;

  public Attachment(@NonNull String inMessageId, @NonNull String attachmentId, long size, @NonNull String fileName, @NonNull String fileType, int attachmentType) {
    Intrinsics.checkNotNullParameter(inMessageId, "inMessageId");
    Intrinsics.checkNotNullParameter(attachmentId, "id");
    Intrinsics.checkNotNullParameter(fileName, "name");
    Intrinsics.checkNotNullParameter(fileType, "fileType");
    this.inMessageId = inMessageId;
    this.attachmentId = attachmentId;
    this.size = size;
    this.fileName = fileName;
    this.fileType = fileType;
    this.attachmentType = attachmentType;
  }

  // Each bit set in mask replaces the matching argument with its default.
  public Attachment(String inMessageId, String attachmentId, long size, String fileName, String fileType, int attachmentType, int mask, DefaultConstructorMarker marker) {
    // Bit 1 is inMessageId, 2 attachmentId, 4 size, 8 fileName, 16 fileType and 32 attachmentType;
    // strings default to "" and numbers to 0.
    this((mask & 1) != 0 ? "" : inMessageId, (mask & 2) != 0 ? "" : attachmentId, (mask & 4) != 0 ? 0L : size, (mask & 8) != 0 ? "" : fileName, (mask & 16) != 0 ? "" : fileType, (mask & 32) != 0 ? 0 : attachmentType);
  }

  public Attachment() {
    // 63 sets all six bits, so each field takes its empty or zero default and the null arguments
    // are never read.
    this(null, null, 0L, null, null, 0, 63, null);
  }

  public final boolean existsLocally(boolean isPendingAttachment) {
    return getStorageFile(isPendingAttachment).exists();
  }

  /** Length of the local audio file in milliseconds; 0 when it cannot be read. */
  public final long audioDuration(boolean isIncoming) {
    // The flag is inverted: incoming files resolve as non-pending and outgoing ones as pending.
    // For attachmentType 1 the audio directory is chosen either way, so the flag only matters for
    // other types.
    File file = getStorageFile(!isIncoming);
    // A missing file returns 0 before any retriever is created.
    if (!file.exists()) {
      return 0L;
    }
    android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
    try {
      retriever.setDataSource(file.getPath());
      String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
      // The duration metadata is a decimal string; a null result gives 0, and non-numeric text
      // throws NumberFormatException, which the catch below turns into 0.
      return duration == null ? 0L : Long.parseLong(duration);
    } catch (RuntimeException e) {
      // Unreadable or unsupported files make setDataSource throw a RuntimeException and land here.
      return 0L;
    } finally {
      // Release runs on every path. A failure here is only logged, so it never replaces the value
      // already returned.
      try {
        retriever.release();
      } catch (Exception e) {
        Logger.error(e);
      }
    }
  }

  public final int getAttachmentType() {
    return this.attachmentType;
  }

  @NonNull
  public final String getTypeLabel(@NonNull Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // Image is tested before audio, so an attachment with attachmentType 1 and an fileType
    // containing "image" gets the photo label.
    String string = isImage() ? context.getString(R.string.photo_attachment) : isAudio() ? context.getString(R.string.audio_attachment) : context.getString(R.string.last_chat_attachment);
    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
    return string;
  }

  @NonNull
  public final String getFileType() {
    return this.fileType;
  }

  @NonNull
  public final File getStorageFile(boolean isPendingAttachment) {
    File file;
    // The check order decides the directory: image, then audio, then video. The pending flag is
    // consulted only when none of these match.
    if (isImage()) {
      file = StorageDirs.getImagesDirectory();
    } else if (isAudio()) {
      file = StorageDirs.getAudioDirectory();
    } else if (isVideo()) {
      file = StorageDirs.getVideosDirectory();
    } else if (isPendingAttachment) {
      file = StorageDirs.getPendingDirectory();
    } else {
      file = StorageDirs.getAttachmentsDirectory();
    }
    return resolveInside(file, this.fileName);
  }

  @NonNull
  private static File resolveInside(@NonNull File dir, @NonNull String name) {
    // A name such as "../x" yields a File outside dir; the canonical paths below detect that.
    File target = new File(dir, name);
    try {
      String base = dir.getCanonicalPath();
      String path = target.getCanonicalPath();
      // Adding the separator stops a sibling such as ".../images2/x" from passing a prefix test
      // against ".../images".
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      // A name that resolves to the directory itself, such as ".", is accepted.
      if (!path.equals(base) && !path.startsWith(prefix)) {
        throw new IllegalArgumentException("Attachment file name is outside its directory: " + name);
      }
    } catch (IOException e) {
      // Canonicalization failures become IllegalArgumentException too, so callers of
      // getStorageFile, existsLocally and audioDuration see a single exception type for bad names.
      throw new IllegalArgumentException("Unable to resolve attachment file name: " + name, e);
    }
    return target;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Attachment)) {
      return false;
    }
    Attachment attachment = (Attachment) obj;
    if (!Intrinsics.areEqual(this.inMessageId, attachment.inMessageId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.attachmentId, attachment.attachmentId)) {
      return false;
    }
    if (this.size != attachment.size) {
      return false;
    }
    if (!Intrinsics.areEqual(this.fileName, attachment.fileName)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.fileType, attachment.fileType)) {
      return false;
    }
    return this.attachmentType == attachment.attachmentType;
  }

  @NonNull
  public final String getAttachmentId() {
    return this.attachmentId;
  }

  @NonNull
  public final String getInMessageId() {
    return this.inMessageId;
  }

  @NonNull
  public final String getName() {
    return this.fileName;
  }

  public final long getSize() {
    return this.size;
  }

  @Override
  public int hashCode() {
    // Combines the fields with multiplier 31 in the same order that equals compares them.
    return (((((((((this.inMessageId.hashCode() * 31) + this.attachmentId.hashCode()) * 31) + Long.hashCode(this.size)) * 31) + this.fileName.hashCode()) * 31) + this.fileType.hashCode()) * 31) + this.attachmentType;
  }

  public final boolean isAudio() {
    // Audio is recognized by the numeric type alone, while image and video are recognized from
    // fileType.
    return this.attachmentType == 1;
  }

  public final boolean isImage() {
    // This is a case-insensitive substring test, so "image/png" and "IMAGE/JPEG" both match.
    return StringsKt.contains(this.fileType, "image", true);
  }

  public final boolean isVideo() {
    return StringsKt.contains(this.fileType, "video", true);
  }

  public final void setAttachmentId(@NonNull String attachmentId) {
    Intrinsics.checkNotNullParameter(attachmentId, "<set-?>");
    this.attachmentId = attachmentId;
  }

  public final void setFileName(@NonNull String fileName) {
    Intrinsics.checkNotNullParameter(fileName, "<set-?>");
    this.fileName = fileName;
  }

  @NonNull
  @Override
  public String toString() {
    return "Attachment(inMessageId = " + this.inMessageId + ", id = " + this.attachmentId + ", size = " + this.size + ", name = " + this.fileName + ", fileType = " + this.fileType + ", attachmentType = " + this.attachmentType + ")";
  }
}
