package almero.connector.source;

/** Stand-in for the connector SDK: the kind of items a connector collects. */
public record ConnectorType(String name) {

  public static ConnectorType dataset() {
    return new ConnectorType("dataset");
  }
}
