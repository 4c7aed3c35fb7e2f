package almero.connector.dataiku.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.cache.CacheData;
import almero.connector.commons.cache.CacheReload;
import almero.connector.commons.cache.ZeeCache;
import almero.connector.commons.cache.ZeeCacheConfig;
import almero.connector.commons.cache.ZeeCacheTable;
import almero.connector.commons.cache.ZeeCacheTableWriter;
import almero.connector.commons.cache.ZeeCacheWriter;
import almero.connector.commons.http.client.RestClient;
import almero.connector.commons.http.client.RestException;
import almero.connector.commons.http.client.RestOptions;
import almero.connector.commons.http.client.RestRequest;
import almero.connector.commons.json.JsonMapper;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.Lazy;
import almero.connector.dataiku.client.model.Connection;
import almero.connector.dataiku.client.model.Dataset;
import almero.connector.dataiku.client.model.ItemLink;
import almero.connector.dataiku.client.model.ItemLinkList;
import almero.connector.dataiku.client.model.Node;
import almero.connector.dataiku.client.model.Project;
import almero.connector.dataiku.client.model.ProjectFlow;
import almero.connector.dataiku.client.model.Recipe;
import almero.connector.dataiku.client.model.RecipeData;

/**
 * This class is the Dataiku catalog client.
 */
public class DataikuCatalogClient implements Closeable {

    private final RestClient client;

    /**
     * The root API resources
     */
    private static final String API_PREFIX = "/public/api/";
    private static final String API_PROJECTS = API_PREFIX + "projects/";
    private static final String API_CONNECTION = API_PREFIX + "admin/connections/%s";

    /**
     * API paths with resources level
     */
    private static final String API_DATASETS = API_PROJECTS + "%s/datasets/";
    /**
     * Placeholders are filled in order by String.format: project key first, then the dataset or
     * recipe name.
     */
    private static final String API_DATASET_METADATA = API_PROJECTS + "%s/datasets/%s/";
    private static final String API_FLOW = API_PROJECTS + "%s/flow/graph";
    private static final String API_RECIPES = API_PROJECTS + "%s/recipes/%s";

    /**
     * @see ZeeCache
     * Application Version
     */
    private static final int APPLICATION_VERSION = 1;
    /**
     * @see ZeeCache
     * Main DSS Recipe cache table name
     */
    public static final String RECIPE_TABLE = "recipe";

    private final CacheReload shouldReload = CacheReload.noReload();
    private final Lazy<ZeeCache> cache;
    private static final SimpleLogger log = SimpleLogger.of(DataikuCatalogClient.class);

    public DataikuCatalogClient(
        RestClient client,
        ZeeCacheConfig cacheConfig
    ) {
        this.client = client;
        // ZeeCache.of runs inside the Lazy supplier, so the constructor creates no cache; the
        // first cache.get() does, with loadCache as its loader.
        cache = Lazy.of(() -> ZeeCache.of(APPLICATION_VERSION, cacheConfig, shouldReload, this::loadCache));
    }

    /**
     * GET List of projects.
     *
     * @return Project list, or an empty list if request failed.
     * @see Project
     */
    @NotNull
    public List<Project> getProjectList(TracingContext ctx) {
        // A null body and a RestException are logged under the same key and both yield an empty
        // list, so callers cannot tell "no projects" from a failed call.
        try {
            RestRequest<List<Project>> request = RestRequest.builder(new TypeReference<List<Project>>() {})
                .ctx(ctx)
                .path(API_PROJECTS)
                .options(RestOptions.PATH_TRAILING_SLASH)
                .build();
            List<Project> projects = client.get(request);
            if (projects == null) {
                log.entry("dataiku_get_project_list_failed")
                    .context(ctx)
                    .error();
                return Collections.emptyList();
            }
            log.entry("dataiku_projects")
                .with("projects", projects)
                .context(ctx)
                .debug();
            return projects;
        } catch (RestException e) {
            log.entry("dataiku_get_project_list_failed")
                .context(ctx)
                .error(e);
            return Collections.emptyList();
        }
    }

