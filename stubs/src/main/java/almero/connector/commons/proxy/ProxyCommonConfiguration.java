package almero.connector.commons.proxy;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/** Stand-in for the connector SDK: the proxy properties of a connection form. */
public final class ProxyCommonConfiguration {

  public static final StringSourceConnectionConfigurationProperty HOST =
      ConnectorBuilders.stringConfig(
          UUID.fromString("8c93d3c6-ba2d-4be3-ae2c-70be88c09aa7"),
          ConfigPropertyKey.of("proxy.host"),
          "Proxy Host");

  public static final StringSourceConnectionConfigurationProperty PORT =
      ConnectorBuilders.stringConfig(
          UUID.fromString("249acbc3-66e6-463b-a697-705ae2a59663"),
          ConfigPropertyKey.of("proxy.port"),
          "Proxy Port");

  public static SourceSection section() {
    return ConnectorBuilders.sourceSection("Proxy").property(HOST).property(PORT).build();
  }
}
