/*
 * Holds one decoded barcode: its text, raw bytes, format and a creation time fixed at
 * construction, plus result points and metadata that later calls can extend. Points are appended
 * by building a larger array. Metadata is either created lazily or merged into the existing map.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.EnumMap;
import java.util.Map;

public final class ScanResult {

    public final String text;
    public final byte[] rawBytes;
    public ResultPoint[] resultPoints;
    public final BarcodeFormat format;
    public Map<ResultMetadataType, Object> metadata;
    public final long timestamp;

    public ScanResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        // Without an explicit time, the current wall-clock time in milliseconds is used.
        this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
    }


    public ScanResult(String text,
                      byte[] rawBytes,
                      ResultPoint[] resultPoints,
                      BarcodeFormat format,
                      long timestamp) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
        // Metadata starts absent, and getMetadata returns null until putMetadata or putAllMetadata
        // supplies a map.
        this.metadata = null;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    /**
     * @return {@link Map} mapping {@link ResultMetadataType} keys to values. May be
     * {@code null}.
     */
    public Map<ResultMetadataType, Object> getMetadata() {
        return metadata;
    }

    /**
     * Adds an additional set of result points, appends to existing, if any.
     *
     * @param newPoints points to add
     */
    public void addResultPoints(ResultPoint[] newPoints) {
        ResultPoint[] oldPoints = resultPoints;
        if (oldPoints == null) {
            // With no points yet, the new array is adopted as it is, even when it is null or
            // empty.
            resultPoints = newPoints;
        } else if (newPoints != null && newPoints.length > 0) {
            ResultPoint[] allPoints = new ResultPoint[oldPoints.length + newPoints.length];
            System.arraycopy(oldPoints, 0, allPoints, 0, oldPoints.length);
            System.arraycopy(newPoints, 0, allPoints, oldPoints.length, newPoints.length);
            resultPoints = allPoints;
        }
    }

    public void putAllMetadata(Map<ResultMetadataType, Object> newMetadata) {
        if (newMetadata != null) {
            Map<ResultMetadataType, Object> oldMetadata = metadata;
            // The caller's map becomes the metadata itself, so later puts also change that map.
            if (oldMetadata == null) {
                // Let the new metadata be
                metadata = newMetadata;
            } else {
                // Otherwise add anything new to existing metadata
                oldMetadata.putAll(newMetadata);
            }
        }
    }

    public void putMetadata(ResultMetadataType type, Object value) {
        if (metadata == null) {
            // The EnumMap keeps its keys in ResultMetadataType order, and putting an existing key
            // replaces its value.
            metadata = new EnumMap<>(ResultMetadataType.class);
        }
        metadata.put(type, value);
    }

    @Override
    public String toString() {
        return text;
    }

}
