package almero.connector.commons.cache;

/** Stand-in for the connector SDK: adds values to a cache table while it loads. */
public interface ZeeCacheTableWriter {

  void add(String key, byte[] bytes);
}
