package almero.connector.commons.cache;

/** Stand-in for the connector SDK: one value of a cache table. */
public record CacheData(byte[] bytes) {}
