package almero.connector.spi;

import java.util.List;

import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.StringSourceTechnicalMetadata;
import lombok.Builder;
import lombok.Singular;
import lombok.Value;

/**
 * Stand-in for the connector SDK: what a connector declares to its host, its connection form and
 * the technical metadata that its items carry.
 */
@Value
@Builder
public class SourceConnectorConfiguration {
  ConnectorId connectorId;
  ConnectorType connectorType;
  Class<?> connectorClass;
  SourcePropertyForm dataStorageForm;
  @Singular("technicalMetadata")
  List<StringSourceTechnicalMetadata> technicalMetadataList;
}
