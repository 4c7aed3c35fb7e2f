package almero.connector.source;

/** Stand-in for the connector SDK: a reference to an item of the catalog, for lineage. */
public record InternItemReference(ZeePath path) {

  public static InternItemReference apply(ZeePath path) {
    return new InternItemReference(path);
  }
}
