package almero.connector.jdk;

import org.pf4j.ExtensionPoint;

import almero.connector.spi.SourceConnectorConfiguration;

/**
 * Stand-in for the connector SDK: the extension point through which a host finds a connector,
 * reads its connection form and creates it from the values of that form.
 */
public abstract class JConnectorFactory implements ExtensionPoint {

  public abstract SourceConnectorConfiguration configuration();

  public abstract JDatasetCollect newConnector(PropertyValueMap configuration, String name);
}
