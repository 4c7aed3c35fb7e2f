package almero.connector.commons.cache;

import java.time.Duration;

import lombok.Builder;
import lombok.Value;

/**
 * Stand-in for the connector SDK: where a cache keeps its data and how long it stays. This
 * stand-in keeps every cache in memory, as the path "[memory]" asks.
 */
@Value
@Builder
public class ZeeCacheConfig {
  String path;
  Duration timeToLive;
}