    /**
     * GET List of datasets.
     *
     * @param projectKey Project key.
     * @return Dataset list, or an empty list if request failed.
     * @see Dataset
     */
    @NotNull
    public List<Dataset> getDatasetList(TracingContext ctx, String projectKey) {
        // As with projects, a null body or a RestException both become an empty list, which
        // loadCache would treat as a project with no datasets.
        try {
            RestRequest<List<Dataset>> request = RestRequest.builder(new TypeReference<List<Dataset>>() {})
                .ctx(ctx)
                .path(String.format(API_DATASETS, projectKey))
                .options(RestOptions.PATH_TRAILING_SLASH)
                .build();
            List<Dataset> datasets = client.get(request);
            if (datasets == null) {
                log.entry("dataiku_get_dataset_list_failed")
                    .context(ctx)
                    .error();
                return Collections.emptyList();
            }
            log.entry("dataiku_datasets")
                .with("project", projectKey)
                .with("datasets", datasets)
                .context(ctx)
                .debug();
            return datasets;
        } catch (RestException e) {
            log.entry("dataiku_get_dataset_list_failed")
                .context(ctx)
                .error(e);
            return Collections.emptyList();
        }
    }

    /**
     * GET Dataset metadata.
     *
     * @param ctx : The Dataiku tracing context.
     * @param ref Dataset item reference, which contains project key and dataset name.
     * @return Dataset model object, or null if request failed.
     * @see ItemRef
     */
    @Nullable
    public Dataset getDataset(TracingContext ctx, ItemRef ref) {
        // Unlike the list calls, a null response is not checked here; it is logged and returned as
        // is.
        try {
            Dataset dataset = client.get(
                ctx,
                String.format(API_DATASET_METADATA, ref.getProjectKey(), ref.getDatasetName()),
                new TypeReference<Dataset>(){}
            );
            log.entry("dataiku_dataset")
                .with("dataset", dataset)
                .context(ctx)
                .debug();
            return dataset;
        } catch (RestException e) {
            log.entry("dataiku_get_dataset_failed")
                .context(ctx)
                .error(e);
            return null;
        }
    }

    /**
     * GET Connection object from connection name.
     *
     * @param ctx : The Dataiku tracing context.
     * @param connectionName: connection name.
     * @return Connection object, or null if request failed.
     * @see Connection
     */
    @Nullable
    public Connection getConnection(TracingContext ctx, String connectionName) {
        try {
            Connection connection = client.get(
                ctx,
                String.format(API_CONNECTION, connectionName),
                new TypeReference<Connection>(){}
            );
            log.entry("dataiku_connection")
                .with("connection", connection)
                .context(ctx)
                .debug();
            return connection;
        } catch (RestException e) {
            log.entry("dataiku_get_connection_failed")
                .context(ctx)
                .error(e);
            return null;
        }
    }

    /**
     * GET Flow object from a project key.
     *
     * @param ctx : The Dataiku tracing context.
     * @param projectKey Project key.
     * @return Flow object, or null if request failed.
     * @see ProjectFlow
     */
    @Nullable
    public ProjectFlow getProjectFlow(TracingContext ctx, String projectKey) {
        try {
            ProjectFlow projectFlow = client.get(
                ctx,
                String.format(API_FLOW, projectKey),
                new TypeReference<ProjectFlow>(){}
            );
            log.entry("dataiku_project_flow")
                .with("project_key", projectKey)
                .context(ctx)
                .debug();
            return projectFlow;
        } catch (RestException e) {
            log.entry("dataiku_get_project_flow")
                .context(ctx)
                .error(e);
            return null;
        }
    }

    /**
     * GET the Recipe object from project key and recipe name.
     *
     * @param ctx : The Dataiku tracing context.
     * @param projectKey Project key.
     * @param recipeName Recipe name.
     * @return Recipe object, or null if request failed.
     * @see Recipe
     */
    @Nullable
    public Recipe getRecipe(TracingContext ctx, String projectKey, String recipeName) {
        try {
            Recipe recipe = client.get(
                ctx,
                String.format(API_RECIPES, projectKey, recipeName),
                new TypeReference<Recipe>(){}
            );
            log.entry("dataiku_recipe")
                .with("project_key", projectKey)
                .with("recipe_name", recipeName)
                .context(ctx)
                .debug();
            return recipe;
        } catch (RestException e) {
            log.entry("dataiku_get_recipe_failed")
                .context(ctx)
                .error(e);
            return null;
        }
    }

