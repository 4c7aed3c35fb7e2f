package almero.connector.commons.cache;

/** Stand-in for the connector SDK: tells a cache to load its data again before it expires. */
@FunctionalInterface
public interface CacheReload {

  boolean shouldReload();

  static CacheReload noReload() {
    return () -> false;
  }
}
