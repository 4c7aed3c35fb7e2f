package almero.connector.commons.http.client;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.fasterxml.jackson.core.type.TypeReference;

import almero.connector.commons.log.TracingContext;
import lombok.Value;

/** Stand-in for the connector SDK: a GET request and the type its JSON answer decodes to. */
@Value
public class RestRequest<T> {
  TypeReference<T> type;
  TracingContext ctx;
  String path;
  Set<RestOptions> options;

  public static <T> Builder<T> builder(TypeReference<T> type) {
    return new Builder<>(type);
  }

  public static final class Builder<T> {

    private final TypeReference<T> type;
    private final Set<RestOptions> options = EnumSet.noneOf(RestOptions.class);
    private TracingContext ctx;
    private String path;

    private Builder(TypeReference<T> type) {
      this.type = type;
    }

    public Builder<T> ctx(TracingContext value) {
      ctx = value;
      return this;
    }

    public Builder<T> path(String value) {
      path = value;
      return this;
    }

    public Builder<T> options(RestOptions... values) {
      options.addAll(List.of(values));
      return this;
    }

    public RestRequest<T> build() {
      return new RestRequest<>(type, ctx, path, options);
    }
  }
}
