/*
 * Immutable value holding a database name, host and integer port, built by Jackson.
 */
package almero.connector.dataiku.client.model;

import lombok.Builder;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

@Value
@Builder
@Jacksonized
public class ConnectionParams {
    String db;
    String host;
    int port;
}
