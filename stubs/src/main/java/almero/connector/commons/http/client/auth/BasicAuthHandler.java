package almero.connector.commons.http.client.auth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.RequiredArgsConstructor;

/** Stand-in for the connector SDK: HTTP Basic authentication. */
@RequiredArgsConstructor(staticName = "of")
public final class BasicAuthHandler {

  private final String user;
  private final String password;

  /** The value of the Authorization header. */
  public String header() {
    byte[] credentials = (user + ":" + password).getBytes(StandardCharsets.UTF_8);
    return "Basic " + Base64.getEncoder().encodeToString(credentials);
  }
}
