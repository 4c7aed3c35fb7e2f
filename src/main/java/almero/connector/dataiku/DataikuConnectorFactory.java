/*
 * Registers the Dataiku connector as a plugin extension and builds connector instances.
 * configuration() declares the settings form and the five technical metadata keys that
 * DataikuConnector fills for each dataset. newConnector() reads the same settings to build an
 * authenticated REST client, wraps it in a catalog client with a cache configuration, and passes
 * the connection name through as the connector's connection code.
 */
package almero.connector.dataiku;

import java.time.Duration;
import java.util.UUID;

import org.pf4j.Extension;

import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.cache.ZeeCacheConfig;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.BasicAuthHandler;
import almero.connector.commons.http.client.auth.SimpleBearerAuthHandler;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.dataiku.client.DataikuCatalogClient;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class DataikuConnectorFactory extends JConnectorFactory {

  /**
   * Its name also serves as the first argument of the DbReferenceFactory created in newConnector.
   */
  private static final ConnectorId CONNECTOR_ID = new ConnectorId("dataiku");
  private static final SimpleLogger log = SimpleLogger.of(DataikuConnectorFactory.class);

  @Override
  public SourceConnectorConfiguration configuration() {
    // The Connection section holds the endpoint and token that newConnector reads, and
    // LINEAGE_ENABLED is the only property in the Lineage section.
    return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
        .connectorType(ConnectorType.dataset())
        .connectorClass(DataikuConnector.class)
        .dataStorageForm(
            ConnectorBuilders.sourcePropertyForm(UUID.fromString("f354cfbd-1ec5-4c88-a245-cf82eabc5ba9"))
                .label("Parameters")
                .section(
                    ConnectorBuilders.sourceSection("Connection")
                        .property(RestClientConfiguration.API_ENDPOINT)
                        .property(SimpleBearerAuthHandler.TOKEN)
                        .build())
                .section(
                    ConnectorBuilders.sourceSection("Lineage")
                        .property(DataikuConfiguration.LINEAGE_ENABLED)
                        .build())
                .section(TrustStoreConfig.section())
                .section(ProxyCommonConfiguration.section())
                .build())
        .technicalMetadata(DataikuMetadata.TYPE)
        .technicalMetadata(DataikuMetadata.FORMAT_TYPE)
        .technicalMetadata(DataikuMetadata.PROJECT_KEY)
        .technicalMetadata(DataikuMetadata.UPDATED_AT)
        .technicalMetadata(DataikuMetadata.UPDATED_BY)
        .build();
  }

  @Override
  public DataikuConnector newConnector(PropertyValueMap configuration, String name) {
    TracingContext ctx = TracingContext.newConnector(name);
    log.entry("dataiku_new_connector").context(ctx).info();
    // The token is read with getRequired and passed to BasicAuthHandler as the first argument,
    // with an empty string as the second, rather than used through SimpleBearerAuthHandler.
    RestClient restClient =
        RestClient.builder(ctx, "dataiku_rest_client")
            .configuration(configuration)
            .authHandler(
                BasicAuthHandler.of(configuration.getRequired(SimpleBearerAuthHandler.TOKEN), ""))
            .proxy(Proxy.builder().configuration(configuration).build())
            .trustStoreConfig(TrustStoreConfig.of(configuration))
            .build();
    // An unset property defaults to "true"; under Boolean.parseBoolean any value other than
    // "true", in any letter case, disables lineage.
    boolean lineageEnabled =
        Boolean.parseBoolean(configuration.get(DataikuConfiguration.LINEAGE_ENABLED).orElse("true"));

    // Cache settings for the catalog client: the path "[memory]" and a 24-hour time to live.
    ZeeCacheConfig cacheConfig =
        ZeeCacheConfig.builder().path("[memory]").timeToLive(Duration.ofHours(24)).build();

    DataikuCatalogClient catalogClient = new DataikuCatalogClient(restClient, cacheConfig);
    log.entry("dataiku_new_connector_created").context(ctx).info();
    // The connector takes the catalog client and the new reference factory, and closes both in its
    // close().
    return new DataikuConnector(
        catalogClient,
        name,
        new DbReferenceFactory(CONNECTOR_ID.name(), name),
        lineageEnabled);
  }
}