    /**
     * The cache links each item produced by a recipe to that recipe.
     * The cache structure used is composed by the following:
     * - Recipe table.
     *   The value of the table is the Recipe having the item in its main outputs.
     * - The key is the item reference ("projectKey.datasetName").
     *
     * @param writer The writer used to write in the table.
     * @see ZeeCache.
     * @see ZeeCacheTableWriter
     */
    private void loadCache(ZeeCacheWriter writer) {
        // The loader receives only the writer, so the tracing context is read from the current
        // thread.
        TracingContext ctx = TracingContext.get();
        log.entry("dataiku_load_cache_start").info();
        ZeeCacheTableWriter recipeTable = writer.table(RECIPE_TABLE);
        // Costs one flow request per project plus one request per recipe node. Any exception is
        // caught and logged, not rethrown; this includes a duplicate project key rejected by
        // Collectors.toMap and a malformed item reference from fromReference. The table is written
        // only after both maps are complete, so a failure during collection adds no entries. A
        // missing flow or recipe gives an empty list or drops that recipe rather than failing.
        try {
            // Retrieve all Recipe in the context of the project.
            Map<String, List<Recipe>> recipeByProject = getProjectList(ctx).stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(
                    Project::getProjectKey,
                    project -> Optional.ofNullable(getProjectFlow(ctx, project.getProjectKey()))
                        .map(ProjectFlow::getNodes)
                        .map(Map::values)
                        .stream()
                        .flatMap(Collection::stream)
                        .filter(Node::isRecipe)
                        .map(node -> this.getRecipe(ctx, project.getProjectKey(), node.getRef()))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList())
                ));

            // Load the Map<ItemRef.fromReference(...), Recipe>
            Map<ItemRef, Recipe> recipePerItemMap = new LinkedHashMap<>();
            // When several recipes list the same main output, the last one visited wins because
            // put overwrites. LinkedHashMap keeps the order in which keys were first seen for the
            // writes below. An output ref without a project prefix gets the project being
            // iterated: "sales" in project P becomes key P.sales.
            recipeByProject.forEach((projectKey, recipes) ->
                recipes.forEach(recipe -> Optional.ofNullable(recipe.getRecipe())
                    .map(RecipeData::getOutputs)
                    .map(ItemLink::getMain)
                    .map(ItemLinkList::getItems)
                    .ifPresent(items ->
                        items.forEach(item ->
                            recipePerItemMap.put(
                                ItemRef.fromReference(item.getRef(), projectKey),
                                recipe
                            )
                ))));
            // Write into table.
            recipePerItemMap.forEach((key, value) ->
                recipeTable.add(key.toReference(), JsonMapper.of().writeAsBytes(value))
            );
            log.entry("dataiku_load_cache_success").info();
        } catch (Exception e){
            log.entry("dataiku_load_cache_error")
                .context(ctx)
                .with("message", e.getMessage())
                .error(e);
        }
    }

    /**
     * Retrieve it's Recipe in cache with the item reference.
     *
     * @param ctx The Dataiku tracing context.
     * @param itemRef The Almero catalog reference use to retrieve the Recipe.
     * @return The Recipe, or null if not found in cache.
     * @see Recipe
     */
    @Nullable
    public Recipe getRecipeFromCache(final @NotNull TracingContext ctx, final @NotNull ItemRef itemRef) {
        log.entry("dataiku_get_recipe_table")
            .context(ctx)
            .with("item_ref", itemRef)
            .debug();
        // cache.get() may build the cache here on first use, and loadCache reads its context from
        // the thread, so the lookup runs inside ctx.with.
        return ctx.with(() -> {
            ZeeCacheTable table = cache.get().getTable(RECIPE_TABLE);
            // loadCache opens this table before fetching anything, so a null here concerns the
            // cache itself, not Dataiku content; it is logged as an error, while a missing key is
            // only a warning.
            if (table == null) {
                log.entry("dataiku_recipe_table_undefined")
                    .context(ctx)
                    .with("key", RECIPE_TABLE)
                    .with("item_ref", itemRef)
                    .error();
                return null;
            }
            // Keys are in toReference form, "projectKey.datasetName", the same form loadCache
            // writes.
            CacheData recipeData = table.get(itemRef.toReference());
            if (recipeData == null) {
                log.entry("dataiku_recipe_item_not_found")
                    .context(ctx)
                    .with("item_ref", itemRef)
                    .warn();
                return null;
            }
            // The bytes are the JSON that loadCache wrote with JsonMapper, so Recipe must stay
            // readable in the form it was written.
            return JsonMapper.of().readFromBytes(recipeData.bytes(), Recipe.class);
        });
    }

    @Override
    public void close() throws IOException {
        client.close();
    }
}
