package stubs;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.pf4j.DefaultPluginManager;

import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.spi.SourceConnectorConfiguration;

/**
 * Stand-in for the host program that loads connector plug-ins: finds the JConnectorFactory
 * extensions through PF4J, prints each connection form, creates the connector from a properties
 * file keyed by the form's property keys, and prints every item of its inventory.
 *
 * <p>Start: stubs.ConnectorHost &lt;connection.properties&gt;
 */
public final class ConnectorHost {

  public static void main(String[] args) throws IOException {
    Path file = Path.of(args[0]);
    Properties properties = new Properties();
    try (Reader reader = Files.newBufferedReader(file)) {
      properties.load(reader);
    }
    List<JConnectorFactory> factories =
        new DefaultPluginManager().getExtensions(JConnectorFactory.class);
    for (JConnectorFactory factory : factories) {
      SourceConnectorConfiguration configuration = factory.configuration();
      System.out.println("Connector " + configuration.getConnectorId().name()
          + ", form " + configuration.getDataStorageForm().getLabel());
      PropertyValueMap values = PropertyValueMap.create();
      for (SourceSection section : configuration.getDataStorageForm().getSections()) {
        System.out.println("  Section " + section.getLabel());
        for (StringSourceConnectionConfigurationProperty property : section.getProperties()) {
          System.out.println("    " + property.key().name() + ": " + property.label());
          values.put(property, properties.getProperty(property.key().name()));
        }
      }
      List<StringSourceTechnicalMetadata> metadata = configuration.getTechnicalMetadataList();
      metadata.forEach(entry -> System.out.println("  Technical metadata: " + entry.label()));
      String name = file.getFileName().toString();
      try (JDatasetCollect connector = factory.newConnector(values, name)) {
        connector.doInventory().forEachRemaining(path -> {
          System.out.println("Path " + path.path().segments());
          connector.doExtractItems(path.path()).forEach(item -> print(item, metadata));
        });
      }
    }
  }

  private static void print(SourceItem item, List<StringSourceTechnicalMetadata> metadata) {
    System.out.println("  " + item.getClass().getSimpleName() + " " + item.getName()
        + " " + item.getNativePath().segments());
    if (item instanceof SourceDataset dataset) {
      dataset.getFields().forEach(field -> System.out.println("    Field " + field.getNativeIndex()
          + " " + field.getName() + " " + field.getNativeType() + " " + field.getDataType()));
      metadata.forEach(entry -> dataset.getTechnicalMetadata().get(entry)
          .ifPresent(value -> System.out.println("    " + entry.label() + ": " + value)));
    } else if (item instanceof SourceProcess process) {
      process.getItemReferenceIn()
          .forEach(in -> System.out.println("    In " + in.path().segments()));
      process.getItemReferenceOut()
          .forEach(out -> System.out.println("    Out " + out.path().segments()));
    }
  }
}
