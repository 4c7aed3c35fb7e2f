/*
 * Declares the connection setting that switches lineage generation on or off for the Dataiku
 * connector.
 */
package almero.connector.dataiku;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class DataikuConfiguration {

  /**
   * Read as a string by the factory and parsed with Boolean.parseBoolean; when it is unset,
   * lineage counts as enabled.
   */
  static final StringSourceConnectionConfigurationProperty LINEAGE_ENABLED =
      ConnectorBuilders.stringConfig(
          UUID.fromString("9cdf7d1c-0c43-43d3-b9b1-f75b92d489ba"),
          ConfigPropertyKey.of("lineage.enabled"),
          "Lineage Enabled");

}
