package almero.connector.commons.api;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jetbrains.annotations.Nullable;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import lombok.ToString;
import lombok.Value;

/** Stand-in for the connector SDK: a trust store whose certificates HTTPS trusts when it is set. */
@Value
public class TrustStoreConfig {

  public static final StringSourceConnectionConfigurationProperty PATH =
      ConnectorBuilders.stringConfig(
          UUID.fromString("1033ecb2-17e1-4f42-b5c9-ab9e1996f335"),
          ConfigPropertyKey.of("truststore.path"),
          "Trust Store Path");

  public static final StringSourceConnectionConfigurationProperty PASSWORD =
      ConnectorBuilders.stringConfig(
          UUID.fromString("1d87e488-b65d-4c71-97c6-eb9c90db7950"),
          ConfigPropertyKey.of("truststore.password"),
          "Trust Store Password");

  @Nullable
  String path;
  @Nullable
  @ToString.Exclude
  String password;

  public static SourceSection section() {
    return ConnectorBuilders.sourceSection("Trust Store").property(PATH).property(PASSWORD).build();
  }

  public static TrustStoreConfig of(PropertyValueMap configuration) {
    return new TrustStoreConfig(
        configuration.get(PATH).orElse(null), configuration.get(PASSWORD).orElse(null));
  }

  /** Trusts the certificates of the store at path, whose type is read from the file. */
  public SSLContext sslContext() throws IOException, GeneralSecurityException {
    KeyStore store =
        KeyStore.getInstance(new File(path), password == null ? null : password.toCharArray());
    TrustManagerFactory trust =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(store);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, trust.getTrustManagers(), null);
    return context;
  }
}
