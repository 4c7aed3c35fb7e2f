package almero.connector.commons.cache;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;

/**
 * Stand-in for the connector SDK: tables that a loader fills, loaded on first use and again once
 * older than the time to live.
 */
public final class ZeeCache {

  private static final SimpleLogger log = SimpleLogger.of(ZeeCache.class);

  private final int version;
  private final ZeeCacheConfig config;
  private final CacheReload reload;
  private final Consumer<ZeeCacheWriter> loader;
  private Map<String, ZeeCacheTable> tables;
  private Instant loadedAt;

  private ZeeCache(
      int version, ZeeCacheConfig config, CacheReload reload, Consumer<ZeeCacheWriter> loader) {
    this.version = version;
    this.config = config;
    this.reload = reload;
    this.loader = loader;
  }

  public static ZeeCache of(
      int version, ZeeCacheConfig config, CacheReload reload, Consumer<ZeeCacheWriter> loader) {
    return new ZeeCache(version, config, reload, loader);
  }

  /** Null when the loader never opened the table. */
  @Nullable
  public synchronized ZeeCacheTable getTable(String name) {
    if (tables == null
        || reload.shouldReload()
        || Instant.now().isAfter(loadedAt.plus(config.getTimeToLive()))) {
      log.entry("zee_cache_load").with("version", version).with("path", config.getPath()).debug();
      Map<String, ZeeCacheTable> loaded = new HashMap<>();
      loader.accept(table -> loaded.computeIfAbsent(table, key -> new ZeeCacheTable()));
      tables = loaded;
      loadedAt = Instant.now();
    }
    return tables.get(name);
  }
}
