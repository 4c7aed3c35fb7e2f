package almero.connector.commons.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/** Stand-in for the connector SDK: a table of a cache, values by key. */
public final class ZeeCacheTable implements ZeeCacheTableWriter {

  private final Map<String, CacheData> values = new ConcurrentHashMap<>();

  @Override
  public void add(String key, byte[] bytes) {
    values.put(key, new CacheData(bytes));
  }

  @Nullable
  public CacheData get(String key) {
    return values.get(key);
  }
}
