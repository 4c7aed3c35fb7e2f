package almero.connector.source;

/** Stand-in for the connector SDK: the name of a kind of connector. */
public record ConnectorId(String name) {}
