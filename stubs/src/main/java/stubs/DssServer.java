package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the Dataiku DSS server: serves, from a JSON data file of connections and projects
 * (with their datasets and recipes), the public API endpoints that DataikuCatalogClient calls.
 * Each request needs HTTP Basic with the API key as user and an empty password.
 *
 * <p>Start: stubs.DssServer &lt;data.json&gt; &lt;port&gt; &lt;apiKey&gt;
 */
public final class DssServer {

  private static final ObjectMapper JSON = new ObjectMapper();
  private static final String PROJECTS = "/public/api/projects";
  // The project list answers each project without these.
  private static final List<String> PROJECT_CONTENTS = List.of("datasets", "recipes");
  private static final String CONNECTIONS = "/public/api/admin/connections/";
  private static final Pattern PROJECT_RESOURCE =
      Pattern.compile(PROJECTS + "/([^/]+)/(datasets|recipes|flow/graph)(?:/([^/]+))?");

  private final JsonNode data;
  private final String authorization;

  private DssServer(JsonNode data, String apiKey) {
    this.data = data;
    byte[] credentials = (apiKey + ":").getBytes(StandardCharsets.UTF_8);
    this.authorization = "Basic " + Base64.getEncoder().encodeToString(credentials);
  }

  /** Port 0 takes a free port; the returned server tells which. */
  public static HttpServer start(Path dataFile, int port, String apiKey) throws IOException {
    DssServer dss = new DssServer(JSON.readTree(dataFile.toFile()), apiKey);
    HttpServer server =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", dss::handle);
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]), args[2]);
    System.out.println("Dataiku DSS stand-in on http://127.0.0.1:" + server.getAddress().getPort());
  }

  private void handle(HttpExchange exchange) throws IOException {
    JsonNode body = null;
    int status = 401;
    if (authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      if ("GET".equals(exchange.getRequestMethod())) {
        body = route(exchange.getRequestURI().getPath());
      }
      status = body == null ? 404 : 200;
    }
    byte[] bytes = body == null ? new byte[0] : JSON.writeValueAsBytes(body);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }

  @Nullable
  private JsonNode route(String requestPath) {
    // A trailing slash does not change the route.
    String path = requestPath.replaceAll("/$", "");
    if (path.equals(PROJECTS)) {
      ArrayNode projects = JSON.createArrayNode();
      data.path("projects")
          .forEach(p -> projects.add(((ObjectNode) p.deepCopy()).remove(PROJECT_CONTENTS)));
      return projects;
    }
    // The trailing slash is stripped first, so the connection list itself is never matched and
    // gets 404, while the real server answers it with every connection, keyed by name.
    if (path.startsWith(CONNECTIONS)) {
      return data.path("connections").get(path.substring(CONNECTIONS.length()));
    }
    Matcher matcher = PROJECT_RESOURCE.matcher(path);
    if (!matcher.matches()) {
      return null;
    }
    JsonNode project = find(data.path("projects"), "projectKey", matcher.group(1));
    String name = matcher.group(3);
    if (project == null) {
      return null;
    } else if (matcher.group(2).equals("flow/graph")) {
      return name == null ? flow(project) : null;
    } else if (matcher.group(2).equals("recipes")) {
      JsonNode recipe = find(project.path("recipes"), "name", name);
      // The answer wraps only the recipe, under the key recipe, while the real server's answer
      // also holds the recipe's payload beside it.
      return recipe == null ? null : JSON.createObjectNode().set("recipe", recipe);
    }
    JsonNode datasets = project.path("datasets");
    if (name == null) {
      return JSON.createArrayNode().addAll(list(datasets));
    }
    return find(datasets, "name", name);
  }

  /**
   * A RUNNABLE_RECIPE node per recipe, its ref the recipe's name, and a COMPUTABLE_DATASET node
   * per dataset of the project or of a recipe's inputs and outputs, linked by them.
   */
  private JsonNode flow(JsonNode project) {
    ObjectNode nodes = JSON.createObjectNode();
    project.path("datasets").forEach(dataset -> node(nodes, "dataset", dataset.path("name")));
    for (JsonNode recipe : project.path("recipes")) {
      ObjectNode recipeNode = node(nodes, "recipe", recipe.path("name"));
      link(nodes, recipeNode, recipe.path("inputs"), "predecessors", "successors");
      link(nodes, recipeNode, recipe.path("outputs"), "successors", "predecessors");
    }
    return JSON.createObjectNode().set("nodes", nodes);
  }

  private static void link(
      ObjectNode nodes,
      ObjectNode recipeNode,
      JsonNode role,
      String recipeSide,
      String datasetSide) {
    for (JsonNode item : role.path("main").path("items")) {
      ObjectNode datasetNode = node(nodes, "dataset", item.path("ref"));
      datasetNode.withArrayProperty(datasetSide).add(recipeNode.get("fullId"));
      recipeNode.withArrayProperty(recipeSide).add(datasetNode.get("fullId"));
    }
  }

  private static ObjectNode node(ObjectNode nodes, String kind, JsonNode ref) {
    String id = kind + "_" + ref.asText();
    if (!nodes.has(id)) {
      ObjectNode node = nodes.putObject(id);
      node.put("type", kind.equals("recipe") ? "RUNNABLE_RECIPE" : "COMPUTABLE_DATASET");
      node.put("ref", ref.asText()).put("fullId", id);
      node.putArray("predecessors");
      node.putArray("successors");
    }
    return (ObjectNode) nodes.get(id);
  }

  @Nullable
  private static JsonNode find(JsonNode array, String field, @Nullable String value) {
    return list(array).stream()
        .filter(item -> item.path(field).asText().equals(value))
        .findFirst()
        .orElse(null);
  }

  private static List<JsonNode> list(JsonNode array) {
    List<JsonNode> items = new ArrayList<>();
    array.forEach(items::add);
    return items;
  }
}
