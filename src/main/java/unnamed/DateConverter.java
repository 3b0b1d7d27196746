package unnamed;

import java.util.Date;

/** Room type converter of the `dateTime` columns: epoch milliseconds to a Date. */
public final class DateConverter {
  public Date toDate(Long value) {
    return value == null ? null : new Date(value);
  }

  public Long fromDate(Date date) {
    return date == null ? null : date.getTime();
  }
}
