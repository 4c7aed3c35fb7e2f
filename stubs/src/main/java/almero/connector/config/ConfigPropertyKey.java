package almero.connector.config;

/** Stand-in for the connector SDK: the key under which a configuration property is given. */
public record ConfigPropertyKey(String name) {

  public static ConfigPropertyKey of(String name) {
    return new ConfigPropertyKey(name);
  }
}
