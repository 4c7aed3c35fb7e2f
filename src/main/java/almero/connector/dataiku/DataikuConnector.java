/*
 * Turns a Dataiku catalog into dataset items and, optionally, lineage processes. Inventory walks
 * every project the client returns and every dataset in it, turning each dataset into a source
 * path. Extraction parses such a path back into an ItemRef, fetches the dataset and maps it to a
 * dataset item with fields and technical metadata. When lineage is enabled, a process item is
 * added whose inputs are the database table behind the dataset's connection plus the recipe
 * inputs, and whose single output is the dataset itself. Failures on single datasets, inputs or
 * dates are logged and dropped rather than thrown.
 */
package almero.connector.dataiku;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.db.DbEngine;
import almero.connector.commons.db.DbReferenceFactory;
import almero.connector.commons.db.DbTable;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.dataiku.client.DataikuCatalogClient;
import almero.connector.dataiku.client.ItemRef;
import almero.connector.dataiku.client.model.Connection;
import almero.connector.dataiku.client.model.Dataset;
import almero.connector.dataiku.client.model.Field;
import almero.connector.dataiku.client.model.FieldType;
import almero.connector.dataiku.client.model.ItemLink;
import almero.connector.dataiku.client.model.ItemLinkList;
import almero.connector.dataiku.client.model.ItemLinkRef;
import almero.connector.dataiku.client.model.Recipe;
import almero.connector.dataiku.client.model.RecipeData;
import almero.connector.dataiku.client.model.VersionTag;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.InternItemReference;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceProcess;
import almero.connector.source.ZeePath;

public class DataikuConnector extends JDatasetCollect {

  private static final SimpleLogger log = SimpleLogger.of(DataikuConnector.class);

  /**
   * Catalog client used for every Dataiku call; it is released in close().
   */
  private final DataikuCatalogClient client;
  /**
   * Connection name passed in by the factory; it keys the tracing contexts and log entries.
   */
  private final String connectionCode;
  /**
   * When false, toSourceItem returns only the dataset item and no lineage process is built.
   */
  private final boolean isLineageEnabled;
  /**
   * Turns database tables into item references for lineage inputs; it is released in close() after
   * the client.
   */
  private final DbReferenceFactory dbReferenceFactory;

  public DataikuConnector(
      DataikuCatalogClient client,
      String connectionCode,
      DbReferenceFactory dbReferenceFactory,
      boolean isLineageEnabled) {
    this.client = client;
    this.connectionCode = connectionCode;
    this.dbReferenceFactory = dbReferenceFactory;
    this.isLineageEnabled = isLineageEnabled;
  }

  @Override
  public void close() {
    // Both closes share one try block, so an exception from the client's close is logged and the
    // reference factory's close is not reached.
    try {
      client.close();
      dbReferenceFactory.close();
    } catch (Exception e) {
      log.entry("dataiku_connector_close_failed").with("connection_code", connectionCode).error(e);
    }
  }

  @Override
  public Iterator<SourcePath> doInventory() {
    TracingContext ctx = TracingContext.inventory(connectionCode);
    log.entry("dataiku_inventory_start").context(ctx).info();
    // The whole inventory is collected into a list before the iterator is returned, so an
    // exception from a listing call propagates, while a dataset whose path cannot be built is
    // logged and skipped through the null filter.
    List<SourcePath> inventoryList =
        client.getProjectList(ctx).stream()
            .flatMap(project -> client.getDatasetList(ctx, project.getProjectKey()).stream())
            .map(dataset -> toSourcePath(ctx, dataset))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    log.entry("dataiku_inventory_success")
        .context(ctx)
        .with("nb_items", inventoryList.size())
        .info();
    return inventoryList.iterator();
  }

  @Nullable
  private SourcePath toSourcePath(TracingContext ctx, Dataset dataset) {
    try {
      return ItemRef.builder()
          .projectKey(dataset.getProjectKey())
          .datasetName(dataset.getName())
          .build()
          .toSourcePath();
    } catch (Exception e) {
      log.entry("dataiku_source_path_failed").context(ctx).with("dataset", dataset).error(e);
      return null;
    }
  }

