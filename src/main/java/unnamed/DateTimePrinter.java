/*
 * Contract for formatting a date-time into a StringBuffer or a Writer. The input is either an
 * instant in milliseconds with a chronology, an int argument, a zone and a locale, or a
 * ReadablePartial with a locale.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

public abstract interface DateTimePrinter
{
  public abstract void printTo(StringBuffer paramStringBuffer, long paramLong, Chronology paramChronology, int paramInt, DateTimeZone paramDateTimeZone, Locale paramLocale);
  
  public abstract void printTo(StringBuffer paramStringBuffer, ReadablePartial paramReadablePartial, Locale paramLocale);
  
  /**
   * Only the Writer variants declare IOException.
   */
  public abstract void printTo(Writer paramWriter, long paramLong, Chronology paramChronology, int paramInt, DateTimeZone paramDateTimeZone, Locale paramLocale)
    throws IOException;
  
  public abstract void printTo(Writer paramWriter, ReadablePartial paramReadablePartial, Locale paramLocale)
    throws IOException;
  
  public abstract int estimatePrintedLength();
}
