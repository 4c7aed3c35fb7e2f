/*
 * Runs the Dataiku connector end to end against an HTTP server that is started once for the whole
 * class from the dss-test.json resource and stopped after all tests. Each test builds a fresh
 * connector with connect, pointed at that server's port. It reads the connector through inventory
 * or extract, which turn its iterator and iterable into plain lists of path segments or items, so
 * a whole result, order included, compares with one assertEquals. All tests share the server
 * field, so none of them may stop or restart it.
 */
package almero.connector.dataiku;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.pf4j.DefaultPluginManager;

import almero.connector.commons.http.client.RestClientConfiguration;
import almero.connector.commons.http.client.auth.SimpleBearerAuthHandler;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceProcess;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.spi.SourceConnectorConfiguration;
import stubs.DssServer;

class DataikuConnectorTest {

  private static HttpServer server;

  @BeforeAll
  static void startServer() throws Exception {
    Path data = Path.of(DataikuConnectorTest.class.getResource("/dss-test.json").toURI());
    // Tests that connect with the token "key" read data, while "wrong" reads nothing, as
    // inventoryListsEveryDatasetOfEveryProject checks.
    server = DssServer.start(data, 0, "key");
  }

  @AfterAll
  static void stopServer() {
    // A delay of 0 makes HttpServer stop at once, without waiting for open exchanges to finish.
    server.stop(0);
  }

  /**
   * A null lineageEnabled leaves the flag unset, and the extraction test shows that lineage is
   * then produced, while "false" turns it off.
   */
  private static JDatasetCollect connect(String token, String lineageEnabled) {
    // The endpoint is built from the port the running server reports, so it follows wherever the
    // server was bound.
    String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
    PropertyValueMap configuration =
        PropertyValueMap.create()
            .put(RestClientConfiguration.API_ENDPOINT, endpoint)
            .put(SimpleBearerAuthHandler.TOKEN, token)
            .put(DataikuConfiguration.LINEAGE_ENABLED, lineageEnabled);
    return new DataikuConnectorFactory().newConnector(configuration, "test");
  }

  private static List<List<String>> inventory(JDatasetCollect connector) {
    List<List<String>> paths = new ArrayList<>();
    // Segments are collected in the order the connector yields them, so the assertions also pin
    // that order.
    connector.doInventory().forEachRemaining(path -> paths.add(path.path().segments()));
    return paths;
  }

  private static List<SourceItem> extract(JDatasetCollect connector, String... segments) {
    // doExtractItems gives an Iterable, so it is wrapped in a sequential stream and collected to
    // check item counts and positions.
    return StreamSupport.stream(
            connector.doExtractItems(ZeePaths.zeePath(List.of(segments))).spliterator(), false)
        .collect(Collectors.toList());
  }

  private static List<List<String>> paths(List<InternItemReference> references) {
    return references.stream()
        .map(reference -> reference.path().segments())
        .collect(Collectors.toList());
  }

  @Test
  void configurationIsFoundThroughTheExtensionIndex() {
    List<JConnectorFactory> factories =
        new DefaultPluginManager().getExtensions(JConnectorFactory.class);
    // Exactly one JConnectorFactory extension must be found on the test classpath, and a second
    // one would fail here.
    assertEquals(1, factories.size());
    SourceConnectorConfiguration configuration = factories.get(0).configuration();
    assertEquals("dataiku", configuration.getConnectorId().name());
    assertEquals(DataikuConnector.class, configuration.getConnectorClass());
    List<List<String>> keys =
        configuration.getDataStorageForm().getSections().stream()
            .map(section -> section.getProperties().stream()
                .map(property -> property.key().name())
                .collect(Collectors.toList()))
            .collect(Collectors.toList());
    // Property keys are compared per section in form order: endpoint and token, then lineage, then
    // trust store, then proxy.
    assertEquals(
        List.of(
            List.of("api.endpoint", "token"),
            List.of("lineage.enabled"),
            List.of("truststore.path", "truststore.password"),
            List.of("proxy.host", "proxy.port")),
        keys);
    assertEquals(
        List.of("Type", "Format Type", "Project Key", "Updated At", "Updated By"),
        configuration.getTechnicalMetadataList().stream()
            .map(StringSourceTechnicalMetadata::label)
            .collect(Collectors.toList()));
  }

