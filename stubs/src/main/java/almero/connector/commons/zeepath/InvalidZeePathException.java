package almero.connector.commons.zeepath;

/** Stand-in for the connector SDK: a path that a connector cannot read. */
public class InvalidZeePathException extends RuntimeException {

  public InvalidZeePathException(String message) {
    super(message);
  }
}