  @Override
  public Iterable<SourceItem> doExtractItems(ZeePath path) {
    TracingContext ctx = TracingContext.extractItem(connectionCode, path);
    // Parses the path into an ItemRef with ItemRef::of and extracts items from it, with an empty
    // list supplied as the default result.
    ZeePathProcessor<ItemRef, List<SourceItem>> processor =
        ZeePathProcessor.<ItemRef, List<SourceItem>>builder("dataiku_extract_item")
            .parser(ItemRef::of)
            .processor(ref -> extractItem(ctx, ref))
            .defaultResult(Collections::emptyList)
            .build();
    return processor.process(ctx, path);
  }

  private List<SourceItem> extractItem(TracingContext ctx, ItemRef ref) {
    // Stream.of wraps the single fetched dataset even when it is null; toSourceItem then returns
    // an empty list for it.
    return Stream.of(client.getDataset(ctx, ref))
        .flatMap(dataset -> toSourceItem(ctx, ref, dataset).stream())
        .collect(Collectors.toList());
  }

  /**
   * Returns the dataset item first and, when lineage is on and a process can be built, that
   * process second; a null dataset gives an empty list. The description is the dataset name and
   * the update time is the moment of extraction.
   */
  public List<SourceItem> toSourceItem(TracingContext ctx, ItemRef itemRef, Dataset dataset) {
    List<SourceItem> items = new ArrayList<>();
    if (dataset != null) {
      log.entry("dataiku_to_dataset").context(ctx).with("dataset", dataset).debug();
      // A missing version tag leaves the updated-at and updated-by entries null.
      VersionTag versionTag = dataset.getVersionTag();
      // formatDate reads lastModifiedOn as epoch milliseconds and yields null when formatting
      // fails, which leaves that entry null.
      PropertyValueMap technicalMetaData =
          PropertyValueMap.create()
              .put(DataikuMetadata.TYPE, dataset.getType())
              .put(DataikuMetadata.PROJECT_KEY, dataset.getProjectKey())
              .put(
                  DataikuMetadata.UPDATED_AT,
                  versionTag != null ? formatDate(ctx, versionTag.getLastModifiedOn()) : null)
              .put(
                  DataikuMetadata.UPDATED_BY,
                  versionTag != null ? versionTag.getLastModifiedBy().getLogin() : null)
              .put(DataikuMetadata.FORMAT_TYPE, dataset.getFormatType());
      // The native path is the ItemRef's ZeePath, the same reference the lineage process uses as
      // its output, which ties the two items together.
      items.add(
          ConnectorBuilders.sourceDataset(dataset.getName())
              .nativePath(itemRef.toZeePath())
              .fields(getSourceFields(dataset.getSchema().getFields()))
              .description(dataset.getName())
              .technicalMetadata(technicalMetaData)
              .updateTime(TimeKeeper.now())
              .build());
      if (isLineageEnabled) {
        generateSourceLineage(ctx, itemRef, dataset).ifPresent(items::add);
      }
      return items;
    }
    log.entry("dataiku_dataset_failed").error();
    return Collections.emptyList();
  }

