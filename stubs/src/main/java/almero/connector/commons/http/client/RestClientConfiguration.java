package almero.connector.commons.http.client;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/** Stand-in for the connector SDK: the properties of a REST client. */
public final class RestClientConfiguration {

  /** The server's base URL; each request's path is appended to it. */
  public static final StringSourceConnectionConfigurationProperty API_ENDPOINT =
      ConnectorBuilders.stringConfig(
          UUID.fromString("fb1a6731-2e56-4b15-8b6f-4a2ab169b885"),
          ConfigPropertyKey.of("api.endpoint"),
          "API Endpoint");
}
