package almero.connector.commons.db;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.InternItemReference;

/**
 * Stand-in for the connector SDK: references to database tables that other connectors catalog,
 * for the lineage of a connection.
 */
public class DbReferenceFactory {

  private static final SimpleLogger log = SimpleLogger.of(DbReferenceFactory.class);

  private final String connectorId;
  private final String connectionName;

  public DbReferenceFactory(String connectorId, String connectionName) {
    this.connectorId = connectorId;
    this.connectionName = connectionName;
  }

  /**
   * The path is [engine, host:port, database, table]; unless caseSensitive, its names are lower
   * cased. Null when the table has no name.
   */
  @Nullable
  public InternItemReference itemReference(DbTable table, boolean caseSensitive) {
    if (table.getTable() == null || table.getTable().isEmpty()) {
      return null;
    }
    List<String> segments =
        Stream.of(
                table.getEngine().name().toLowerCase(Locale.ROOT),
                table.getHost() + ":" + table.getPort(),
                table.getDatabase(),
                table.getTable())
            .map(segment -> Objects.toString(segment, ""))
            .map(segment -> caseSensitive ? segment : segment.toLowerCase(Locale.ROOT))
            .collect(Collectors.toList());
    log.entry("db_item_reference")
        .with("connector_id", connectorId)
        .with("connection_name", connectionName)
        .with("segments", segments)
        .debug();
    return InternItemReference.apply(ZeePaths.zeePath(segments));
  }

  /** This stand-in holds nothing to release. */
  public void close() {}
}
