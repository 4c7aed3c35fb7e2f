package almero.connector.libs.time;

import java.time.Instant;

/** Stand-in for the connector SDK: the clock that dates extracted items. */
public final class TimeKeeper {

  public static Instant now() {
    return Instant.now();
  }
}