  @Test
  void inventoryListsEveryDatasetOfEveryProject() {
    assertEquals(
        List.of(List.of("P", "a"), List.of("P", "b"), List.of("Q", "c")),
        inventory(connect("key", null)));
    // A rejected token gives an empty inventory rather than an exception.
    assertEquals(List.of(), inventory(connect("wrong", null)));
  }

  @Test
  void extractionGivesTheDatasetThenItsLineage() {
    List<SourceItem> items = extract(connect("key", null), "P", "a");
    assertEquals(2, items.size());
    SourceDataset dataset = assertInstanceOf(SourceDataset.class, items.get(0));
    // Each field renders as native index, key, native type and data type; the second field gives
    // "1 label string String", so indexes start at 0 and follow field order.
    assertEquals(
        List.of("0 id bigint Integer", "1 label string String", "2 at timestamp Timestamp"),
        dataset.getFields().stream()
            .map(f -> f.getNativeIndex() + " " + f.getKey() + " " + f.getNativeType() + " "
                + f.getDataType())
            .collect(Collectors.toList()));
    PropertyValueMap metadata = dataset.getTechnicalMetadata();
    assertEquals("PostgreSQL", metadata.get(DataikuMetadata.TYPE).orElseThrow());
    assertEquals("sql", metadata.get(DataikuMetadata.FORMAT_TYPE).orElseThrow());
    assertEquals("P", metadata.get(DataikuMetadata.PROJECT_KEY).orElseThrow());
    assertEquals("1970-01-01T00:00:00Z", metadata.get(DataikuMetadata.UPDATED_AT).orElseThrow());
    assertEquals("ann", metadata.get(DataikuMetadata.UPDATED_BY).orElseThrow());

    SourceProcess process = assertInstanceOf(SourceProcess.class, items.get(1));
    // The process path is the dataset path with "lineage" appended.
    assertEquals(List.of("P", "a", "lineage"), process.getNativePath().segments());
    // The inputs come first as a database table reference of engine, host and port, database and
    // table, then the dataset references P/b and Q/c, and the only output is the extracted dataset
    // P/a itself.
    assertEquals(
        List.of(
            List.of("postgresql", "db.local:5433", "dwh", "P_a"),
            List.of("P", "b"),
            List.of("Q", "c")),
        paths(process.getItemReferenceIn()));
    assertEquals(List.of(List.of("P", "a")), paths(process.getItemReferenceOut()));
  }

  @Test
  void lineageCanBeDisabled() {
    List<SourceItem> items = extract(connect("key", "false"), "P", "a");
    assertEquals(1, items.size());
    assertInstanceOf(SourceDataset.class, items.get(0));
  }

  @Test
  void unreadablePathsAndUnknownConnectionsGiveNoProcess() {
    JDatasetCollect connector = connect("key", null);
    // A three-segment path and an unknown dataset both give no items instead of failing.
    assertEquals(List.of(), extract(connector, "P", "a", "x"));
    assertEquals(List.of(), extract(connector, "P", "unknown"));
    List<SourceItem> items = extract(connector, "P", "b");
    // P/b yields its dataset only, with no lineage process after it.
    assertEquals(1, items.size());
    assertInstanceOf(SourceDataset.class, items.get(0));
  }

  @Test
  void nothingIsRequestedAfterClose() {
    JDatasetCollect connector = connect("key", null);
    assertEquals(3, inventory(connector).size());
    connector.close();
    // After close the same connector still runs inventory, but it yields no paths rather than
    // throwing.
    assertTrue(inventory(connector).isEmpty());
  }
}
