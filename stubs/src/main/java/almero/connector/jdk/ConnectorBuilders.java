package almero.connector.jdk;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.source.ConnectorId;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.spi.SourceConnectorConfiguration;

/** Stand-in for the connector SDK: the entry points to its declarations and item builders. */
public final class ConnectorBuilders {

  public static StringSourceConnectionConfigurationProperty stringConfig(
      UUID id, ConfigPropertyKey key, String label) {
    return new StringSourceConnectionConfigurationProperty(id, key, label);
  }

  public static StringSourceTechnicalMetadata stringData(UUID id, String label) {
    return new StringSourceTechnicalMetadata(id, label);
  }

  public static SourceConnectorConfiguration.SourceConnectorConfigurationBuilder
      sourceConnectorConfiguration(ConnectorId connectorId) {
    return SourceConnectorConfiguration.builder().connectorId(connectorId);
  }

  public static SourcePropertyForm.SourcePropertyFormBuilder sourcePropertyForm(UUID id) {
    return SourcePropertyForm.builder().id(id);
  }

  public static SourceSection.SourceSectionBuilder sourceSection(String label) {
    return SourceSection.builder().label(label);
  }

  public static SourceDataset.SourceDatasetBuilder sourceDataset(String name) {
    return SourceDataset.builder().name(name);
  }

  public static SourceProcess.SourceProcessBuilder sourceProcess(String name) {
    return SourceProcess.builder().name(name);
  }

  public static SourceField.SourceFieldBuilder sourceField(String name) {
    return SourceField.builder().name(name);
  }
}
