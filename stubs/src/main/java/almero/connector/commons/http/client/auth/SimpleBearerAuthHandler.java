package almero.connector.commons.http.client.auth;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/** Stand-in for the connector SDK: of bearer-token authentication, only its token property. */
public final class SimpleBearerAuthHandler {

  public static final StringSourceConnectionConfigurationProperty TOKEN =
      ConnectorBuilders.stringConfig(
          UUID.fromString("2318883b-dbce-4ab1-bba7-28c69c69475d"),
          ConfigPropertyKey.of("token"),
          "Token");
}
