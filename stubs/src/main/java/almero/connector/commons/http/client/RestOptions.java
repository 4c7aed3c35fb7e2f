package almero.connector.commons.http.client;

/** Stand-in for the connector SDK: how a request is sent. */
public enum RestOptions {
  /** The request keeps its path's trailing slash, which is otherwise dropped. */
  PATH_TRAILING_SLASH
}