  /**
   * Builds a process with at least one input, or returns empty. The dataset's params must name a
   * connection that the client can resolve. The inputs are then the connection's table reference,
   * if it can be built, and the recipe inputs, if a recipe is found. For example, a dataset fed by
   * a recipe with two inputs and a resolvable table yields three inputs and one output.
   */
  private Optional<SourceProcess> generateSourceLineage(
      TracingContext ctx, ItemRef itemRef, Dataset dataset) {
    if (dataset.getParams() == null || dataset.getParams().getConnection() == null) {
      log.entry("dataiku_missing_information_to_generate_source_lineage_failed")
          .context(ctx)
          .with("dataset", dataset)
          .warn();
      return Optional.empty();
    }
    String connectionName = dataset.getParams().getConnection();
    Connection connection = client.getConnection(ctx, connectionName);
    if (connection == null) {
      log.entry("dataiku_missing_connection_to_generate_source_lineage_failed")
          .context(ctx)
          .with("connection name", connectionName)
          .warn();
      return Optional.empty();
    }

    // Optional.map is used here for its side effect: the table reference is added only when
    // present.
    List<InternItemReference> inputItemReference = new ArrayList<>();
    internItemRef(ctx, connection, dataset).map(inputItemReference::add);

    // A missing recipe only logs a warning, so the process can still be built from the table
    // reference alone.
    Recipe recipe = client.getRecipeFromCache(ctx, itemRef);
    if (recipe != null) {
      inputItemReference.addAll(internItemRef(ctx, recipe, dataset));
    } else {
      log.entry("dataiku_missing_recipe_to_generate_source_lineage")
          .context(ctx)
          .with("item_ref", itemRef)
          .warn();
    }
    // Lineage is skipped only when neither the table nor the recipe gave an input.
    if (inputItemReference.isEmpty()) {
      log.entry("dataiku_missing_input_item_reference_to_generate_source_lineage_failed")
          .context(ctx)
          .with("connection", connection)
          .with("dataset", dataset)
          .warn();
      return Optional.empty();
    }
    List<InternItemReference> outputItemReference =
        List.of(InternItemReference.apply(itemRef.toZeePath()));
    // Named "import " plus the dataset name, with a native path built from the project key, the
    // dataset name and "lineage".
    SourceProcess process =
        ConnectorBuilders.sourceProcess("import " + dataset.getName())
            .nativePath(
                ZeePaths.nativePath(
                    List.of(itemRef.getProjectKey(), itemRef.getDatasetName(), "lineage")))
            .itemReferenceIn(inputItemReference)
            .itemReferenceOut(outputItemReference)
            .updateTime(TimeKeeper.now())
            .build();
    return Optional.of(process);
  }

  /**
   * Substitutes ${projectKey} and ${DKU_PROJECT_KEY} with the dataset's project key. Null input,
   * or input without "${", comes back unchanged, and any other ${...} placeholder is left as it
   * is. Example: "${projectKey}_orders" with project key SALES becomes "SALES_orders".
   */
  private String resolveVariables(String input, Dataset dataset) {
    if (input == null || !input.contains("${")) {
      return input;
    }

    String resolved = input;
    Map<String, String> variables = new HashMap<>();
    variables.put("projectKey", dataset.getProjectKey());
    variables.put("DKU_PROJECT_KEY", dataset.getProjectKey());

    // Replace all occurrences of ${variable} with their values (handle null values)
    for (Map.Entry<String, String> entry : variables.entrySet()) {
      // Pattern.quote keeps the key literal in the regex, and Matcher.quoteReplacement stops a $
      // or backslash in the value from being read as a group reference; a null project key erases
      // the placeholder.
      String pattern = "\\$\\{" + Pattern.quote(entry.getKey()) + "\\}";
      resolved =
          resolved.replaceAll(
              pattern,
              entry.getValue() != null ? Matcher.quoteReplacement(entry.getValue()) : "");
    }

    return resolved;
  }

  /**
   * Builds the reference to the database table a dataset reads, from the connection's host, port
   * and db and the dataset's table name after variable resolution. Any exception, including one
   * from the reference factory, is logged as a warning and gives empty.
   */
  private Optional<InternItemReference> internItemRef(
      TracingContext ctx, Connection connection, Dataset dataset) {
    try {
      // Optional.map skips a null connection or a null type, so both fall back to UNKNOWN without
      // calling extractDbEngineFromType.
      DbEngine dbEngine =
          Optional.ofNullable(connection)
              .map(Connection::getType)
              .map(this::extractDbEngineFromType)
              .orElse(DbEngine.UNKNOWN);
      if (dataset.getParams() == null
          || connection == null
          || connection.getParams() == null) {
        log.entry("dataiku_missing_information_to_generate_internal_item_reference_failed")
            .context(ctx)
            .with("connection", connection)
            .with("dataset", dataset)
            .warn();
        return Optional.empty();
      }
      String tableName = resolveVariables(dataset.getParams().getTable(), dataset);
      DbTable table =
          DbTable.builder(dbEngine)
              .host(connection.getParams().getHost())
              .port(connection.getParams().getPort())
              .database(connection.getParams().getDb())
              .table(tableName)
              .build();
      // ofNullable makes a null reference from the factory count as no input.
      return Optional.ofNullable(dbReferenceFactory.itemReference(table, true));
    } catch (Exception e) {
      log.entry("dataiku_internal_item_reference_failed")
          .context(ctx)
          .with("connection", connection)
          .with("dataset", dataset)
          .warn();
      return Optional.empty();
    }
  }

