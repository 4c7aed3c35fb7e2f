package almero.connector.jdk;

/** Stand-in for the connector SDK: the data types of the catalog. */
public enum JDataType {
  Unknown,
  Boolean,
  Integer,
  Byte,
  Double,
  String,
  Date,
  Timestamp,
  Binary,
  Struct
}
