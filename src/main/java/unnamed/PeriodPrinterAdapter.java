package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

// Adapts a DateTimePrinter to the InternalPrinter interface.
public class PeriodPrinterAdapter implements InternalPrinter {
    //printer that does the actual printing
    public final DateTimePrinter formatter;

    //Creates a new adapter around the given printer.
    public PeriodPrinterAdapter(DateTimePrinter formatter) {
        super();
        this.formatter = formatter;
    }

    //Other Appendable types are printed through a temporary buffer.
    @Override
    public void printTo(Appendable dest, ReadablePartial partial, Locale locale) throws IOException {
        // StringBuffer and Writer go straight to the printer. The temporary buffer is sized by
        // estimatePrintedLength and appended in one call, so dest receives nothing if printing
        // throws.
        if (dest instanceof StringBuffer) {
            this.formatter.printTo((StringBuffer) dest, partial, locale);
        } else if (dest instanceof Writer) {
            this.formatter.printTo((Writer) dest, partial, locale);
        } else {
            StringBuffer buf = new StringBuffer(estimatePrintedLength());
            this.formatter.printTo(buf, partial, locale);
            dest.append(buf);
        }
    }

    /**
     * Uses the same three-way dispatch as the ReadablePartial overload, for an instant with its
     * chronology, offset and display zone.
     */
    @Override
    public void printTo(Appendable dest, long instant, Chronology chronology, int offset, DateTimeZone displayZone, Locale locale) throws IOException {
        if (dest instanceof StringBuffer) {
            this.formatter.printTo((StringBuffer) dest, instant, chronology, offset, displayZone, locale);
        } else if (dest instanceof Writer) {
            this.formatter.printTo((Writer) dest, instant, chronology, offset, displayZone, locale);
        } else {
            StringBuffer buf = new StringBuffer(estimatePrintedLength());
            this.formatter.printTo(buf, instant, chronology, offset, displayZone, locale);
            dest.append(buf);
        }
    }

    //Wraps the given printer; returns null for a null printer.
    public static InternalPrinter of(DateTimePrinter printer) {
        if (printer == null) {
            return null;
        }
        return new PeriodPrinterAdapter(printer);
    }

    @Override
    public int estimatePrintedLength() {
        return this.formatter.estimatePrintedLength();
    }
}
