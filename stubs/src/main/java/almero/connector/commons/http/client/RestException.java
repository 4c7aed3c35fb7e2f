package almero.connector.commons.http.client;

/** Stand-in for the connector SDK: a request that failed or was answered with an error status. */
public class RestException extends Exception {

  public RestException(String message) {
    super(message);
  }

  public RestException(String message, Throwable cause) {
    super(message, cause);
  }
}
