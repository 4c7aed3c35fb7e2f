package almero.connector.commons.log;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import almero.connector.source.ZeePath;

/**
 * Stand-in for the connector SDK: what a connector is doing, for its log entries. A context can
 * be made the current thread's for the length of a call, for code that is not handed it.
 */
public record TracingContext(String operation, String connectionCode, @Nullable ZeePath path) {

  private static final ThreadLocal<TracingContext> CURRENT = new ThreadLocal<>();

  public static TracingContext inventory(String connectionCode) {
    return new TracingContext("inventory", connectionCode, null);
  }

  public static TracingContext extractItem(String connectionCode, ZeePath path) {
    return new TracingContext("extract_item", connectionCode, path);
  }

  public static TracingContext newConnector(String connectionCode) {
    return new TracingContext("new_connector", connectionCode, null);
  }

  /** The context that with() set on this thread, or null outside of it. */
  @Nullable
  public static TracingContext get() {
    return CURRENT.get();
  }

  public <T> T with(Supplier<T> action) {
    TracingContext previous = CURRENT.get();
    CURRENT.set(this);
    try {
      return action.get();
    } finally {
      CURRENT.set(previous);
    }
  }
}
