package almero.connector.commons.cache;

/** Stand-in for the connector SDK: what a cache hands its loader, to open tables. */
@FunctionalInterface
public interface ZeeCacheWriter {

  ZeeCacheTableWriter table(String name);
}
