package almero.connector.commons.proxy;

import org.jetbrains.annotations.Nullable;

import almero.connector.jdk.PropertyValueMap;
import lombok.Value;

/** Stand-in for the connector SDK: the proxy that requests go through when its host is set. */
@Value
public class Proxy {
  @Nullable
  String host;
  int port;

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {

    private PropertyValueMap configuration = PropertyValueMap.create();

    public Builder configuration(PropertyValueMap value) {
      configuration = value;
      return this;
    }

    /** Without a port, the usual HTTP proxy port 8080 is taken. */
    public Proxy build() {
      return new Proxy(
          configuration.get(ProxyCommonConfiguration.HOST).orElse(null),
          Integer.parseInt(configuration.get(ProxyCommonConfiguration.PORT).orElse("8080")));
    }
  }
}
