package almero.connector.commons.http.client;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.GeneralSecurityException;
import java.time.Duration;

import com.fasterxml.jackson.core.type.TypeReference;

import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.http.client.auth.BasicAuthHandler;
import almero.connector.commons.json.JsonMapper;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.jdk.PropertyValueMap;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Stand-in for the connector SDK: sends GET requests to the configured endpoint and decodes their
 * JSON answers.
 */
public final class RestClient implements Closeable {

  private static final SimpleLogger log = SimpleLogger.of(RestClient.class);

  private final String name;
  private final String endpoint;
  private final BasicAuthHandler authHandler;
  private final HttpClient http;
  private volatile boolean closed;

  private RestClient(String name, String endpoint, BasicAuthHandler authHandler, HttpClient http) {
    this.name = name;
    this.endpoint = endpoint;
    this.authHandler = authHandler;
    this.http = http;
  }

  public static Builder builder(TracingContext ctx, String name) {
    return new Builder(ctx, name);
  }

  public <T> T get(TracingContext ctx, String path, TypeReference<T> type) throws RestException {
    return get(RestRequest.builder(type).ctx(ctx).path(path).build());
  }

  public <T> T get(RestRequest<T> request) throws RestException {
    String path = request.getPath();
    if (closed) {
      throw new RestException(name + " is closed: GET " + path);
    }
    if (path.endsWith("/") && !request.getOptions().contains(RestOptions.PATH_TRAILING_SLASH)) {
      path = path.substring(0, path.length() - 1);
    }
    HttpRequest.Builder httpRequest = HttpRequest.newBuilder(URI.create(endpoint + path)).GET();
    if (authHandler != null) {
      httpRequest.header("Authorization", authHandler.header());
    }
    try {
      HttpResponse<byte[]> response =
          http.send(httpRequest.build(), HttpResponse.BodyHandlers.ofByteArray());
      log.entry("rest_client_get")
          .context(request.getCtx())
          .with("path", path)
          .with("status", response.statusCode())
          .debug();
      if (response.statusCode() / 100 != 2) {
        throw new RestException("GET " + path + " answered " + response.statusCode());
      }
      return JsonMapper.of().readFromBytes(response.body(), request.getType());
    } catch (IOException | UncheckedIOException e) {
      throw new RestException("GET " + path + " failed", e);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new RestException("GET " + path + " interrupted", e);
    }
  }

  /** No request goes out after this. */
  @Override
  public void close() {
    closed = true;
  }

  @Setter
  @Accessors(fluent = true)
  public static final class Builder {

    private final TracingContext ctx;
    private final String name;
    private PropertyValueMap configuration;
    private BasicAuthHandler authHandler;
    private Proxy proxy;
    private TrustStoreConfig trustStoreConfig;

    private Builder(TracingContext ctx, String name) {
      this.ctx = ctx;
      this.name = name;
    }

    public RestClient build() {
      String endpoint = configuration.getRequired(RestClientConfiguration.API_ENDPOINT);
      HttpClient.Builder http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30));
      if (proxy != null && proxy.getHost() != null) {
        http.proxy(ProxySelector.of(new InetSocketAddress(proxy.getHost(), proxy.getPort())));
      }
      if (trustStoreConfig != null && trustStoreConfig.getPath() != null) {
        try {
          http.sslContext(trustStoreConfig.sslContext());
        } catch (IOException | GeneralSecurityException e) {
          throw new IllegalArgumentException(
              "unreadable trust store " + trustStoreConfig.getPath(), e);
        }
      }
      log.entry("rest_client_built")
          .context(ctx)
          .with("name", name)
          .with("endpoint", endpoint)
          .info();
      // The paths start with a slash, so one ending the endpoint would be doubled.
      return new RestClient(name, endpoint.replaceAll("/+$", ""), authHandler, http.build());
    }
  }
}
