package almero.connector.commons.db;

import lombok.Builder;
import lombok.Value;

/** Stand-in for the connector SDK: a table of a database, where it is served. */
@Value
@Builder
public class DbTable {
  DbEngine engine;
  String host;
  int port;
  String database;
  String table;

  public static DbTableBuilder builder(DbEngine engine) {
    return new DbTableBuilder().engine(engine);
  }
}
