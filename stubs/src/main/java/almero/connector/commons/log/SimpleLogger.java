package almero.connector.commons.log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the connector SDK: log entries of a key and named values, written through SLF4J. */
public final class SimpleLogger {

  private final Logger logger;

  private SimpleLogger(Logger logger) {
    this.logger = logger;
  }

  public static SimpleLogger of(Class<?> type) {
    return new SimpleLogger(LoggerFactory.getLogger(type));
  }

  public Entry entry(String key) {
    return new Entry(key);
  }

  public final class Entry {

    private final String key;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private Entry(String key) {
      this.key = key;
    }

    public Entry with(String name, Object value) {
      values.put(name, value);
      return this;
    }

    public Entry context(TracingContext ctx) {
      return with("ctx", ctx);
    }

    public void debug() {
      logger.debug("{}", this);
    }

    public void info() {
      logger.info("{}", this);
    }

    public void warn() {
      logger.warn("{}", this);
    }

    public void error() {
      logger.error("{}", this);
    }

    public void error(Throwable error) {
      logger.error("{}", this, error);
    }

    // Only called when the level is enabled, so values are formatted only for written entries.
    @Override
    public String toString() {
      return key + " " + values;
    }
  }
}
