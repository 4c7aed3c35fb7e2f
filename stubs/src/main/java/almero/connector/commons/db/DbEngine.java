package almero.connector.commons.db;

/** Stand-in for the connector SDK: the database engines that a table reference names. */
public enum DbEngine {
  UNKNOWN,
  BIGQUERY,
  REDSHIFT,
  DATABRICKS,
  SNOWFLAKE,
  MYSQL,
  ORACLE,
  POSTGRESQL,
  SQLSERVER,
  DB2,
  TERADATA,
  GREENPLUM,
  NETEZZA,
  HIVE
}
