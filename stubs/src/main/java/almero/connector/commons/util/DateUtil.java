package almero.connector.commons.util;

import java.time.Instant;
import java.time.format.DateTimeFormatter;

/** Stand-in for the connector SDK: dates as shown to users. */
public final class DateUtil {

  /** ISO-8601 in UTC, such as 2024-05-01T10:15:30Z. */
  public static String display(Instant instant) {
    return DateTimeFormatter.ISO_INSTANT.format(instant);
  }
}
