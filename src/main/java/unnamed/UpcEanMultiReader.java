/*
 * Decodes one row of a 1D barcode as UPC or EAN by trying a set of format-specific readers chosen
 * at construction from the POSSIBLE_FORMATS hint. The start guard pattern is found once per row
 * and shared with each reader in turn. The first reader that decodes wins, and an EAN-13 result
 * may be rewritten as UPC-A.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A reader that can read all available UPC/EAN formats.
 */
public final class UpcEanMultiReader extends OneDReader {

  public final UpcEanReader[] readers;

  public UpcEanMultiReader(Map<DecodeHintType, ?> hints) {
    @SuppressWarnings("unchecked")
    Collection<BarcodeFormat> possibleFormats =
        hints == null ? null : (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
    // EAN_13 and UPC_A share one slot: if both are requested, only EAN13Reader is added, and
    // UPCAReader is added only when UPC_A is requested without EAN_13.
    Collection<UpcEanReader> readers = new ArrayList<UpcEanReader>();
    if (possibleFormats != null) {
      if (possibleFormats.contains(BarcodeFormat.EAN_13)) {
        readers.add(new EAN13Reader());
      } else if (possibleFormats.contains(BarcodeFormat.UPC_A)) {
        readers.add(new UPCAReader());
      }
      if (possibleFormats.contains(BarcodeFormat.EAN_8)) {
        readers.add(new EAN8Reader());
      }
      if (possibleFormats.contains(BarcodeFormat.UPC_E)) {
        readers.add(new UPCEReader());
      }
    }
    // With no hints, no format list, or a list naming none of these formats, the default set is
    // EAN-13, EAN-8 and UPC-E.
    if (readers.isEmpty()) {
      readers.add(new EAN13Reader());
      // UPC-A is covered by EAN-13
      readers.add(new EAN8Reader());
      readers.add(new UPCEReader());
    }
    this.readers = readers.toArray(new UpcEanReader[readers.size()]);
  }

  @Override
  public ScanResult decodeRow(int rowNumber,
                             BitRow row,
                             Map<DecodeHintType,?> hints) throws NotFoundException {
    // Compute this location once and reuse it on multiple implementations
    int[] startGuardPattern = UpcEanReader.findStartGuardPattern(row);
    for (UpcEanReader reader : readers) {
      ScanResult result;
      try {
        result = reader.decodeRowWithStart(rowNumber, row, startGuardPattern, hints);
      } catch (ReaderException re) {
        continue;
      }
      // An EAN-13 result starting with "0" is the same code as a 12-digit UPC-A;
      // it is reported as UPC-A unless UPC-A was not a requested format.
      boolean ean13MayBeUPCA =
          result.getFormat() == BarcodeFormat.EAN_13 && result.getText().charAt(0) == '0';
      Collection<BarcodeFormat> possibleFormats = hints == null ? null : (Collection<BarcodeFormat>)
          hints.get(DecodeHintType.POSSIBLE_FORMATS);
      boolean canReturnUPCA = possibleFormats == null || possibleFormats.contains(BarcodeFormat.UPC_A);

      if (ean13MayBeUPCA && canReturnUPCA) {
        // Drops the leading zero, so EAN-13 text "0012345678905" becomes UPC-A "012345678905", and
        // keeps the raw bytes, points and metadata.
        ScanResult resultUPCA = new ScanResult(result.getText().substring(1),
            result.getRawBytes(),
            result.getResultPoints(),
            BarcodeFormat.UPC_A);
        resultUPCA.putAllMetadata(result.getMetadata());
        return resultUPCA;
      }
      return result;
    }
    throw NotFoundException.getNotFoundInstance();
  }

  @Override
  public void reset() {
    // Forwards the reset to each sub-reader.
    for (UpcEanReader reader : readers) {
      reader.reset();
    }
  }

}