  /**
   * Follows recipe, recipe data, inputs, main and items; a null at any step is logged and yields
   * an empty list. Each input link becomes a reference, and links that fail to convert are dropped
   * by the null filter.
   */
  private List<InternItemReference> internItemRef(
      TracingContext ctx, Recipe recipe, Dataset dataset) {
    return Optional.ofNullable(recipe)
        .map(Recipe::getRecipe)
        .map(RecipeData::getInputs)
        .map(ItemLink::getMain)
        .map(ItemLinkList::getItems)
        .orElseGet(
            () -> {
              log.entry("dataiku_recipe_missing_inputs").context(ctx).with("recipe", recipe).warn();
              return Collections.emptyList();
            })
        .stream()
        .map(inputReference -> createInternItemReference(ctx, inputReference, dataset, recipe))
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  /**
   * Resolves the link's ref string, passing the dataset's project key alongside it, and returns
   * null on failure so the caller's filter removes the link.
   */
  private InternItemReference createInternItemReference(
      TracingContext ctx, ItemLinkRef inputReference, Dataset dataset, Recipe recipe) {
    try {
      ItemRef itemRef =
          ItemRef.fromReference(inputReference.getRef(), dataset.getProjectKey());
      return InternItemReference.apply(itemRef.toZeePath());
    } catch (Exception e) {
      log.entry("dataiku_internal_item_reference_for_recipe_failed")
          .context(ctx)
          .with("recipe", recipe)
          .with("input_reference", inputReference)
          .warn();
      return null;
    }
  }

  /**
   * Matches after toLowerCase, so "PostgreSQL" and "postgres" both give POSTGRESQL; any type not
   * listed gives UNKNOWN, and the table is still built with that engine.
   */
  private DbEngine extractDbEngineFromType(String type) {
    switch (type.toLowerCase()) {
      case "bigquery":
        return DbEngine.BIGQUERY;
      case "redshift":
        return DbEngine.REDSHIFT;
      case "databricks":
        return DbEngine.DATABRICKS;
      case "snowflake":
        return DbEngine.SNOWFLAKE;
      case "mysql":
        return DbEngine.MYSQL;
      case "oracle":
        return DbEngine.ORACLE;
      case "postgresql":
      case "postgres":
        return DbEngine.POSTGRESQL;
      case "sqlserver":
      case "mssql":
        return DbEngine.SQLSERVER;
      case "db2":
        return DbEngine.DB2;
      case "teradata":
        return DbEngine.TERADATA;
      case "greenplum":
        return DbEngine.GREENPLUM;
      case "netezza":
        return DbEngine.NETEZZA;
      case "hive_metastore":
        return DbEngine.HIVE;
      default:
        return DbEngine.UNKNOWN;
    }
  }

  /**
   * The index counts only non-null fields because the filter runs before the map: for [a, null,
   * b], a gets 0 and b gets 1. The AtomicInteger acts as a mutable counter inside the lambda of
   * this sequential stream, and FieldType derives the data type from the native type string.
   */
  private List<SourceField> getSourceFields(List<Field> fields) {
    AtomicInteger index = new AtomicInteger();
    return fields.stream()
        .filter(Objects::nonNull)
        .map(
            field ->
                ConnectorBuilders.sourceField(field.getName())
                    .key(field.getName())
                    .nativeIndex(index.getAndIncrement())
                    .nativeType(field.getType())
                    .dataType(FieldType.nativeToDataType(field.getType()))
                    .build())
        .collect(Collectors.toList());
  }

  @Nullable
  private String formatDate(TracingContext ctx, long instantDate) {
    try {
      return DateUtil.display(Instant.ofEpochMilli(instantDate));
    } catch (Exception e) {
      log.entry("dataiku_date_format_failed").context(ctx).with("instant_date", instantDate).warn();
      return null;
    }
  }
}
