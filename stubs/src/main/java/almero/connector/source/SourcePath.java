package almero.connector.source;

/** Stand-in for the connector SDK: the path of an item that an inventory lists. */
public record SourcePath(ZeePath path) {

  public static SourcePath apply(ZeePath path) {
    return new SourcePath(path);
  }
}
